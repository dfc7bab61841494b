import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Named objects kept in RMS (RecordFileSystem): a Persistable of the class ResourceRegistry names, or any value the
 * codec carries (e.g. Object[]{Long version, byte[] data} of a downloaded resource).
 */
final class MemoryMonitor {
    private static RecordFileSystem files;

    static boolean isRunning() {
        return files != null;
    }

    /** Opens the store (reads its index). */
    static synchronized void start() {
        files = new RecordFileSystem();
    }

    static synchronized Object load(String name) {
        if (!isRunning()) {
            start();
        }
        InputStream stream = files.openForRead(name);
        if (stream == null) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(stream);
            Class type = ResourceRegistry.get(name);
            if (type != null) {
                Persistable value = (Persistable) type.newInstance();
                value.setName(name);
                value.load(in.readInt(), in);
                return value;
            }
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            return ConnectionFactory.getInstance().getCodec().deserialize(bytes)[0];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            files.close(stream);
        }
    }

    /** false when the value could not be stored (no room). */
    static synchronized boolean save(String name, Object value) {
        if (!isRunning()) {
            start();
        }
        try {
            DataOutputStream out = new DataOutputStream(files.openForWrite(name));
            if (value instanceof Persistable) {
                out.writeInt(((Persistable) value).getVersion());
                ((Persistable) value).save(out);
            } else {
                byte[] bytes = ConnectionFactory.getInstance().getCodec().serialize(new Object[] {value});
                out.writeInt(bytes.length);
                out.write(bytes);
            }
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
