/**
 * Lays out up to five children: "North" and "South" across the top and bottom at their preferred
 * height, "West" and "East" at their preferred width between them, "Center" in the rest.
 */
public final class BorderLayout extends LayoutManager {
    private Item2 north;
    private Item2 south;
    private Item2 east;
    private Item2 west;
    private Item2 center;

    public BorderLayout() {
    }

    public final void addLayoutComponent(Object constraint, Item2 item, Form2 parent) {
        if ("North".equals(constraint)) {
            north = item;
        } else if ("South".equals(constraint)) {
            south = item;
        } else if ("East".equals(constraint)) {
            east = item;
        } else if ("West".equals(constraint)) {
            west = item;
        } else if ("Center".equals(constraint)) {
            center = item;
        } else {
            throw new IllegalArgumentException("unknown constraint " + constraint);
        }
    }

    public final void removeLayoutComponent(Item2 item) {
        if (item == north) {
            north = null;
        } else if (item == south) {
            south = null;
        } else if (item == east) {
            east = null;
        } else if (item == west) {
            west = null;
        } else if (item == center) {
            center = null;
        }
    }

    public final Object getConstraint(Item2 item) {
        if (item == north) {
            return "North";
        } else if (item == south) {
            return "South";
        } else if (item == east) {
            return "East";
        } else if (item == west) {
            return "West";
        }
        return item == center ? "Center" : null;
    }

    public final void layoutChildren(Form2 parent) {
        LayoutParams s = parent.getStyle();
        boolean rtl = parent.isRightToLeft();
        int left = s.getPaddingAt(rtl, 2);
        int right = parent.getWidth() - s.getPaddingAt(rtl, 3);
        int top = s.getPaddingAt(false, 0);
        int bottom = parent.getHeight() - s.getPaddingAt(false, 1);
        if (north != null && north.isVisible()) {
            place(north, left, top, right - left, north.getTotalHeight());
            top += north.getTotalHeight();
        }
        if (south != null && south.isVisible()) {
            place(south, left, bottom - south.getTotalHeight(), right - left, south.getTotalHeight());
            bottom -= south.getTotalHeight();
        }
        Item2 leftItem = rtl ? east : west;
        Item2 rightItem = rtl ? west : east;
        if (leftItem != null && leftItem.isVisible()) {
            place(leftItem, left, top, leftItem.getTotalWidth(), bottom - top);
            left += leftItem.getTotalWidth();
        }
        if (rightItem != null && rightItem.isVisible()) {
            place(rightItem, right - rightItem.getTotalWidth(), top, rightItem.getTotalWidth(), bottom - top);
            right -= rightItem.getTotalWidth();
        }
        if (center != null) {
            place(center, left, top, right - left, bottom - top);
        }
    }

    // sets the bounds of a child inside the box x, y, w, h less its margins
    private static void place(Item2 item, int x, int y, int w, int h) {
        LayoutParams m = item.getStyle();
        boolean rtl = item.isRightToLeft();
        item.setX(x + m.getMarginAt(rtl, 2));
        item.setY(y + m.getMarginAt(false, 0));
        item.setWidth(Math.max(0, w - m.getMarginAt(rtl, 2) - m.getMarginAt(rtl, 3)));
        item.setHeight(Math.max(0, h - m.getMarginAt(false, 0) - m.getMarginAt(false, 1)));
    }

    public final ImageSize preferredSize(Form2 parent) {
        int middleWidth = 0;
        int middleHeight = 0;
        Item2[] middle = {west, center, east};
        for (int i = 0; i < middle.length; i++) {
            if (middle[i] != null && middle[i].isVisible()) {
                middleWidth += middle[i].getTotalWidth();
                middleHeight = Math.max(middleHeight, middle[i].getTotalHeight());
            }
        }
        int width = middleWidth;
        int height = middleHeight;
        Item2[] ends = {north, south};
        for (int i = 0; i < ends.length; i++) {
            if (ends[i] != null && ends[i].isVisible()) {
                width = Math.max(width, ends[i].getTotalWidth());
                height += ends[i].getTotalHeight();
            }
        }
        LayoutParams s = parent.getStyle();
        return new ImageSize(width + s.getPaddingAt(false, 2) + s.getPaddingAt(false, 3),
                height + s.getPaddingAt(false, 0) + s.getPaddingAt(false, 1));
    }
}
