/**
 * Lightweight component that displays text.
 */
public class TextLabel extends Item2 {

    // item attributes
    private String text = "";
    private Bitmap icon;

    // text label attributes
    private int displayMode = MIDP_MODE;
    private int textPosition = 3;
    private int defaultTextPosition = 2;

    private static final int MIDP_MODE = 1;
    private static final int CUSTOM_MODE = 0;

    // font scrolling attrs
    private int scrollOffset = 0;
    private boolean animating = false;

    private boolean enabled = true;

    private long lastTickTime;
    private long tickInterval;
    private boolean forward;
    private boolean wrapText = true;

    // padding
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * Constructs the label
     *
     * @param text label text
     */
    public TextLabel(String text) {
        setStyleName("Label");
        this.text = text;
        
        if(text != null) {
            int position = Display2.getInstance().getTextLayout().getTextPosition(text);
            setTextPosition(position);
        }
        setFocusable(false);
        
        wrapText = ThemeManager.getInstance().getLookAndFeel().wrapsText();
    }

    TextLabel(String text, String style) {
        this.text = text;
        setFocusable(false);
        setStyleName(style);
    }

    /**
     * Constructs empty label
     */
    public TextLabel() {
        this("");
    }

    /**
     * Constructs label that contains only icon
     *
     * @param icon
     */
    public TextLabel(Bitmap icon) {
        this("");
        this.icon = icon;
    }

    /**
     * Set label text
     *
     * @param text
     */
    public final void setText(String text) {
        this.text = text;
        if(text != null) {
            int position = Display2.getInstance().getTextLayout().getTextPosition(text);
            setTextPosition(position);
        }
        setDirty(true);
        repaint();
    }

    void updateStyle() {
        super.updateStyle();
        if(isFocused()) {
            ScrollStyle style = ThemeManager.getInstance().getLookAndFeel();
            if(style instanceof IconSkin) {
                ((IconSkin)style).applyTo(this);
            }
        }
        if(this.enabled && animating && !isAnimationStarted()) {
            Shell screen = getScreen();
            if(screen != null) {
                screen.startAnimation(this);
            }
        }
    }
    /**
     * Get label text
     *
     * @return label text
     */
    public String getText() {
        return text;
    }

    /**
     * Set icon for label
     *
     * @param icon image
     */
    public final void setIcon(Bitmap icon) {
        if(this.icon == icon) {
            return;
        }
        this.icon = icon;
        setDirty(true);
        registerAnimations();
        repaint();
    }

    void registerAnimations() {
        super.registerAnimations();
        if(icon != null) {
            if(icon.isAnimated()) {
                Shell screen = getScreen();
                if(screen != null) {
                    screen.startAnimation(this);
                }
            }
        }
    }

    /**
     * Retrieve icon
     *
     * @return icon
     */
    public final Bitmap getIcon() {
        return icon;
    }

    /**
     * Set gap between text and icon
     *
     * @param gap
     */
    public void setGap(int gap) {
        this.gap = gap;
        setDirty(true);
    }

    /**
     * Switches the label to the custom display mode
     */
    public final void useItemLayout() {
        this.displayMode = CUSTOM_MODE;
    }

    /**
     * @return display mode of this text label
     */
    public final int getDisplayMode() {
        return displayMode == MIDP_MODE ? 1 : 0;
    }

    /**
     * Set position of the text relative to the icon
     */
    public final void setTextPosition(int textPosition) {
        if(textPosition == 2 ||
            textPosition == 3 ||
            textPosition == 1 ||
            textPosition == 0) {
            this.textPosition = textPosition;
        } else {
            throw new IllegalArgumentException("Text position can't be set to " + textPosition);
        }
    }

    /**
     * Get text position
     *
     * @return text position
     */
    public final int getTextPosition() {
        return textPosition;
    }

    /**
     * Retrieve default text position
     *
     * @return default text position
     */
    public final int getDefaultTextPosition() {
        return defaultTextPosition;
    }

    public void paint(Painter painter) {
        ScrollStyle style = ThemeManager.getInstance().getLookAndFeel();
        style.paintLabel(painter, this);
    }

    protected ImageSize calculateSize() {
        ScrollStyle style = ThemeManager.getInstance().getLookAndFeel();
        return style.getLabelSize(this);
    }

    public final int getScrollOffset() {
        return scrollOffset;
    }

    public final void setScrollOffset(int offset) {
        scrollOffset = offset;
    }

    public final boolean needsScrolling() {
        if(!enabled) {
            return false;
        }
        // check if label text requires scrolling to be shown fully
        LayoutParams params = getLayoutParams();
        int textWidth = params.getFont().stringWidth(getText());
        int availWidth = computeAvailableWidth();
        if(textWidth > availWidth && availWidth > 0) {
            return true;
        }
        return false;
    }

    Bitmap peekIcon() {
        return icon;
    }

    int computeAvailableWidth() {
        LayoutParams style = getLayoutParams();
        int viewPortWidth = getWidth()
                - style.getPadding(isRightToLeft(), 3)
                - style.getPadding(isRightToLeft(), 2);
        Bitmap icon;
        if((icon = peekIcon()) != null) {
            if(textPosition == 3 ||
               textPosition == 2) {
                viewPortWidth -= icon.getWidth() + gap;
            }
        }
        return viewPortWidth;
    }

    public final void startScrolling(long tickInterval, boolean wrap) {
        if(!enabled) {
            return ;
        }
        if(!isAnimationStarted()) {
            Shell screen = getScreen();
            if(screen != null) {
                screen.startAnimation(this);
            }
        }
        lastTickTime = System.currentTimeMillis();
        this.tickInterval = tickInterval;
        animating = true;
        forward = true;
        if(isRightToLeft()) {
            forward = !forward;
        }
    }

    public final void stopScrolling() {
        animating = false;
        scrollOffset = 0;
        invalidate();
    }

    final void onAttached() {
    }

    public final boolean isAnimating() {
        return animating;
    }

    public final void disable() {
        enabled = false;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setTextWrap(boolean wrap) {
        wrapText = wrap;
    }

    public final boolean isWrapText() {
        return wrapText;
    }

    public boolean animate() {
        boolean changed = false;
        if(animating) {
            if(lastTickTime + tickInterval < System.currentTimeMillis()) {
                lastTickTime = System.currentTimeMillis();
                if(forward) {
                    scrollOffset -= 2;
                } else if(!forward) {
                    scrollOffset += 2;
                }
                changed = true;
            }
        }
        if(icon != null) {
            if(icon.isAnimated()) {
                icon.nextFrame();
            }
        }
        return super.animate() || changed;
    }

    public final void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    public final int getPaddingLeft() {
        return paddingLeft;
    }

    public final int getPaddingTop() {
        return paddingTop;
    }

    public final int getPaddingRight() {
        return paddingRight;
    }

    public final int getPaddingBottom() {
        return paddingBottom;
    }

    // the space between the icon and the text
    private int gap = 2;

    // wrap at the width the container gives (set by setAutoSize), else at the screen width
    private boolean autoSize;

    /**
     * Wraps the text at the width the container gives the label (its preferred width less paddings).
     */
    public final void setAutoSize() {
        autoSize = true;
        setDirty(true);
    }

    /**
     * Measures the label again for its present text.
     */
    public final void fitToText() {
        setDirty(true);
    }

    /**
     * @return the width to wrap the text at when measuring, or -1 for the screen's
     */
    final int getWrapWidth() {
        Form2 p = getParent();
        if (!autoSize || p == null || p.getPreferredWidth() <= 0) {
            return -1;
        }
        LayoutParams ps = p.getStyle();
        LayoutParams s = getStyle();
        return p.getPreferredWidth() - ps.getPaddingAt(false, 2) - ps.getPaddingAt(false, 3)
                - s.getMarginAt(false, 2) - s.getMarginAt(false, 3);
    }

    /**
     * @return the insets (paddings) of the label's normal style
     */
    public final LayoutParams getInsets() {
        return getLayoutParams();
    }

    public final int getIconGap() {
        return gap;
    }

    public final int getIconWidth() {
        Bitmap icon = peekIcon();
        return icon == null ? 0 : icon.getWidth();
    }
}
