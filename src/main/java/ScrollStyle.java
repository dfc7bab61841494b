public abstract class ScrollStyle {
    private Item2 scrollItem;
    private Item2 hScrollItem;
    private Item2 thumbItem;
    private Item2 hThumbItem;
    private boolean pressed;
    private long scrollDelay;
    private int trackColor;
    private boolean visible;
    private int thumbAlpha;
    private boolean fade;
    private Class ownerClass;
    private static Class cachedClass;

    public ScrollStyle() {
        this.scrollDelay = 50L;
        this.trackColor = 13421772;
        this.visible = true;
        this.thumbAlpha = 150;
        this.fade = true;
        this.ownerClass = ((ScrollStyle.cachedClass == null) ? (ScrollStyle.cachedClass = loadClass("SoftKeyBar")) : ScrollStyle.cachedClass);
    }

    public void onFocusLost(final Item2 item) {
    }

    public abstract void paintButton(Painter painter, Button button);

    public abstract void paintCheckBox(Painter painter, Button button);

    public abstract void paintLabel(Painter painter, TextLabel label);

    public abstract void paintRadioButton(Painter painter, Button button);

    public abstract void paintTextField(Painter painter, TextBox2 field);

    public abstract ImageSize getButtonSize(Button button);

    public abstract ImageSize getCheckBoxSize(Button button);

    public abstract ImageSize getLabelSize(TextLabel label);

    public abstract ImageSize getRadioButtonSize(Button button);

    public abstract ImageSize getTextFieldSize(TextBox2 field, boolean preferred);

    public static void applyFontAndColor(final Painter painter, final Item2 source) {
        final LayoutParams metrics = source.getLayoutParams();
        painter.setStyle(metrics.getFont());
        painter.setColor(metrics.getTextColor());
    }

    public int getScrollExtent() {
        if (this.scrollItem == null) {
            this.initScrollItems();
        }
        final LayoutParams metrics = this.scrollItem.getLayoutParams();
        return metrics.getMarginAt(false, 2) + metrics.getMarginAt(false, 3) + metrics.getPaddingAtSide(false, 2) + metrics.getPaddingAtSide(false, 3);
    }

    public final LayoutParams getScrollMetrics() {
        return this.scrollItem.getLayoutParams();
    }

    public final LayoutParams getThumbMetrics() {
        return this.thumbItem.getLayoutParams();
    }

    public final LayoutParams getHScrollMetrics() {
        return this.hScrollItem.getLayoutParams();
    }

    public final LayoutParams getHThumbMetrics() {
        return this.hThumbItem.getLayoutParams();
    }

    public final int getTrackColor() {
        return this.trackColor;
    }

    public final boolean isScrollVisible() {
        return this.visible;
    }

    public final void setScrollVisible(final boolean visible) {
        this.visible = visible;
    }

    public final int getThumbAlpha() {
        return this.thumbAlpha;
    }

    public final Class getOwnerClass() {
        return this.ownerClass;
    }

    public final void setOwnerClass(final Class ownerClass) {
        this.ownerClass = ownerClass;
    }

    public final long getScrollDelay() {
        return this.scrollDelay;
    }

    protected void initScrollItems() {
        (this.scrollItem = new TextLabel()).setStyleName("Scroll");
        (this.hScrollItem = new TextLabel()).setStyleName("HorizontalScroll");
        (this.thumbItem = new TextLabel()).setStyleName("ScrollThumb");
        (this.hThumbItem = new TextLabel()).setStyleName("HorizontalScrollThumb");
    }

    public void resetScroll() {
        this.initScrollItems();
        Display2.getInstance().relayout();
    }

    public final void setPressed(final boolean pressed) {
        if (ThemeManager.pressedStateEnabled) {
            this.pressed = pressed;
            if (pressed) {
                Display2.requestRepaint();
            }
        }
    }

    public final boolean isPressed() {
        return this.pressed;
    }

    public final boolean isFading() {
        return this.fade;
    }

    private static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public abstract Bitmap[] getCheckBoxImages();

    public abstract void refreshTheme();

    /**
     * @return whether labels break their text into lines
     */
    public boolean wrapsText() {
        return false;
    }

    public final boolean isRtl() {
        return AppController.rightToLeft;
    }

    /**
     * Sets the width of the vertical (and height of the horizontal) scroll bar.
     */
    public final void setScrollBarSize(int size) {
        if (this.scrollItem == null) {
            this.initScrollItems();
        }
        LayoutParams[] bars = {getScrollMetrics(), getThumbMetrics()};
        for (int i = 0; i < bars.length; i++) {
            bars[i].setMarginAt(2, 0);
            bars[i].setMarginAt(3, 0);
            bars[i].setPaddingAt(2, size / 2);
            bars[i].setPaddingAt(3, size - size / 2);
        }
        LayoutParams[] hBars = {getHScrollMetrics(), getHThumbMetrics()};
        for (int i = 0; i < hBars.length; i++) {
            hBars[i].setPaddingAt(0, size / 2);
            hBars[i].setPaddingAt(1, size - size / 2);
        }
    }

    /**
     * Paints the vertical scroll bar of a scrolling container at its end side.
     */
    public void paintScrollBar(Painter g, Form2 form) {
        if (!this.visible) {
            return;
        }
        if (this.scrollItem == null) {
            this.initScrollItems();
        }
        int width = getScrollExtent();
        int x = form.isRightToLeft() ? form.getX() : form.getX() + form.getWidth() - width;
        int height = form.getHeight();
        int total = Math.max(height, form.getPreferredHeight());
        int thumbHeight = Math.max(width, height * height / total);
        int thumbY = form.getY() + (height - thumbHeight) * form.scrollY / Math.max(1, total - height);
        paintBar(g, getScrollMetrics(), x, form.getY(), width, height);
        paintBar(g, getThumbMetrics(), x, thumbY, width, thumbHeight);
    }

    private static void paintBar(Painter g, LayoutParams style, int x, int y, int w, int h) {
        ResultCallback layer = style.getLayer();
        if (layer != null) {
            layer.paint(g, new Bounds(x, y, w, h));
        } else {
            g.setColor(style.getBackgroundColor());
            g.fillRect(x, y, w, h);
        }
    }
}
