import java.io.InputStream;
import java.io.OutputStream;

/**
 * A store of named files; closes the streams it hands out.
 */
abstract class FileStore {
    public void close(Object obj) {
        try {
            if (obj instanceof InputStream) {
                ((InputStream) obj).close();
            } else if (obj instanceof OutputStream) {
                ((OutputStream) obj).close();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
