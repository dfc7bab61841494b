import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;

/**
 * The base widget: bounds inside its parent, the normal, selected and pressed styles of its
 * UIID, focus, key and pointer hooks, painting and the preferred size (kept until setDirty).
 * Coordinates are relative to the parent; paint() draws at getX(), getY() of a painter translated
 * to the parent's origin.
 */
public class Item2 implements Animated {
    protected final Bounds bounds = new Bounds(0, 0, 0, 0);
    Form2 parent;
    private String uiid = "";
    private LayoutParams normalStyle;
    private LayoutParams selectedStyle;
    private LayoutParams pressedStyle;
    private LayoutParams disabledStyle;
    private boolean focusable;
    private boolean focused;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean touched;
    private boolean rightToLeft = ThemeManager.getInstance().getLookAndFeel().isRtl();
    private ImageSize preferred;
    private int preferredWidth = -1;
    private int preferredHeight = -1;
    private ImageSize minimumSize;
    private String name;
    private Hashtable properties;
    private Vector itemListeners;
    private Item2 upNeighbor;
    private Item2 downNeighbor;
    private Item2 leftNeighbor;
    private Item2 rightNeighbor;
    private ResultCallback background;
    private Point offset;
    private boolean fullWidth;
    private boolean passive;

    public Item2() {
    }

    // ------------------------------------------------------------------ bounds

    public int getX() {
        return bounds.x;
    }

    public int getY() {
        return bounds.y;
    }

    public int getWidth() {
        return bounds.getSize().getWidth();
    }

    public int getHeight() {
        return bounds.getSize().getHeight();
    }

    public void setX(int x) {
        bounds.x = x;
    }

    public void setY(int y) {
        bounds.y = y;
    }

    /** A layout of a container not sized yet gives no negative size (it stays 0: "not laid out"). */
    public void setWidth(int width) {
        bounds.getSize().setWidth(Math.max(0, width));
    }

    public void setHeight(int height) {
        bounds.getSize().setHeight(Math.max(0, height));
    }

    public final Bounds getBounds() {
        return bounds;
    }

    /**
     * @return the x of the item on the screen
     */
    public int getScreenX() {
        int x = getX();
        for (Form2 p = parent; p != null; p = p.parent) {
            x += p.getX() - p.scrollX;
        }
        return x;
    }

    public int getScreenY() {
        int y = getY();
        for (Form2 p = parent; p != null; p = p.parent) {
            y += p.getY() - p.scrollY;
        }
        return y;
    }

    /**
     * @return whether the screen point lies inside the item
     */
    public boolean contains(int x, int y) {
        int ax = getScreenX();
        int ay = getScreenY();
        return visible && x >= ax && y >= ay && x < ax + getWidth() && y < ay + getHeight();
    }

    public final int innerX() {
        return getX() + getPadding(2);
    }

    public final int innerY() {
        return getY() + getPadding(0);
    }

    public final int innerWidth() {
        return getWidth() - getPadding(2) - getPadding(3);
    }

    public final int innerHeight() {
        return getHeight() - getPadding(0) - getPadding(1);
    }

    // ------------------------------------------------------------------ size

    /**
     * The preferred size of the content and paddings, asked again after setDirty(true).
     */
    protected ImageSize calculateSize() {
        return new ImageSize(getPadding(2) + getPadding(3), getPadding(0) + getPadding(1));
    }

    private ImageSize preferredSize() {
        if (preferred == null) {
            preferred = calculateSize();
            if (minimumSize != null) {
                preferred = new ImageSize(Math.max(preferred.getWidth(), minimumSize.getWidth()),
                        Math.max(preferred.getHeight(), minimumSize.getHeight()));
            }
        }
        return preferred;
    }

    public int getBaseWidth() {
        return preferredSize().getWidth();
    }

    public int getPreferredWidth() {
        return preferredWidth >= 0 ? preferredWidth : getBaseWidth();
    }

    public int getPreferredHeight() {
        return preferredHeight >= 0 ? preferredHeight : preferredSize().getHeight();
    }

    public void setPreferredWidth(int width) {
        preferredWidth = width;
    }

    public void setPreferredHeight(int height) {
        preferredHeight = height;
    }

    /**
     * Fixes the width the layouts give the item.
     */
    public final void setFixedWidth(int width) {
        preferredWidth = width;
        setDirty(true);
    }

    /**
     * Fixes the preferred size; null gives it back to the content.
     */
    public void setPreferredSize(ImageSize size) {
        preferredWidth = size == null ? -1 : size.getWidth();
        preferredHeight = size == null ? -1 : size.getHeight();
    }

    public final void setMinimumSize(ImageSize size) {
        minimumSize = size;
        preferred = null;
    }

    public final int getMinimumWidth() {
        return minimumSize != null ? minimumSize.getWidth() : getBaseWidth();
    }

    /**
     * @return the preferred width with the margins
     */
    public final int getTotalWidth() {
        LayoutParams s = getStyle();
        return getPreferredWidth() + s.getMarginAt(rightToLeft, 2) + s.getMarginAt(rightToLeft, 3);
    }

    public int getTotalHeight() {
        LayoutParams s = getStyle();
        return getPreferredHeight() + s.getMarginAt(false, 0) + s.getMarginAt(false, 1);
    }

    public void setDirty(boolean dirty) {
        if (dirty) {
            preferred = null;
        }
    }

    // ------------------------------------------------------------------ styles

    public void setStyleName(String uiid) {
        this.uiid = uiid;
        normalStyle = null;
        selectedStyle = null;
        pressedStyle = null;
        setDirty(true);
    }

    public final String getStyleClass() {
        return uiid;
    }

    /**
     * @return the normal (unselected) style
     */
    public final LayoutParams getLayoutParams() {
        if (normalStyle == null) {
            normalStyle = copy(ThemeManager.getInstance().loadParts(uiid));
        }
        return normalStyle;
    }

    public final LayoutParams getSelectedStyle() {
        if (selectedStyle == null) {
            selectedStyle = copy(ThemeManager.getInstance().loadFocusedParts(uiid));
        }
        return selectedStyle;
    }

    public final LayoutParams getPressedStyle() {
        if (pressedStyle == null) {
            pressedStyle = copy(ThemeManager.getInstance().loadPressedParts(uiid));
        }
        return pressedStyle;
    }

    // a theme style of the item's own, with the theme's background layer
    private static LayoutParams copy(LayoutParams theme) {
        LayoutParams style = new LayoutParams(theme);
        style.setLayer(theme.getLayer());
        return style;
    }

    /**
     * @return the style of the present state: disabled, pressed, selected (focused) or normal
     */
    public LayoutParams getStyle() {
        if (!enabled && disabledStyle != null) {
            return disabledStyle;
        }
        if (touched) {
            return getPressedStyle();
        }
        return focused || inFocusedContainer() ? getSelectedStyle() : getLayoutParams();
    }

    // the items of a container whose named item (Form2.setFocusedItem) has the focus show the focus with it
    private boolean inFocusedContainer() {
        for (Item2 p = this; p != null; p = p.parent) {
            if (p instanceof Form2 && ((Form2) p).showsFocus()) {
                return true;
            }
        }
        return false;
    }

    public void setStyle(LayoutParams style) {
        normalStyle = style;
        setDirty(true);
    }

    public void setFocusStyle(LayoutParams style) {
        selectedStyle = style;
        setDirty(true);
    }

    public void setPressedStyle(LayoutParams style) {
        pressedStyle = style;
    }

    public void setDisabledStyle(LayoutParams style) {
        disabledStyle = style;
    }

    /**
     * Reads the styles of the UIID from the theme again.
     */
    public void applyStyle() {
        setStyleName(uiid);
        refreshState();
        repaint();
    }

    /**
     * Hook run after the styles were read again.
     */
    void refreshState() {
        setDirty(true);
    }

    /**
     * Hook run when the item is added to a container and when its focus changes.
     */
    void updateStyle() {
        updateState();
    }

    /**
     * Hook run when the state or the images of the item change.
     */
    void updateState() {
        repaint();
    }

    public int getPadding(int side) {
        return getStyle().getPaddingAt(rightToLeft, side);
    }

    public final void setPaddingTop(int padding) {
        getLayoutParams().setPaddingAt(0, padding);
        getSelectedStyle().setPaddingAt(0, padding);
        setDirty(true);
    }

    public void setFont(FontSpec font) {
        getLayoutParams().setFont(font);
        getSelectedStyle().setFont(font);
        getPressedStyle().setFont(font);
        setDirty(true);
    }

    public final void setNormalFont(FontSpec font) {
        getLayoutParams().setFont(font);
        setDirty(true);
    }

    public final void setSelectedFont(FontSpec font) {
        getSelectedStyle().setFont(font);
        setDirty(true);
    }

    public final void setPressedFont(FontSpec font) {
        getPressedStyle().setFont(font);
    }

    /**
     * Lets a flowing layout give the item a row of its own, at the row's full width.
     */
    public final void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
        setDirty(true);
    }

    final boolean isFullWidth() {
        return fullWidth;
    }

    /**
     * Sets the text alignment of all styles (2 left, 3 right, 4 centre).
     */
    public void setAlignment(int alignment) {
        getLayoutParams().setAlignment(alignment);
        getSelectedStyle().setAlignment(alignment);
        getPressedStyle().setAlignment(alignment);
    }

    public final boolean isRightToLeft() {
        return rightToLeft;
    }

    public void setRightToLeft(boolean rtl) {
        rightToLeft = rtl;
    }

    // ------------------------------------------------------------------ focus

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean isFocusable() {
        return focusable && visible && enabled && !passive;
    }

    /**
     * A passive item is shown but takes neither the focus nor touches (nor do its children).
     */
    public final void setPassive(boolean passive) {
        this.passive = passive;
        if (passive && focused) {
            clearFocus();
        }
    }

    final boolean isPassive() {
        return passive;
    }

    public final boolean isFocused() {
        return focused;
    }

    /**
     * Shows the item as focused or not; the Shell's setFocus moves the focus between items.
     */
    public void setShowFocus(boolean focus) {
        if (focused == focus) {
            return;
        }
        focused = focus;
        if (focus) {
            onFocus();
        } else {
            onBlur();
        }
        if (itemListeners != null) {
            for (int i = 0; i < itemListeners.size(); i++) {
                ItemListener l = (ItemListener) itemListeners.elementAt(i);
                if (focus) {
                    l.onFocusGained(this);
                } else {
                    l.onFocusLost(this);
                }
            }
        }
        updateStyle();
        repaint();
    }

    void onFocus() {
        setDirty(true);
    }

    void onBlur() {
        touched = false;
        setDirty(true);
        ThemeManager.getInstance().getLookAndFeel().onFocusLost(this);
    }

    public final void addItemListener(ItemListener listener) {
        if (itemListeners == null) {
            itemListeners = new Vector();
        }
        itemListeners.addElement(listener);
    }

    /**
     * Takes the focus away from this item.
     */
    public final void clearFocus() {
        Shell shell = getScreen();
        if (focused && shell != null) {
            shell.setFocus((Item2) null);
        } else {
            setShowFocus(false);
        }
    }

    /**
     * @return the item that takes the focus for this one
     */
    public Item2 getFocusTarget() {
        return isFocusable() ? this : null;
    }

    public final void setUpNeighbor(Item2 item) {
        upNeighbor = item;
    }

    public final void setDownNeighbor(Item2 item) {
        downNeighbor = item;
    }

    public final void setLeftNeighbor(Item2 item) {
        leftNeighbor = item;
    }

    public final void setRightNeighbor(Item2 item) {
        rightNeighbor = item;
    }

    /**
     * @return the item set to take the focus from this one in a direction (game action), or null
     */
    final Item2 getNeighbor(int gameAction) {
        switch (gameAction) {
            case Canvas.UP:
                return upNeighbor;
            case Canvas.DOWN:
                return downNeighbor;
            case Canvas.LEFT:
                return rightToLeft ? rightNeighbor : leftNeighbor;
            case Canvas.RIGHT:
                return rightToLeft ? leftNeighbor : rightNeighbor;
            default:
                return null;
        }
    }

    public boolean isActive() {
        return enabled;
    }

    public void setActive(boolean active) {
        enabled = active;
        repaint();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return visible;
    }

    // ------------------------------------------------------------------ painting

    /**
     * Paints background, content and border inside the bounds.
     */
    final void paintComponent(Painter g) {
        if (!visible || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int[] clip = g.getClip();
        g.clipRect(getX(), getY(), getWidth(), getHeight());
        if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
            paintBackground(g);
            if (offset != null) {
                g.shift(offset.getX(), offset.getY());
            }
            paint(g);
            if (offset != null) {
                g.shift(-offset.getX(), -offset.getY());
            }
            Border border = getStyle().getBorder();
            if (border != null && !border.paintsBackground()) {
                border.paint(g, this);
            }
        }
        g.setClip(clip);
    }

    /**
     * Paints the background: a border that paints one, else the style's layer, else its colour or image.
     */
    public void paintBackground(Painter g) {
        Border border = getStyle().getBorder();
        if (border != null && border.paintsBackground()) {
            border.paintBackground(g, this);
            return;
        }
        ResultCallback layer = getStyle().getLayer();
        if (layer == null) {
            if (background == null) {
                background = new StyleBackground(this);
            }
            layer = background;
        }
        layer.paint(g, bounds);
    }

    public void paint(Painter g) {
    }

    /**
     * Moves the content by the point while painting; null puts it back.
     */
    public final void setOffset(Point offset) {
        this.offset = offset;
    }

    public void repaint() {
        Display2.getInstance().repaint(this);
    }

    /**
     * Asks the size again and repaints.
     */
    public void invalidate() {
        setDirty(true);
        repaint();
    }

    // ------------------------------------------------------------------ animation

    public boolean animate() {
        return false;
    }

    /**
     * Hook: an item with running animations registers them here when it is attached.
     */
    void registerAnimations() {
    }

    public final boolean isAnimationStarted() {
        return Display2.getInstance().isAnimated(this);
    }

    // ------------------------------------------------------------------ tree

    public final Form2 getParent() {
        return parent;
    }

    public final Shell getScreen() {
        Item2 item = this;
        while (item != null && !(item instanceof Shell)) {
            item = item.parent;
        }
        return (Shell) item;
    }

    public final boolean isAttached() {
        return parent != null;
    }

    /**
     * Hook: the item was added to a container.
     */
    void onAttached() {
        registerAnimations();
    }

    /**
     * Hook run after onAttached, when the item's parent is known.
     */
    void onAdded() {
        updateStyle();
    }

    /**
     * Hook: the item is about to leave its container.
     */
    void onDetached() {
        Display2.getInstance().deregisterAnimated(this);
    }

    /**
     * Hook run after onDetached.
     */
    void onRemoved() {
        if (focused) {
            clearFocus();
        }
    }

    /**
     * @return the cache of the screen that keeps the widgets holding decoded images, or null
     */
    public final ImageCache getImageCache() {
        Shell shell = getScreen();
        return shell == null ? null : shell.imageCache;
    }

    /**
     * Drops the decoded background image, which is decoded again when painted.
     *
     * @return whether an image was dropped
     */
    public boolean releaseImages() {
        Bitmap image = getLayoutParams().getIcon();
        if (image != null && image.isLoaded()) {
            image.unload();
            return true;
        }
        return false;
    }

    public final Object getProperty(String key) {
        return properties == null ? null : properties.get(key);
    }

    public final void setProperty(String key, Object value) {
        if (properties == null) {
            properties = new Hashtable();
        }
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    // ------------------------------------------------------------------ input

    /**
     * Hook for keys given to the focused item.
     */
    public void onKey(int keyCode) {
    }

    /**
     * @return whether the item uses the key itself, so that the Shell does not move the focus
     */
    public boolean handlesKey(int keyCode) {
        return false;
    }

    public void keyPressed(int keyCode) {
        onKey(keyCode);
    }

    public void keyReleased(int keyCode) {
    }

    public void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    public void pointerPressed(int x, int y) {
        touched = true;
        repaint();
    }

    public void pointerDragged(int x, int y) {
        boolean inside = contains(x, y);
        if (inside != touched) {
            touched = inside;
            repaint();
        }
    }

    public void pointerReleased(int x, int y) {
        resetTouch();
    }

    final void setTouched(boolean touched) {
        this.touched = touched;
    }

    public final boolean isTouched() {
        return touched;
    }

    public final void resetTouch() {
        if (touched) {
            touched = false;
            repaint();
        }
    }

    /**
     * Ends the press of a click: the item shows its normal state again.
     */
    public final void performClick() {
        resetTouch();
    }

    /**
     * Drops a pending press, as when fire leaves an item that was being changed.
     */
    public final void cancelPending() {
        resetTouch();
    }
}
