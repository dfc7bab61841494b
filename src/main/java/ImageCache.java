import java.util.Vector;

/**
 * The widgets of a screen that hold decoded images; release() lets each of them drop
 * the images it can decode again.
 */
public final class ImageCache {
    private final Vector items = new Vector();

    public final void register(Item2 item) {
        if (!items.contains(item)) {
            items.addElement(item);
        }
    }

    public final void release() {
        for (int i = 0; i < items.size(); i++) {
            ((Item2) items.elementAt(i)).releaseImages();
        }
        items.removeAllElements();
    }
}
