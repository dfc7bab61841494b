import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A panel shown over the current screen (menu, popup, dialog): NavigationPane puts it on its
 * dialog stack, shows its commands on the soft keys and gives it the keys and touches first.
 * It moves the focus among its own items and gives fire and touches to them.
 */
public class Displayable2 extends Form2 {
    private Command2[] commands;
    private boolean closed;
    private boolean fixedSize;
    private boolean titleVisible = true;
    private Item2 pressed;
    // the focus of the screen below, given back on close
    private Item2 previousFocus;

    public Displayable2() {
        this(new BorderLayout());
    }

    public Displayable2(LayoutManager layout) {
        super(layout);
    }

    /**
     * @return the soft-key commands, made once by createCommands()
     */
    public Command2[] getCommands() {
        if (commands == null) {
            commands = createCommands();
        }
        return commands;
    }

    protected Command2[] createCommands() {
        return new Command2[0];
    }

    /**
     * @return the container the panel is shown in
     */
    public final Form2 getContainer() {
        return getParent();
    }

    /**
     * Keeps the size given by setPreferredSize instead of following the content.
     */
    public final void setFixedSize(boolean fixed) {
        fixedSize = fixed;
    }

    protected final ImageSize calculateSize() {
        return computePreferredSize();
    }

    /**
     * The preferred-size hook of panels: the content's size by default.
     */
    protected ImageSize computePreferredSize() {
        return super.calculateSize();
    }

    /**
     * @return where NavigationPane.showPopup puts the panel: 3 at the right side, others at the left
     */
    public int getLayoutType() {
        return 0;
    }

    public void setPreferredSize(ImageSize size) {
        super.setPreferredSize(size);
        setWidth(getPreferredWidth());
        setHeight(getPreferredHeight());
    }

    /**
     * Whether the panel leaves the title bar of the screen visible above it.
     */
    public final void setTitleVisible(boolean visible) {
        titleVisible = visible;
    }

    /**
     * @return the row height of a menu shown in the panel
     */
    public int getItemHeight() {
        return getStyle().getFont().getHeight() + getPadding(0) + getPadding(1);
    }

    /**
     * @return the least row height that suits a finger on a touch screen
     */
    public final int getTouchRowHeight() {
        return Display2.getInstance().getSizeClass() >= 30 ? 40 : 28;
    }

    /**
     * @return the height of the panel's header: its top padding, none when the title is hidden
     */
    public final int getHeaderHeight() {
        return titleVisible ? getPadding(0) : 0;
    }

    /**
     * Takes the size of the content (unless fixed, at most the room below the title bar) and lays it out.
     */
    public void doLayout() {
        if (!fixedSize) {
            int room = Display2.getInstance().getHeight();
            NavigationPane pane = AppController.getInstance().startupScreen;
            if (titleVisible && pane != null && pane.titleBar != null) {
                room -= pane.titleBar.getHeight();
            }
            setWidth(Math.min(getPreferredWidth(), Display2.getInstance().getWidth()));
            setHeight(Math.min(getPreferredHeight(), room));
        }
        setScrollable(getPreferredHeight() > getHeight());
        layoutContainer();
    }

    public final boolean isShown() {
        return !closed && getParent() != null;
    }

    public final boolean isClosed() {
        return closed;
    }

    /**
     * Takes the panel off the screen (through dismiss()).
     */
    public void close() {
        dismiss();
    }

    /**
     * Takes the panel off the screen and the dialog stack.
     */
    public void dismiss() {
        if (closed) {
            return;
        }
        closed = true;
        Form2 container = getParent();
        if (container != null) {
            container.remove(this);
            container.repaint();
        }
        NavigationPane pane = AppController.getInstance().startupScreen;
        if (pane != null) {
            pane.popDialog(this);
            if (previousFocus != null && previousFocus.getScreen() == pane) {
                pane.setFocus(previousFocus);
            }
        }
        previousFocus = null;
    }

    void onAttached() {
        super.onAttached();
        closed = false;
        Shell shell = getScreen();
        Vector items = new Vector();
        collectFocusable(items);
        // a panel with nothing to focus leaves the focus where it is (a field keeps it, unchecked)
        if (shell != null && !items.isEmpty() && !isFocusOwner(shell.getFocused())) {
            previousFocus = shell.getFocused();
            shell.setFocus((Item2) items.elementAt(0));
        }
    }

    private boolean isFocusOwner(Item2 item) {
        for (; item != null; item = item.getParent()) {
            if (item == this) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the focus with the navigation keys and gives fire to the focused item.
     *
     * @param key a game action (1 up, 6 down, 2 left, 5 right, 8 fire) or a key code
     * @return whether the panel used the key
     */
    public boolean handleKey(int key) {
        Shell shell = getScreen();
        if (shell == null) {
            return false;
        }
        Item2 focused = shell.getFocused();
        if (!isFocusOwner(focused)) {
            focused = null;
        }
        switch (key) {
            case Canvas.UP:
            case Canvas.LEFT:
            case Canvas.RIGHT:
            case Canvas.DOWN:
                Vector items = new Vector();
                collectFocusable(items);
                if (items.isEmpty()) {
                    return false;
                }
                int index = items.indexOf(focused) + (key == Canvas.UP || key == Canvas.LEFT ? -1 : 1);
                if (focused == null) {
                    index = 0;
                }
                shell.setFocus((Item2) items.elementAt((index + items.size()) % items.size()));
                return true;
            case Canvas.FIRE:
                if (focused != null) {
                    int fire = Display2.canvas().getKeyCode(Canvas.FIRE);
                    focused.keyPressed(fire);
                    focused.keyReleased(fire);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Paints the children, then the panel's own drawing.
     */
    public void paint(Painter g) {
        super.paint(g);
        paintMenu(g);
    }

    /**
     * Hook: the panel's own drawing over its children (a menu draws its rows here); none by default.
     */
    public void paintMenu(Painter g) {
    }

    /**
     * Hooks: a touch pressed or released on the panel (screen coordinates); a menu selects and runs its rows.
     */
    public void onPointerPressed(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    public void pointerPressed(int x, int y) {
        onPointerPressed(x, y);
        super.pointerPressed(x, y);
        Item2 item = getItemAt(x, y);
        while (item != null && item != this && !item.isFocusable()) {
            item = item.getParent();
        }
        pressed = item == this ? null : item;
        if (pressed != null) {
            getScreen().setFocus(pressed);
            pressed.pointerPressed(x, y);
        }
    }

    public void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
        if (pressed != null) {
            pressed.pointerDragged(x, y);
        }
    }

    public void pointerReleased(int x, int y) {
        onPointerReleased(x, y);
        super.pointerReleased(x, y);
        Item2 item = pressed;
        pressed = null;
        if (item != null) {
            if (item.contains(x, y)) {
                item.pointerReleased(x, y);
            } else {
                item.resetTouch();
            }
        }
    }
}
