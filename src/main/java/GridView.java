import java.util.Vector;
import javax.microedition.lcdui.Canvas;

/**
 * A scrolling list (or, with a fixed item size, a grid) over an ItemList: one focusable cell per
 * entry, each painted by the ComponentFactory with the entry, its index and whether it is
 * focused. The focused cell is the model's selection; the navigation keys move it from cell to cell.
 * Load listeners hear of scrolling so that more entries can be fetched.
 */
public class GridView extends Form2 implements Observer {
    private ItemList model;
    private ComponentFactory factory;
    private int itemWidth;
    private int itemHeight;
    private final Vector loadListeners = new Vector();
    // the key that moved the focus from one cell to another, until it is released
    private int usedKey;
    private int pressY;
    private boolean dragged;

    public GridView() {
        super(new BoxLayout(2));
        setScrollable(true);
    }

    public final void setComponentFactory(ComponentFactory factory) {
        this.factory = factory;
        changed();
    }

    public final void setStyle(GridStyle style) {
        setComponentFactory(style);
    }

    /**
     * Shows the entries as a grid of cells of this size.
     */
    public final void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        setLayout(new FlowLayout());
    }

    public final void setModel(ItemList model) {
        if (this.model != null) {
            this.model.removeObserver(this);
        }
        this.model = model;
        if (model != null) {
            model.addObserver(this);
        }
        changed();
        if (model != null && getFocusedChild() != null) {
            setSelectedIndex(model.getSelectedIndex()); // the focus drawn goes with the new entries' selection
        }
    }

    public final ItemList getModel() {
        return model;
    }

    public final void addListener(LoadListener listener) {
        if (!loadListeners.contains(listener)) {
            loadListeners.addElement(listener);
        }
    }

    public final void removeListener(LoadListener listener) {
        loadListeners.removeElement(listener);
    }

    final void scrolled() {
        for (int i = 0; i < loadListeners.size(); i++) {
            ((LoadListener) loadListeners.elementAt(i)).onScroll();
        }
    }

    /**
     * The model changed: one cell per entry, measured again.
     */
    public final void onDataChanged(int type, int index, Object payload) {
        changed();
    }

    private void changed() {
        int count = model == null ? 0 : model.size();
        while (size() > count) {
            remove(getItem(size() - 1));
        }
        while (size() < count) {
            add(new Cell(this, size()));
        }
        for (int i = 0; i < count; i++) {
            getItem(i).setDirty(true);
        }
        setDirty(true);
        if (getScreen() != null) {
            Display2.getInstance().relayout();
        }
        scrolled();
    }

    final Object valueAt(int index) {
        return model == null ? null : model.getItem(index);
    }

    /**
     * @return the entry shown by the cell holding the item, or null
     */
    public static Object itemOf(Item2 item) {
        for (; item != null; item = item.getParent()) {
            if (item instanceof Cell) {
                Cell cell = (Cell) item;
                return cell.view.valueAt(cell.index);
            }
        }
        return null;
    }

    /**
     * @return the cell at the screen point, or null
     */
    public final Item2 itemAt(int x, int y) {
        Item2 item = getItemAt(x, y);
        return item instanceof Cell ? item : null;
    }

    /**
     * @return the cell of the entry, or null
     */
    public final Item2 findItem(Object value) {
        for (int i = 0; i < size(); i++) {
            if (valueAt(i) == value) {
                return getItem(i);
            }
        }
        return null;
    }

    public final int indexOf(Item2 cell) {
        return cell instanceof Cell && cell.getParent() == this ? ((Cell) cell).index : -1;
    }

    public final Item2 getCell(int index) {
        return index >= 0 && index < size() ? getItem(index) : null;
    }

    public final int getCellCount() {
        return size();
    }

    public final Item2 getFirstCell() {
        return getCell(0);
    }

    /**
     * Selects the entry and focuses its cell.
     */
    public final void setSelectedIndex(int index) {
        Item2 cell = getCell(index);
        Shell shell = getScreen();
        if (cell != null && shell != null) {
            shell.setFocus(cell);
        } else if (model != null) {
            model.setSelectedIndex(index);
        }
    }

    /**
     * @return the selected entry, or null
     */
    public final Object getSelectedItem() {
        return model == null ? null : model.getItem(model.getSelectedIndex());
    }

    /**
     * Scrolls the content to the offset (within its bounds).
     */
    public final void setScrollOffset(int offset) {
        scrollY = Math.max(0, Math.min(offset, getPreferredHeight() - getHeight()));
        repaint();
        scrolled();
    }

    /**
     * @return the item that holds the rows: the view itself
     */
    public final Item2 getContent() {
        return this;
    }

    /**
     * Moves the selection to the previous (1 up) or next (6 down) entry.
     *
     * @param source the event of the key, if any
     */
    public final void dispatchKey(int gameAction, Object source) {
        if (model != null && (gameAction == Canvas.UP || gameAction == Canvas.DOWN)) {
            int index = model.getSelectedIndex() + (gameAction == Canvas.UP ? -1 : 1);
            if (index >= 0 && index < model.size()) {
                setSelectedIndex(index);
            }
        }
    }

    public final int getTopInset() {
        return getPadding(0);
    }

    public final int getViewHeight() {
        return getHeight();
    }

    public final ImageSize getContentSize() {
        return new ImageSize(getPreferredWidth(), getPreferredHeight());
    }

    public void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        pressY = y;
        dragged = false;
    }

    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        if (Math.abs(y - pressY) > 5) {
            dragged = true;
        }
        scrolled();
    }

    /**
     * @return whether the last touch dragged the list instead of tapping it
     */
    public final boolean isDragged() {
        return dragged;
    }

    /**
     * One entry of the view; the view's factory paints it.
     */
    static final class Cell extends Item2 {
        final GridView view;
        final int index;

        Cell(GridView view, int index) {
            this.view = view;
            this.index = index;
            setFocusable(true);
        }

        private Item2 render(boolean focused) {
            Object value = view.valueAt(index);
            return value == null || view.factory == null ? null : view.factory.create(value, index, focused);
        }

        protected final ImageSize calculateSize() {
            if (view.itemWidth > 0) {
                return new ImageSize(view.itemWidth, view.itemHeight);
            }
            Item2 r = render(false);
            if (r == null) {
                return new ImageSize(0, 0);
            }
            r.setDirty(true);
            // measured in the width the view gives its cells (the scroll bar's room kept where it shows)
            ScrollStyle scroll = ThemeManager.getInstance().getLookAndFeel();
            r.setWidth(view.innerWidth() - (scroll.isScrollVisible() ? scroll.getScrollExtent() : 0));
            return new ImageSize(r.getPreferredWidth(), r.getPreferredHeight());
        }

        public final void paintBackground(Painter g) {
        }

        public final void paint(Painter g) {
            Item2 r = render(isFocused());
            if (r == null) {
                return;
            }
            r.setX(getX());
            r.setY(getY());
            r.setWidth(getWidth());
            r.setHeight(getHeight());
            if (r instanceof Form2) {
                ((Form2) r).layoutContainer();
            }
            r.paintComponent(g);
        }

        final void onFocus() {
            super.onFocus();
            if (view.model != null && view.model.getSelectedIndex() != index) {
                view.model.setSelectedIndex(index);
            }
            view.scrolled();
        }

        /**
         * Moves the focus to the neighbouring cell in the direction of the key.
         */
        public final void keyPressed(int keyCode) {
            int columns = 1;
            if (view.itemWidth > 0) {
                columns = Math.max(1, view.getWidth() / view.itemWidth);
            }
            int target;
            switch (Display2.getInstance().getGameAction(keyCode)) {
                case Canvas.UP:
                    target = index - columns;
                    break;
                case Canvas.DOWN:
                    target = index + columns;
                    break;
                case Canvas.LEFT:
                    target = columns > 1 ? index - 1 : -1;
                    break;
                case Canvas.RIGHT:
                    target = columns > 1 ? index + 1 : -1;
                    break;
                default:
                    return;
            }
            Item2 cell = view.getCell(target);
            if (cell != null && getScreen() != null) {
                view.usedKey = keyCode;
                getScreen().setFocus(cell);
            }
        }

        public final void keyReleased(int keyCode) {
            view.usedKey = 0;
        }

        public final boolean handlesKey(int keyCode) {
            return keyCode != 0 && keyCode == view.usedKey;
        }
    }
}
