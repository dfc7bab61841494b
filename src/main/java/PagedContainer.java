/**
 * A container showing one of its pages at a time (laid out by RowLayout): the current page and the
 * paging direction (0 and 1 sideways, others up and down).
 */
public final class PagedContainer extends Form2 {
    private int orientation;
    private int currentPage;

    public PagedContainer(int orientation) {
        this.orientation = orientation;
        setLayout(new RowLayout(this));
    }

    static int getOrientation(PagedContainer container) {
        return container.orientation;
    }

    static int getCurrentPage(PagedContainer container) {
        return container.currentPage;
    }
}
