/**
 * The Shell's layer at the bottom of the content, above the soft keys: a panel shown in it takes
 * the keys; touches reach it unless the layer is locked (inactive).
 */
public final class OverlayLayer extends Form2 {
    public OverlayLayer() {
        super(new BoxLayout(2));
    }

    public final boolean isLocked() {
        return !isActive();
    }

    private Item2 top() {
        for (int i = size() - 1; i >= 0; i--) {
            if (getItem(i).isVisible()) {
                return getItem(i);
            }
        }
        return null;
    }

    public final boolean handlesKey(int keyCode) {
        return top() != null;
    }

    public final void keyPressed(int keyCode) {
        Item2 panel = top();
        if (panel != null) {
            panel.keyPressed(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
        Item2 panel = top();
        if (panel != null) {
            panel.keyReleased(keyCode);
        }
    }

    public final void pointerPressed(int x, int y) {
        Item2 item = getItemAt(x, y);
        if (item != null) {
            item.pointerPressed(x, y);
        }
    }

    public final void pointerReleased(int x, int y) {
        Item2 item = getItemAt(x, y);
        if (item != null) {
            item.pointerReleased(x, y);
        }
    }
}
