import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A resource bundle (downloaded as l10nresources_<vld|ld|md>): named images and bitmap fonts.
 * Format (DataInputStream): int count; then per entry byte kind, UTF name, and
 * kind 0 (image): int length, the PNG bytes; kind 2 (data, e.g. a sound): int length, the bytes;
 * kind 1 (bitmap font): int length, the PNG of the glyph strip (glyph shape in the red channel),
 * UTF the characters, then per character short x offset in the strip and short advance width.
 */
public abstract class Callback {
    private final Hashtable images = new Hashtable();
    private final Hashtable fonts = new Hashtable();
    private final Vector names = new Vector();
    private final Hashtable data = new Hashtable();

    protected void readFrom(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            byte kind = in.readByte();
            String name = in.readUTF();
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            LoadedBitmap image = LoadedBitmap.fromBytes(bytes);
            if (kind == 0) {
                images.put(name, image);
                names.addElement(name);
            } else if (kind == 2) {
                data.put(name, bytes);
            } else {
                String chars = in.readUTF();
                int[] offsets = new int[chars.length()];
                int[] advances = new int[chars.length()];
                for (int c = 0; c < offsets.length; c++) {
                    offsets[c] = in.readShort();
                    advances[c] = in.readShort();
                }
                TextRenderer font = new TextRenderer(image.getResource(), offsets, advances, chars);
                font.name = name;
                fonts.put(name, font);
            }
        }
    }

    /**
     * @return the image of the name, or null
     */
    public Bitmap getImage(String name) {
        return (Bitmap) images.get(name);
    }

    /**
     * @return the bytes of a data entry (a sound, ...), or null
     */
    public byte[] getData(String name) {
        return (byte[]) data.get(name);
    }

    /**
     * @return the names of the images in the order of the bundle
     */
    public Vector getNames() {
        return names;
    }

    /**
     * @return the bitmap font of the name, or null
     */
    public FontSpec getFontSpec(String name) {
        return (FontSpec) fonts.get(name);
    }
}
