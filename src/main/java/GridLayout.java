/**
 * Lays out the children in a grid of equal cells, row by row.
 */
public final class GridLayout extends LayoutManager {
    private final int rows;
    private final int columns;

    public GridLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public final void layoutChildren(Form2 parent) {
        LayoutParams style = parent.getStyle();
        boolean rtl = parent.isRightToLeft();
        int left = style.getPaddingAt(rtl, 2);
        int top = style.getPaddingAt(false, 0);
        int cellWidth = (parent.getWidth() - left - style.getPaddingAt(rtl, 3)) / columns;
        int cellHeight = (parent.getHeight() - top - style.getPaddingAt(false, 1)) / rowCount(parent);
        for (int i = 0; i < parent.size(); i++) {
            Item2 item = parent.getItem(i);
            LayoutParams itemStyle = item.getStyle();
            int column = rtl ? columns - 1 - i % columns : i % columns;
            item.setX(left + column * cellWidth + itemStyle.getMarginAt(rtl, 2));
            item.setY(top + (i / columns) * cellHeight + itemStyle.getMarginAt(false, 0));
            item.setWidth(Math.max(0, cellWidth - itemStyle.getMarginAt(rtl, 2) - itemStyle.getMarginAt(rtl, 3)));
            item.setHeight(Math.max(0, cellHeight - itemStyle.getMarginAt(false, 0) - itemStyle.getMarginAt(false, 1)));
        }
    }

    // the rows needed for the children, at least the rows asked for
    private int rowCount(Form2 parent) {
        return Math.max(rows, (parent.size() + columns - 1) / columns);
    }

    public final ImageSize preferredSize(Form2 parent) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < parent.size(); i++) {
            width = Math.max(width, parent.getItem(i).getTotalWidth());
            height = Math.max(height, parent.getItem(i).getTotalHeight());
        }
        LayoutParams style = parent.getStyle();
        return new ImageSize(width * columns + style.getPaddingAt(false, 2) + style.getPaddingAt(false, 3),
                height * rowCount(parent) + style.getPaddingAt(false, 0) + style.getPaddingAt(false, 1));
    }
}
