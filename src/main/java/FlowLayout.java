/**
 * Lays out the children in rows from the start side, each at its preferred size, beginning a new
 * row when one is full; rows may be centred, and children centred in the row's height.
 */
public final class FlowLayout extends LayoutManager {
    private boolean centered;
    private boolean middle;

    public FlowLayout() {
    }

    /**
     * @param alignment 4 centres the rows; other values start them at the start side
     */
    public FlowLayout(byte alignment) {
        centered = alignment == 4;
    }

    public final void setCentered() {
        centered = true;
    }

    /**
     * Centres the children vertically in the container.
     */
    public final void alignMiddle() {
        middle = true;
    }

    public final void layoutChildren(Form2 parent) {
        LayoutParams s = parent.getStyle();
        boolean rtl = parent.isRightToLeft();
        int left = s.getPaddingAt(rtl, 2);
        int width = parent.getWidth() - left - s.getPaddingAt(rtl, 3);
        int top = s.getPaddingAt(false, 0);
        int count = parent.size();
        int rowStart = 0;
        int y = top;
        while (rowStart < count) {
            int rowWidth = 0;
            int rowHeight = 0;
            int end = rowStart;
            while (end < count) {
                Item2 item = parent.getItem(end);
                int w = item.isFullWidth() ? width : item.getTotalWidth();
                if (end > rowStart && (rowWidth + w > width || item.isFullWidth())) {
                    break;
                }
                rowWidth += w;
                rowHeight = Math.max(rowHeight, item.getTotalHeight());
                end++;
                if (item.isFullWidth()) {
                    break;
                }
            }
            if (middle && rowStart == 0 && end == count) {
                y = top + Math.max(0, (parent.getHeight() - top - s.getPaddingAt(false, 1) - rowHeight) / 2);
            }
            int x = centered ? left + Math.max(0, (width - rowWidth) / 2) : left;
            for (int i = rowStart; i < end; i++) {
                Item2 item = parent.getItem(i);
                LayoutParams m = item.getStyle();
                int w = item.isFullWidth() ? width - m.getMarginAt(rtl, 2) - m.getMarginAt(rtl, 3)
                        : Math.min(item.getPreferredWidth(), width);
                int h = item.getPreferredHeight();
                int itemX = x + m.getMarginAt(rtl, 2);
                item.setX(rtl ? parent.getWidth() - itemX - w : itemX);
                item.setY(y + m.getMarginAt(false, 0) + (rowHeight - item.getTotalHeight()) / 2);
                item.setWidth(w);
                item.setHeight(h);
                x += w + m.getMarginAt(rtl, 2) + m.getMarginAt(rtl, 3);
            }
            y += rowHeight;
            rowStart = end;
        }
    }

    public final ImageSize preferredSize(Form2 parent) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < parent.size(); i++) {
            Item2 item = parent.getItem(i);
            width += item.getTotalWidth();
            height = Math.max(height, item.getTotalHeight());
        }
        LayoutParams s = parent.getStyle();
        return new ImageSize(width + s.getPaddingAt(false, 2) + s.getPaddingAt(false, 3),
                height + s.getPaddingAt(false, 0) + s.getPaddingAt(false, 1));
    }
}
