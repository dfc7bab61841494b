import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * String settings by section ("login.", "user.", "settings."), each section kept in its own
 * RMS record store.
 */
public final class Preferences {
    private static Preferences instance;
    private final Hashtable sections = new Hashtable();

    private Preferences() {
    }

    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    public final synchronized String get(String section, String key) {
        return (String) values(section).get(key);
    }

    public final synchronized void put(String section, String key, String value) {
        if (value == null) {
            values(section).remove(key);
        } else {
            values(section).put(key, value);
        }
    }

    public final synchronized void clear(String section) {
        values(section).clear();
        save(section);
    }

    /** Writes the section to RMS; false when the phone refused to store it. */
    public final synchronized boolean save(String section) {
        Hashtable values = values(section);
        RecordStore store = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                out.writeUTF(key);
                out.writeUTF((String) values.get(key));
            }
            byte[] data = bytes.toByteArray();
            store = RecordStore.openRecordStore(section, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(store);
        }
    }

    /** Writes every section read or changed in this run. */
    public final synchronized void commit() {
        for (Enumeration names = sections.keys(); names.hasMoreElements();) {
            save((String) names.nextElement());
        }
    }

    /** The section's values (read from RMS the first time). */
    final synchronized Hashtable values(String section) {
        Hashtable values = (Hashtable) sections.get(section);
        if (values == null) {
            values = new Hashtable();
            sections.put(section, values);
            RecordStore store = null;
            try {
                store = RecordStore.openRecordStore(section, false);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int n = in.readInt(); n > 0; n--) {
                    values.put(in.readUTF(), in.readUTF());
                }
            } catch (Exception e) {
                // nothing stored yet
            } finally {
                close(store);
            }
        }
        return values;
    }

    private static void close(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception ignored) {
        }
    }
}
