/**
 * The popup action menu of one list entry (touch screens, ChatPanel's '#' menu): a row per action
 * of the entry's class, optionally with an arrow on its side pointing at the entry. A tap on a row or
 * fire runs the action through ActionMenuHandler (closing the menu first when it closes by itself);
 * a tap outside closes it.
 */
public final class UserMenu extends Displayable2 implements Navigable {
    // key codes of the soft keys: select (left), back (right) and clear
    public static int keySelect = -6;
    public static int keyBack = -7;
    public static int keyClear = -8;

    private static final int ARROW = 6;
    private static final int ICON = 24;

    private final ActionMenuHandler actionMenu = new ActionMenuHandler();
    private final boolean withArrow;
    private final String statsName;
    private final FontSpec font = FontRegistry.getFont(0);
    private BaseItem2 item;
    private int selected;
    private int arrowOffset;
    private boolean autoClose;
    // a menu taller than its room scrolls: the first row shown; a drag moves the rows from where it was pressed
    private int first;
    private int pressY;
    private int pressFirst;
    private boolean dragged;

    public UserMenu(String statsName) {
        this(true, statsName);
    }

    public UserMenu(boolean withArrow, String statsName) {
        this.withArrow = withArrow;
        this.statsName = statsName;
        setStyle(Fonts.createMenuStyle(1));
        setFocusable(true);
    }

    public final void registerActions(Class itemClass, MenuAction[][] actions) {
        actionMenu.registerActions(itemClass, actions);
    }

    public final void setItem(BaseItem2 item) {
        this.item = item;
        actionMenu.setCurrentItem(item);
        selected = Math.max(0, actionMenu.getActionIndex());
        pack();
    }

    public final Object getSelection() {
        return item;
    }

    public final void setArrowOffset(int offset) {
        arrowOffset = offset;
    }

    /**
     * Whether the menu closes before the chosen action runs.
     */
    public final void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    /**
     * Takes the size of the rows.
     */
    public final void pack() {
        setDirty(true);
        setWidth(getPreferredWidth());
        setHeight(getPreferredHeight());
    }

    private int rowHeight() {
        return Math.max(font.getHeight(), ICON) + 4;
    }

    private int visibleRows() {
        return Math.max(1, (getHeight() - getPadding(0) - getPadding(1)) / rowHeight());
    }

    /**
     * Takes the room of its container at most and stays inside it.
     */
    public final void doLayout() {
        super.doLayout();
        Form2 container = getContainer();
        if (container != null && container.getHeight() > 0) {
            setHeight(Math.min(getHeight(), container.getHeight()));
            setY(Math.max(0, Math.min(getY(), container.getHeight() - getHeight())));
        }
    }

    private MenuAction[] actions() {
        MenuAction[] actions = actionMenu.getActions();
        return actions == null ? new MenuAction[0] : actions;
    }

    private String label(MenuAction action) {
        return AppController.getInstance().getStringById(action.labelId);
    }

    protected ImageSize computePreferredSize() {
        MenuAction[] actions = actions();
        int width = 0;
        for (int i = 0; i < actions.length; i++) {
            width = Math.max(width, font.stringWidth(label(actions[i])));
        }
        return new ImageSize(width + ICON + 4 + getPadding(2) + getPadding(3) + (withArrow ? ARROW : 0),
                actions.length * rowHeight() + getPadding(0) + getPadding(1));
    }

    public final void paintBackground(Painter g) {
    }

    public final void paint(Painter g) {
        boolean rtl = AppController.rightToLeft;
        int arrow = withArrow ? ARROW : 0;
        int x = getX() + (rtl ? 0 : arrow);
        int y = getY();
        int w = getWidth() - arrow;
        int h = getHeight();
        g.setColor(0xffffff);
        g.fillRect(x, y, w, h);
        g.setColor(0x37945f);
        g.drawRect(x, y, w - 1, h - 1);
        if (withArrow) {
            int tipY = y + Math.max(ARROW, Math.min(arrowOffset, h - ARROW));
            int baseX = rtl ? x + w - 1 : x;
            int tipX = rtl ? baseX + ARROW : baseX - ARROW;
            g.setColor(0xffffff);
            g.fillTriangle(baseX, tipY - ARROW, tipX, tipY, baseX, tipY + ARROW);
            g.setColor(0x37945f);
            g.drawLine(baseX, tipY - ARROW, tipX, tipY);
            g.drawLine(tipX, tipY, baseX, tipY + ARROW);
        }
        MenuAction[] actions = actions();
        int rowY = y + getPadding(0);
        int rowH = rowHeight();
        int rows = visibleRows();
        // the focused row in view
        first = Math.max(0, Math.min(Math.max(first, selected - rows + 1), Math.min(selected, actions.length - rows)));
        g.setStyle(font);
        for (int i = first; i < actions.length && i < first + rows; i++, rowY += rowH) {
            if (i == selected) {
                g.setColor(0xf1ffd9);
                g.fillRect(x + 1, rowY, w - 2, rowH);
            }
            int iconX = rtl ? x + w - getPadding(3) - ICON : x + getPadding(2);
            Bitmap icon = actions[i].icon;
            if (icon != null) {
                g.drawImage(icon, iconX + (ICON - icon.getWidth()) / 2, rowY + (rowH - icon.getHeight()) / 2);
            }
            String text = label(actions[i]);
            int textX = rtl ? iconX - 4 - font.stringWidth(text) : iconX + ICON + 4;
            g.setColor(0);
            g.drawStringAt(text, textX, rowY + (rowH - font.getHeight()) / 2);
        }
    }

    private int rowAt(int x, int y) {
        if (!contains(x, y)) {
            return -1;
        }
        int row = (y - getScreenY() - getPadding(0)) / rowHeight();
        return row >= 0 && row < visibleRows() && first + row < actions().length ? first + row : -1;
    }

    /**
     * Closing gives the screen under the menu its taps back: the list screen that opened it stops waiting for it.
     */
    public final void close() {
        super.close();
        BaseItem screen = AppController.getInstance().startupScreen.getCurrentScreen();
        if (screen != null) {
            screen.resume();
        }
    }

    private void choose(int index) {
        if (autoClose) {
            close();
        }
        actionMenu.selectItem(index, statsName);
        close();
    }

    public final boolean handleKey(int key) {
        int count = actions().length;
        switch (key) {
            case 1:
            case 6:
                if (count > 0) {
                    selected = (selected + (key == 1 ? count - 1 : 1)) % count;
                    repaint();
                }
                return true;
            case 8:
                if (selected < count) {
                    choose(selected);
                }
                return true;
            default:
                if (key == 2 || key == 5 || key == keyBack || key == keyClear) {
                    close();
                    return true;
                }
                return false;
        }
    }

    /**
     * Runs the action of the row at the screen point; a point outside the rows closes the menu.
     */
    public final void handlePointer(int x, int y) {
        if (isClosed()) {
            return;
        }
        int row = rowAt(x, y);
        if (row >= 0) {
            choose(row);
        } else {
            close();
        }
    }

    public final void pointerPressed(int x, int y) {
        pressY = y;
        pressFirst = first;
        dragged = false;
        int row = rowAt(x, y);
        if (row >= 0) {
            selected = row;
            repaint();
        }
    }

    public final void pointerDragged(int x, int y) {
        int rows = visibleRows();
        if (rows < actions().length && Math.abs(y - pressY) >= rowHeight() / 2) {
            // the rows follow the finger; the focused row stays among those shown
            dragged = true;
            first = Math.max(0, Math.min(pressFirst + (pressY - y) / rowHeight(), actions().length - rows));
            selected = Math.max(first, Math.min(selected, first + rows - 1));
        }
        int row = rowAt(x, y);
        if (row >= 0) {
            selected = row;
        }
        repaint();
    }

    public final void pointerReleased(int x, int y) {
        if (!dragged) {
            handlePointer(x, y);
        }
    }
}
