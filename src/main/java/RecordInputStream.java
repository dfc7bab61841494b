import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Reads a file of RecordFileSystem from its record stores "A<id>", "B<id>" ... (see RecordOutputStream).
 */
final class RecordInputStream extends InputStream {
    private final RecordFileSystem fileSystem;
    private final Short id;
    private char store = 'A';
    private byte[] data = new byte[0];
    private int position;

    RecordInputStream(RecordFileSystem fileSystem, Short id) {
        this.fileSystem = fileSystem;
        this.id = id;
    }

    public final int read() throws IOException {
        while (position == data.length) {
            if (!nextStore()) {
                return -1;
            }
        }
        return data[position++] & 0xff;
    }

    private boolean nextStore() throws IOException {
        if (store == 'Z') {
            return false;
        }
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("" + store + id, false);
            data = recordStore.getRecord(1);
            position = 0;
            store++;
            return true;
        } catch (RecordStoreNotFoundException e) {
            return false;
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        } finally {
            fileSystem.close(recordStore);
        }
    }
}
