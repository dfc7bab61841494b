import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * An image kept as its encoded bytes (PNG, JPEG) and decoded when first drawn or measured;
 * unload() drops the decoded pixels. Bytes that do not decode give a blank placeholder.
 */
public final class LoadedBitmap extends Bitmap {
    private final byte[] data;
    private Bitmap decoded;

    private LoadedBitmap(byte[] data) {
        super(null);
        this.data = data;
    }

    public static LoadedBitmap fromBytes(byte[] data) {
        return new LoadedBitmap(data);
    }

    /**
     * Reads an image of the jar.
     */
    public static LoadedBitmap load(String path) throws IOException {
        InputStream in = LoadedBitmap.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return new LoadedBitmap(out.toByteArray());
    }

    public final byte[] getData() {
        return data;
    }

    /**
     * @return the decoded image
     */
    public final Bitmap getResource() {
        if (decoded == null) {
            try {
                decoded = new Bitmap(Image.createImage(data, 0, data.length));
            } catch (RuntimeException e) {
                decoded = Bitmap.create(new int[1], 1, 1);
            }
        }
        return decoded;
    }

    public final Object getNativeImage() {
        return getResource().getNativeImage();
    }

    public final boolean isLoaded() {
        return decoded != null;
    }

    public final void unload() {
        super.unload();
        decoded = null;
    }
}
