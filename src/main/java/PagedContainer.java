/**
 * A container showing one of its pages at a time (laid out by RowLayout): the current page and the
 * paging direction (0 and 1 sideways, others up and down). A drag of the pages longer than a third of
 * the view flips to the next or previous page (PositionListener), which then scrolls into place.
 */
public final class PagedContainer extends Form2 {
    /** The form holding the pages: the container itself. */
    final PagedContainer list = this;
    int scrollMode;
    int page;
    boolean dragging;
    /** The scroll under way (from, to), or null. */
    Tween motion;

    public PagedContainer(int scrollMode) {
        this.scrollMode = scrollMode;
        setLayout(new RowLayout(this));
    }

    static int getOrientation(PagedContainer container) {
        return container.scrollMode;
    }

    static int getCurrentPage(PagedContainer container) {
        return container.page;
    }

    final int getViewHeight() {
        return getHeight();
    }

    /**
     * Scrolls the pages from one offset to another within a third of a second.
     */
    final void animateScroll(int from, int to) {
        motion = new Tween(from, to, 300L);
        startAnimation(this);
    }

    public final boolean animate() {
        if (motion == null) {
            return false;
        }
        scrollY = motion.getValue();
        if (motion.isFinished()) {
            motion = null;
            removeAnimation(this);
        }
        return true;
    }
}
