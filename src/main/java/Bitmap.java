import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image of the toolkit. This base class holds a native lcdui image; RgbImage and IndexedImage
 * hold pixel buffers and LoadedBitmap the encoded bytes.
 */
public class Bitmap {
    private Object image;
    private boolean opaque;
    private Hashtable scaledCopies;

    protected Bitmap(Object nativeImage) {
        this.image = nativeImage;
    }

    /**
     * Creates an image from ARGB pixels.
     */
    public static Bitmap create(int[] argb, int width, int height) {
        return new Bitmap(Image.createRGBImage(argb, width, height, true));
    }

    public Object getNativeImage() {
        return image;
    }

    public int getWidth() {
        return ((Image) getNativeImage()).getWidth();
    }

    public int getHeight() {
        return ((Image) getNativeImage()).getHeight();
    }

    /**
     * Draws the image at x, y of the painter's translated space; g is the native graphics.
     */
    public void paint(Painter painter, Object g, int x, int y) {
        painter.drawItem(getNativeImage(), x, y, 0);
    }

    /**
     * @return a copy scaled to the given size (kept for the next call with the same size)
     */
    public Bitmap scale(int width, int height) {
        if (width == getWidth() && height == getHeight()) {
            return this;
        }
        ImageSize size = new ImageSize(width, height);
        Bitmap copy = prepareScale(size);
        if (copy == null) {
            int[] out = new int[width * height];
            scalePixels(getWidth(), getHeight(), height, width, new int[getWidth()], out);
            copy = create(out, width, height);
            completeScale(size, copy);
        }
        return copy;
    }

    public void resizeInPlace(int width, int height) {
        image = scale(width, height).getNativeImage();
    }

    /**
     * @return the scaled copy kept for this size, or null
     */
    protected final Bitmap prepareScale(ImageSize size) {
        return scaledCopies == null ? null : (Bitmap) scaledCopies.get(size);
    }

    protected final void completeScale(ImageSize size, Bitmap copy) {
        if (scaledCopies == null) {
            scaledCopies = new Hashtable();
        }
        scaledCopies.put(size, copy);
    }

    /**
     * Scales the pixels of this image (nearest neighbour) into out, newWidth x newHeight.
     */
    protected final void scalePixels(int width, int height, int newHeight, int newWidth, int[] row, int[] out) {
        int[] src = getPixels();
        for (int y = 0; y < newHeight; y++) {
            int sy = y * height / newHeight;
            System.arraycopy(src, sy * width, row, 0, width);
            for (int x = 0; x < newWidth; x++) {
                out[y * newWidth + x] = row[x * width / newWidth];
            }
        }
    }

    /**
     * @return a copy turned clockwise by 90, 180 or 270 degrees
     */
    public Bitmap rotate(int degrees) {
        int transform = degrees == 90 ? Sprite.TRANS_ROT90 : degrees == 180 ? Sprite.TRANS_ROT180
                : degrees == 270 ? Sprite.TRANS_ROT270 : Sprite.TRANS_NONE;
        return transformed(transform);
    }

    public Bitmap mirror() {
        return transformed(Sprite.TRANS_MIRROR);
    }

    private Bitmap transformed(int transform) {
        Image img = (Image) getNativeImage();
        return new Bitmap(Image.createImage(img, 0, 0, img.getWidth(), img.getHeight(), transform));
    }

    /**
     * @return a painter drawing into a mutable copy of this image, which becomes this image
     */
    public Painter getGraphics() {
        Image copy = Image.createImage(getWidth(), getHeight());
        Graphics g = copy.getGraphics();
        g.drawImage((Image) getNativeImage(), 0, 0, Graphics.TOP | Graphics.LEFT);
        image = copy;
        return new Painter(g);
    }

    public int[] getPixels() {
        int[] pixels = new int[getWidth() * getHeight()];
        readPixels(pixels, 0, 0, 0, getWidth(), getHeight());
        return pixels;
    }

    public void readPixels(int[] dst, int offset, int x, int y, int width, int height) {
        ((Image) getNativeImage()).getRGB(dst, offset, width, x, y, width, height);
    }

    /**
     * @return whether every pixel of the image is opaque
     */
    public boolean isOpaque() {
        return opaque;
    }

    public final void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    public boolean isAnimated() {
        return false;
    }

    public void nextFrame() {
        throw new IllegalStateException("not an animation");
    }

    public boolean isLoaded() {
        return image != null;
    }

    public void unload() {
        scaledCopies = null;
    }
}
