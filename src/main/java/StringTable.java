import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * The strings of the program (l10nbase_<lang>): UTF-8 text, one string a line, string id = line number (from 0);
 * "\n" in a line stands for a line break.
 */
final class StringTable extends DataSource {
    StringBuffer text = new StringBuffer();
    /** Where each string starts in text (Integer). */
    Vector lineOffsets = new Vector();

    public final void parse(byte[] data) throws UnsupportedEncodingException {
        String all = new String(data, "UTF-8");
        text = new StringBuffer();
        lineOffsets = new Vector();
        for (int start = 0; start < all.length();) {
            int end = all.indexOf('\n', start);
            if (end < 0) {
                end = all.length();
            }
            lineOffsets.addElement(new Integer(text.length()));
            for (int i = start; i < end; i++) {
                char c = all.charAt(i);
                if (c == '\\' && i + 1 < end && all.charAt(i + 1) == 'n') {
                    text.append('\n');
                    i++;
                } else if (c != '\r') {
                    text.append(c);
                }
            }
            start = end + 1;
        }
    }

    public final boolean isReady() {
        return lineOffsets.size() > 0;
    }

    public final void save(DataOutputStream out) throws IOException {
        byte[] bytes = text.toString().getBytes("UTF-8");
        out.writeInt(bytes.length);
        out.write(bytes);
        out.writeInt(lineOffsets.size());
        for (int i = 0; i < lineOffsets.size(); i++) {
            out.writeInt(((Integer) lineOffsets.elementAt(i)).intValue());
        }
    }

    public final void load(int version, DataInputStream in) throws IOException {
        this.version = version;
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        text = new StringBuffer(new String(bytes, "UTF-8"));
        lineOffsets = new Vector();
        for (int i = in.readInt(); i > 0; i--) {
            lineOffsets.addElement(new Integer(in.readInt()));
        }
    }
}
