import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Writes a file of RecordFileSystem: its data goes, CHUNK bytes a store, into the record stores
 * "A<id>", "B<id>" ... "Y<id>", one record each. Opening it drops the file's old data.
 */
final class RecordOutputStream extends OutputStream {
    static final int CHUNK = 32768;

    private final RecordFileSystem fileSystem;
    private final Short id;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private char store = 'A';

    RecordOutputStream(RecordFileSystem fileSystem, Short id) {
        this.fileSystem = fileSystem;
        this.id = id;
        try {
            for (char c = 'A'; c < 'Z'; c++) {
                RecordStore.deleteRecordStore("" + c + id);
            }
        } catch (RecordStoreException e) {
            // no more stores of this file
        }
    }

    public final void write(int b) throws IOException {
        buffer.write(b);
        if (buffer.size() == CHUNK) {
            flush();
        }
    }

    public final void flush() throws IOException {
        if (buffer.size() == 0) {
            return;
        }
        if (store == 'Z') {
            throw new IOException("File too large");
        }
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("" + store + id, true);
            byte[] data = buffer.toByteArray();
            recordStore.addRecord(data, 0, data.length);
            store++;
            buffer.reset();
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        } finally {
            fileSystem.close(recordStore);
        }
    }

    public final void close() throws IOException {
        flush();
    }
}
