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
        this.ownerClass = ((ScrollStyle.cachedClass == null) ? (ScrollStyle.cachedClass = loadClass("gw")) : ScrollStyle.cachedClass);
    }

    public void onItemChanged(final Item2 item) {
    }

    public abstract void paintTrack(Painter p0, Button p1);

    public abstract void paintThumb(Painter p0, Button p1);

    public abstract void paintFrame(Painter p0, TextLabel p1);

    public abstract void paintBorder(Painter p0, Button p1);

    public abstract void paintScroll(Painter p0, TextBox2 p1);

    public abstract Layout getTrackBounds(Button p0);

    public abstract Layout getThumbBounds(Button p0);

    public abstract Layout getFrameBounds(TextLabel p0);

    public abstract Layout getBorderBounds(Button p0);

    public abstract Layout getScrollBounds(TextBox2 p0, boolean p1);

    public static void writeScrollSize(final Painter _p, final Item2 source) {
        final LayoutParams metrics = source.getLayoutParams();
        _p.apply(metrics.getFill());
        _p.apply(metrics.getStroke());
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
        if (Theme.pressedStateEnabled) {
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
}
