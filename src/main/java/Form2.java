import java.util.Vector;
import javax.microedition.lcdui.Canvas;

/**
 * The container: children laid out by a LayoutManager, painted in order, scrolled by scrollX and
 * scrollY; one child may be named to take the focus given to the container.
 */
public class Form2 extends Item2 {
    private final Vector children = new Vector();
    private LayoutManager layout;
    public int scrollX;
    public int scrollY;
    private boolean scrollableX;
    private boolean scrollableY;
    private Item2 focusedItem;
    private int dragY = -1;

    public Form2() {
        this(new FlowLayout());
    }

    public Form2(LayoutManager layout) {
        this.layout = layout;
    }

    public void setLayout(LayoutManager layout) {
        this.layout = layout;
        setDirty(true);
    }

    public final LayoutManager getLayout() {
        return layout;
    }

    // ------------------------------------------------------------------ children

    public void add(Item2 item) {
        insertAt(children.size(), item);
    }

    /**
     * Adds an item with a constraint of the layout ("North", "South", "East", "West", "Center").
     */
    public void add(Object constraint, Item2 item) {
        layout.addLayoutComponent(constraint, item, this);
        insertAt(children.size(), item);
    }

    public void insertAt(int index, Item2 item) {
        if (item.parent != null) {
            item.parent.remove(item);
        }
        children.insertElementAt(item, index);
        item.parent = this;
        item.onAttached();
        item.onAdded();
        setDirty(true);
    }

    public void remove(Item2 item) {
        if (!children.contains(item)) {
            return;
        }
        item.onDetached();
        item.onRemoved();
        children.removeElement(item);
        layout.removeLayoutComponent(item);
        item.parent = null;
        if (focusedItem == item) {
            focusedItem = null;
        }
        setDirty(true);
    }

    public void removeAll() {
        while (!children.isEmpty()) {
            remove((Item2) children.lastElement());
        }
        scrollX = 0;
        scrollY = 0;
    }

    /**
     * Puts a new item in the place (and layout constraint) of an old one.
     */
    public void replace(Item2 old, Item2 item) {
        int index = children.indexOf(old);
        if (index < 0) {
            return;
        }
        Object constraint = layout.getConstraint(old);
        remove(old);
        if (constraint != null) {
            layout.addLayoutComponent(constraint, item, this);
        }
        insertAt(index, item);
        revalidate();
    }

    public final boolean contains(Item2 item) {
        return children.contains(item);
    }

    public final Item2 getItem(int index) {
        return (Item2) children.elementAt(index);
    }

    public final int size() {
        return children.size();
    }

    public final Vector getChildren() {
        return children;
    }

    /**
     * Shows an overlay panel above the other children.
     */
    public final void addOverlay(Displayable2 overlay) {
        if (!children.contains(overlay)) {
            add(overlay);
        } else {
            children.removeElement(overlay);
            children.addElement(overlay);
        }
    }

    // ------------------------------------------------------------------ layout

    protected ImageSize calculateSize() {
        return layout.preferredSize(this);
    }

    public void setDirty(boolean dirty) {
        super.setDirty(dirty);
        if (dirty && parent != null) {
            parent.setDirty(true);
        }
    }

    /**
     * Lays out the children again, and theirs, and repaints.
     */
    public void revalidate() {
        layoutContainer();
        repaint();
    }

    final void layoutContainer() {
        layout.layoutChildren(this);
        for (int i = 0; i < children.size(); i++) {
            Item2 child = (Item2) children.elementAt(i);
            if (child instanceof Form2) {
                ((Form2) child).layoutContainer();
            }
        }
        clampScroll();
    }

    /**
     * @return the width the layout may use (the preferred width when scrolling sideways)
     */
    public final int getAvailableWidth() {
        return scrollableX ? Math.max(getWidth(), getPreferredWidth()) : getWidth();
    }

    public final int getAvailableHeight() {
        return scrollableY ? Math.max(getHeight(), getPreferredHeight()) : getHeight();
    }

    /**
     * @return the room the vertical scroll bar takes at the side
     */
    public final int getHorizontalInset() {
        ScrollStyle style = ThemeManager.getInstance().getLookAndFeel();
        return scrollableY && style.isScrollVisible() && getPreferredHeight() > getHeight() ? style.getScrollExtent() : 0;
    }

    /**
     * @return the room the horizontal scroll bar takes at the bottom
     */
    public final int getVerticalInset() {
        ScrollStyle style = ThemeManager.getInstance().getLookAndFeel();
        return scrollableX && style.isScrollVisible() && getPreferredWidth() > getWidth() ? style.getScrollExtent() : 0;
    }

    /**
     * Lets the display tick an animation of an item of this container.
     */
    public final void startAnimation(Animated animation) {
        Display2.getInstance().registerAnimated(animation);
    }

    public final void removeAnimation(Animated animation) {
        Display2.getInstance().deregisterAnimated(animation);
    }

    // ------------------------------------------------------------------ scrolling

    public void setScrollable(boolean scrollable) {
        scrollableY = scrollable;
    }

    public final void setScrollableY(boolean scrollable) {
        scrollableY = scrollable;
    }

    public final int getScrollOffset() {
        return scrollY;
    }

    private void clampScroll() {
        int maxY = Math.max(0, getPreferredHeight() - getHeight());
        if (!scrollableY || scrollY > maxY) {
            scrollY = scrollableY ? maxY : 0;
        }
        if (scrollY < 0) {
            scrollY = 0;
        }
    }

    /**
     * Scrolls so that the child (or the child holding the item) is seen.
     */
    final void scrollToVisible(Item2 item) {
        while (item != null && item.parent != this) {
            item = item.parent;
        }
        if (item == null || !scrollableY) {
            return;
        }
        if (item.getY() < scrollY) {
            scrollY = item.getY();
        } else if (item.getY() + item.getHeight() > scrollY + getHeight()) {
            scrollY = Math.min(item.getY(), item.getY() + item.getHeight() - getHeight());
        }
        clampScroll();
    }

    /**
     * Scrolls the content a line up (1) or down (6).
     *
     * @param target unused, the content scrolls as a whole
     */
    public final void handleGameAction(int gameAction, Object target) {
        int step = getStyle().getFont().getHeight();
        if (gameAction == Canvas.UP) {
            scrollY -= step;
        } else if (gameAction == Canvas.DOWN) {
            scrollY += step;
        }
        clampScroll();
        repaint();
    }

    // ------------------------------------------------------------------ focus

    public final void setFocusedItem(Item2 item) {
        focusedItem = item;
    }

    /**
     * @return whether the item named to take this container's focus has it (the container is then shown focused)
     */
    final boolean showsFocus() {
        Item2 target = focusedItem == null ? null : focusedItem.getFocusTarget();
        return target != null && target.isFocused();
    }

    public Item2 getFocusTarget() {
        if (focusedItem != null && focusedItem.getFocusTarget() != null) {
            return focusedItem.getFocusTarget();
        }
        if (isFocusable()) {
            return this;
        }
        for (int i = 0; i < children.size(); i++) {
            Item2 target = ((Item2) children.elementAt(i)).getFocusTarget();
            if (target != null) {
                return target;
            }
        }
        return null;
    }

    /**
     * @return the item of this container's tree that has the focus now, or null
     */
    public final Item2 getFocusedChild() {
        Shell shell = getScreen();
        Item2 item = shell == null ? null : shell.getFocused();
        for (Item2 p = item; p != null; p = p.getParent()) {
            if (p.getParent() == this) {
                return item;
            }
        }
        return null;
    }

    /**
     * The focus leaves with the container that holds it (a screen taken off the pane keeps no keys).
     */
    void onRemoved() {
        if (getFocusedChild() != null) {
            getScreen().setFocus((Item2) null);
        }
        super.onRemoved();
    }

    /**
     * Collects the focusable items of the tree in their order.
     */
    final void collectFocusable(Vector out) {
        for (int i = 0; i < children.size(); i++) {
            Item2 child = (Item2) children.elementAt(i);
            if (!child.isVisible()) {
                continue;
            }
            if (child.isFocusable()) {
                out.addElement(child);
            }
            if (child instanceof Form2 && !child.isPassive()) {
                ((Form2) child).collectFocusable(out);
            }
        }
    }

    // ------------------------------------------------------------------ painting

    public void paint(Painter g) {
        g.shift(getX() - scrollX, getY() - scrollY);
        for (int i = 0; i < children.size(); i++) {
            ((Item2) children.elementAt(i)).paintComponent(g);
        }
        g.shift(scrollX - getX(), scrollY - getY());
        if (scrollableY && getPreferredHeight() > getHeight()) {
            ThemeManager.getInstance().getLookAndFeel().paintScrollBar(g, this);
        }
    }

    // ------------------------------------------------------------------ input

    /**
     * @return the deepest visible item at the screen point, or null
     */
    public final Item2 getItemAt(int x, int y) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Item2 child = (Item2) children.elementAt(i);
            if (child.contains(x, y)) {
                if (child instanceof Form2 && !child.isPassive()) {
                    Item2 inner = ((Form2) child).getItemAt(x, y);
                    if (inner != null) {
                        return inner;
                    }
                }
                return child;
            }
        }
        return null;
    }

    public void pointerPressed(int x, int y) {
        dragY = y;
        super.pointerPressed(x, y);
    }

    /**
     * Drags the content of a scrolling container.
     */
    public void pointerDragged(int x, int y) {
        if (scrollableY && dragY >= 0) {
            scrollY += dragY - y;
            dragY = y;
            clampScroll();
            repaint();
        }
        super.pointerDragged(x, y);
    }

    public void pointerReleased(int x, int y) {
        dragY = -1;
        super.pointerReleased(x, y);
    }
}
