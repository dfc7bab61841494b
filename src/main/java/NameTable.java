import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A table of names (l10ngifts_<lang>, l10nregions_<lang>): UTF-8 lines "key=name".
 */
final class NameTable extends DataSource {
    Hashtable entries = new Hashtable();

    public final void parse(byte[] data) throws UnsupportedEncodingException {
        String all = new String(data, "UTF-8");
        entries = new Hashtable();
        for (int start = 0; start < all.length();) {
            int end = all.indexOf('\n', start);
            if (end < 0) {
                end = all.length();
            }
            String line = all.substring(start, end).trim();
            int equals = line.indexOf('=');
            if (equals > 0) {
                entries.put(line.substring(0, equals), line.substring(equals + 1));
            }
            start = end + 1;
        }
    }

    public final boolean isReady() {
        return entries.size() > 0;
    }

    public final void save(DataOutputStream out) throws IOException {
        out.writeInt(entries.size());
        for (Enumeration keys = entries.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            out.writeUTF(key);
            out.writeUTF((String) entries.get(key));
        }
    }

    public final void load(int version, DataInputStream in) throws IOException {
        this.version = version;
        entries = new Hashtable();
        for (int i = in.readInt(); i > 0; i--) {
            entries.put(in.readUTF(), in.readUTF());
        }
    }
}
