/*
 * Keeps a Hashtable that persists as one length-prefixed blob. save flattens the entries into an
 * alternating key and value list, serializes it with the codec from ConnectionFactory, and writes
 * the byte count and then the bytes. load reads that count and those bytes, deserializes them with
 * the same codec and puts each pair back. The version comes from load's caller, not from the
 * stream.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class PersistentMap implements Persistable {
    /**
     * load adds to this table without clearing it, so entries present before loading stay unless a
     * loaded key replaces them.
     */
    public final Hashtable entries = new Hashtable();
    private int version;
    private String name;

    public PersistentMap() {
    }

    public PersistentMap(String name) {
        this();
        this.name = name;
    }

    public final int getVersion() {
        return this.version;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void save(DataOutputStream out) throws IOException {
        Enumeration keys = this.entries.keys();
        Codec codec = ConnectionFactory.getInstance().getCodec();
        Envelope envelope = new ObjectList();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = this.entries.get(key);
            envelope.add(key);
            envelope.add(value);
        }
        // The codec is given a one-element array holding the list, which load unwraps at index 0.
        final byte[] bytes = codec.serialize(new Object[]{envelope});
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    /**
     * The version is recorded as given, before any bytes are read.
     */
    public final void load(int version, DataInputStream in) throws IOException {
        this.version = version;
        final int length = in.readInt();
        final byte[] bytes = new byte[length];
        in.readFully(bytes);
        Codec codec = ConnectionFactory.getInstance().getCodec();
        Envelope envelope = (Envelope) ((Object[]) codec.deserialize(bytes))[0];
        // Entries are stored as alternating key and value
        Chunk chunks = envelope.items();
        // Each pass takes two items, a key and then its value, in the order save added them.
        while (chunks.hasNext()) {
            Object key = chunks.next();
            Object value = chunks.next();
            this.entries.put(key, value);
        }
    }
}
