/*
 * Horizontal value slider drawn on a label. Its value lies between minValue and maxValue, which
 * are 0 to 100 unless changed. paint fills the bar in proportion to the value, optionally over a
 * track of cap and tick images and under a knob image; these images are static and shared by every
 * slider. enableDrag turns on input: touch presses, drags and left/right keys then set the value
 * and pass it to the added observers. Without enableDrag the slider only shows what setValue sets.
 */
import javax.microedition.lcdui.Canvas;

public final class SliderComponent extends TextLabel {
    private int value;
    /**
     * The fill width and drag mapping divide by maxValue - minValue, and setValue does not clamp
     * to this range.
     */
    private int maxValue = 100;
    private int minValue = 0;
    private boolean dragging;
    private ObserverList listeners = new ObserverList();
    /**
     * The amount one left or right key press changes the value; setSmallStep lowers it to 1.
     */
    private int step = 4;
    private LayoutParams fullStyle;
    private LayoutParams fullFocusedStyle;
    private static Bitmap knobImage;
    private static Bitmap tickImage;
    private static Bitmap leftCapImage;
    private static Bitmap rightCapImage;

    public SliderComponent() {
        this("Slider", "SliderFull");
    }

    private SliderComponent(String style, String fullStyleName) {
        setFocusable(false);
        setStyleName(style);
        // Loads the same "<style>Full" parts that setStyleName derives, so with the default names
        // both load "SliderFull".
        this.fullStyle = ThemeManager.getInstance().loadParts(fullStyleName);
        this.fullFocusedStyle = ThemeManager.getInstance().loadFocusedParts(fullStyleName);
        setGap(4);
    }

    public static void setImages(Bitmap tick, Bitmap leftCap, Bitmap rightCap) {
        tickImage = tick;
        leftCapImage = leftCap;
        rightCapImage = rightCap;
    }

    public final void setStyleName(String style) {
        super.setStyleName(style);
        // Keeps the fill parts matched to the base style: a style "X" paints its fill with
        // "XFull".
        this.fullStyle = ThemeManager.getInstance().loadParts(style + "Full");
        this.fullFocusedStyle = ThemeManager.getInstance().loadFocusedParts(style + "Full");
    }

    public final void onEnter() {
    }

    public final void onExit() {
    }

    public final boolean isActive() {
        return super.isActive();
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
        repaint();
    }

    protected final ImageSize calculateSize() {
        LayoutParams parts = getLayoutParams();
        int width = 0;
        int height = 0;
        if (parts.getMinSize() != null) {
            width = Math.max(parts.getMinSize().getWidth(), 0);
            height = Math.max(parts.getMinSize().getHeight(), 0);
        }
        // The size is at least half the display width and one default font line high, or two lines
        // in drag mode on a touch screen. Each value is raised to the style's minimum size if one
        // is set. Example: a 240 px screen and a 16 px font give 120×16, or 120×32 when dragging
        // on touch.
        if (Display2.getInstance().isTouchScreen() && this.dragging) {
            return new ImageSize(Math.max(width, Display2.getInstance().getWidth() / 2), Math.max(height, Fonts.getDefault().getHeight() << 1));
        }
        return new ImageSize(Math.max(width, Display2.getInstance().getWidth() / 2), Math.max(height, Fonts.getDefault().getHeight()));
    }

    public final void paint(Painter painter) {
        super.paint(painter);
        // The current clip is saved so that each temporary clip below can be undone.
        int clipX = painter.getClipX();
        int clipY = painter.getClipY();
        int clipW = painter.getClipWidth();
        int clipH = painter.getClipHeight();
        int width = innerWidth();
        int height = innerHeight();
        // The track is drawn only when all three images are set. The caps go at each end, centred
        // vertically, and the ticks are tiled from the left edge under a clip that shows them only
        // between the caps.
        if (tickImage != null && leftCapImage != null && rightCapImage != null) {
            int left = innerX();
            int top = innerY();
            int leftOffset = (height - leftCapImage.getHeight()) / 2;
            painter.drawImage(leftCapImage, left, top + leftOffset);
            int rightOffset = (height - rightCapImage.getHeight()) / 2;
            painter.drawImage(rightCapImage, (left + width) - rightCapImage.getWidth(), top + rightOffset);
            painter.clipRect(left + leftCapImage.getWidth(), top, (width - leftCapImage.getWidth()) - rightCapImage.getWidth(), height);
            int tickOffset = (height - tickImage.getHeight()) / 2;
            for (int tickX = left; tickX < left + width; tickX += tickImage.getWidth()) {
                painter.drawImage(tickImage, tickX, top + tickOffset);
            }
            painter.setClip(clipX, clipY, clipW, clipH);
        }
        int top = innerY();
        // Filled width in pixels: a value of 25 in 0 to 100 over a 200 px inner width gives 50.
        int filled = ((this.value - this.minValue) * innerWidth()) / (this.maxValue - this.minValue);
        painter.clipRect(innerX(), top, filled, height);
        // The fill style is painted over the whole inner area, but the clip limits what shows to
        // the filled width.
        paintPart(painter, isFocused() ? this.fullFocusedStyle : this.fullStyle, innerX(), top, innerWidth(), height);
        painter.setClip(clipX, clipY, clipW, clipH);
        if (knobImage != null) {
            // The knob is centred on the end of the fill and then kept inside the inner area. With
            // innerX 10, width 200 and a 20 px knob, a fill of 0 places it at 10 and a fill of 200
            // at 190.
            int knobX = (innerX() + filled) - (knobImage.getWidth() / 2);
            int notBeforeStart = Math.max(innerX(), knobX);
            int knobLeft = Math.min((innerX() + innerWidth()) - knobImage.getWidth(), notBeforeStart);
            painter.drawImage(knobImage, knobLeft, top + ((height - knobImage.getHeight()) / 2));
        }
    }

    public final void enableDrag() {
        this.dragging = true;
        setFocusable(true);
    }

    public final void pointerPressed(int x, int y) {
        pointerDragged(x, y);
    }

    public final void pointerDragged(int x, int y) {
        if (this.dragging) {
            // Gives the pointer x relative to the inner left edge, clamped to 0 through
            // innerWidth.
            int offset = Math.max(0, Math.min(x - getScreenX() - getPadding(2), innerWidth()));
            // Rounds to the nearest value: an offset of 101 of 200 on the range 0 to 100 gives
            // 50.5 + 0.5, which truncates to 51.
            setValue(this.minValue + (int) ((float) (offset * (this.maxValue - this.minValue)) / innerWidth() + 0.5f));
            notifyListeners(this.value);
        }
    }

    public final void pointerReleased(int x, int y) {
        if (this.dragging) {
        }
    }

    public final void onKey(int key) {
        // Only in drag mode with focus do left and right change the value, and they return before
        // super.onKey. Each is clamped to the range, and the byte cast leaves values up to 127
        // unchanged.
        if (this.dragging && isFocused()) {
            switch (Display2.getInstance().getGameAction(key)) {
                case Canvas.LEFT:
                    setValue((byte) Math.max(this.minValue, this.value - this.step));
                    notifyListeners(this.value);
                    return;
                case Canvas.RIGHT:
                    setValue((byte) Math.min(this.maxValue, this.value + this.step));
                    notifyListeners(this.value);
                    return;
                case Canvas.FIRE:
                    // FIRE calls cancelPending when the fire key is not a soft key, then passes
                    // the key on to super.onKey, the same as outside drag mode.
                    if (!Display2.getInstance().isFireKeySoft()) {
                        cancelPending();
                    }
                    break;
                default:
                    break;
            }
        } else if (!Display2.getInstance().isFireKeySoft() && Display2.getInstance().getGameAction(key) == Canvas.FIRE) {
            cancelPending();
        }
        super.onKey(key);
    }

    public final void setSmallStep() {
        this.step = 1;
    }

    private void notifyListeners(int value) {
        this.listeners.fireValue(value);
    }

    public final void setListener(Observer listener) {
        // Adds to the observer list rather than replacing it, so every observer added receives
        // each new value.
        this.listeners.addObserver(listener);
    }

    public final void setFullRange() {
        // Sets only the upper bound, to 10.
        this.maxValue = 10;
    }

    public final void setMinimumOne() {
        this.minValue = 1;
    }

    public static void setKnobImage(Bitmap knob) {
        knobImage = knob;
    }

    // paints the filled part of the bar in the background of the slider's "Full" style
    private static void paintPart(Painter painter, LayoutParams part, int x, int y, int w, int h) {
        // A style layer, if present, paints the part. Otherwise the part is filled with the
        // background colour only when its transparency is non-zero.
        ResultCallback layer = part.getLayer();
        if (layer != null) {
            layer.paint(painter, new Bounds(x, y, w, h));
        } else if (part.getTransparency() != 0) {
            painter.setColor(part.getBackgroundColor());
            painter.fillRect(x, y, w, h);
        }
    }
}
