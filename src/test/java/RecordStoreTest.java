import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

/** RecordFileSystem and PersistentMap over MicroEmulator's RecordStore, with the emulator's in-memory store manager. */
public class RecordStoreTest {
    @Before
    public void startEmulator() {
        final RecordStoreManager manager = new MemoryRecordStoreManager();
        MicroEmulator emulator = new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() {
                return manager;
            }

            public Launcher getLauncher() {
                return null;
            }

            public String getAppProperty(String key) {
                return null;
            }

            public InputStream getResourceAsStream(String name) {
                return null;
            }

            public void notifyDestroyed(MIDletContext context) {
            }

            public void destroyMIDletContext(MIDletContext context) {
            }

            public int checkPermission(String permission) {
                return 1;
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        manager.init(emulator);
        MIDletBridge.setMicroEmulator(emulator);
    }

    @Test
    public void filesWrittenAndReadBackAfterReopening() throws Exception {
        RecordFileSystem files = new RecordFileSystem();
        byte[] big = new byte[RecordOutputStream.CHUNK * 2 + 10];
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) i;
        }
        write(files, "big", big);
        write(files, "small", new byte[] {1, 2, 3});
        write(files, "gone", new byte[] {4});
        files.removeRecord("gone");

        files = new RecordFileSystem();
        write(files, "new", new byte[] {5});
        write(files, "big", new byte[] {6, 7});

        files = new RecordFileSystem();
        assertEquals(2, read(files, "big").length);
        assertEquals(3, read(files, "small")[2]);
        assertEquals(5, read(files, "new")[0]);
        assertFalse(files.contains("gone"));
        assertNull(files.openForRead("gone"));
    }

    @Test
    public void persistentMapSavedAndLoaded() throws Exception {
        PersistentMap map = new PersistentMap("prefs");
        map.entries.put("user", "Иван");
        map.entries.put(new Long(4), new Long[] {new Long(1)});
        RecordFileSystem files = new RecordFileSystem();
        DataOutputStream out = new DataOutputStream(files.openForWrite(map.getName()));
        map.save(out);
        out.close();

        PersistentMap loaded = new PersistentMap("prefs");
        loaded.load(3, new DataInputStream(new RecordFileSystem().openForRead("prefs")));

        assertEquals(3, loaded.getVersion());
        assertEquals(2, loaded.entries.size());
        assertEquals("Иван", loaded.entries.get("user"));
        assertEquals(new Long(1), ((Long[]) loaded.entries.get(new Long(4)))[0]);
    }

    @Test
    public void emptyPersistentMapLoadsBackEmpty() throws Exception {
        DataOutputStream out = new DataOutputStream(new RecordFileSystem().openForWrite("empty"));
        new PersistentMap("empty").save(out);
        out.close();
        PersistentMap loaded = new PersistentMap("empty");
        loaded.load(1, new DataInputStream(new RecordFileSystem().openForRead("empty")));
        assertEquals(0, loaded.entries.size());
    }

    private static void write(RecordFileSystem files, String name, byte[] data) throws Exception {
        OutputStream out = files.openForWrite(name);
        out.write(data);
        out.close();
    }

    private static byte[] read(RecordFileSystem files, String name) throws Exception {
        InputStream in = files.openForRead(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            out.write(b);
        }
        return out.toByteArray();
    }
}
