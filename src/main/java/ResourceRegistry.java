import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.Connection;

/**
 * Which Persistable class MemoryMonitor makes for a stored name; and the stream helpers of the photo upload and
 * download.
 */
final class ResourceRegistry {
    private static final Hashtable types = new Hashtable();

    static void register(String name, Class type) {
        types.put(name, type);
    }

    static Class get(String name) {
        return (Class) types.get(name);
    }

    /** Fills the whole buffer from the stream. */
    static void readFully(InputStream in, byte[] buffer) throws IOException {
        int done = 0;
        while (done < buffer.length) {
            int n = in.read(buffer, done, buffer.length - done);
            if (n < 0) {
                throw new IOException("end of stream");
            }
            done += n;
        }
    }

    static void closeQuietly(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
        }
    }

    static void closeQuietly(OutputStream out) {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
        }
    }

    static void closeQuietly(Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
        }
    }
}
