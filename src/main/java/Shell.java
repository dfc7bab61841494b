import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * The top-level form: a content panel and, below it, the soft-key bar (of the look-and-feel's
 * owner class). It moves the focus with the navigation keys, gives soft keys and touches of the
 * bar to the commands, and tells its listeners of game keys, pointer releases and commands.
 */
public class Shell extends Form2 {
    private final Form2 panel = new Form2(new FlowLayout());
    private final OverlayLayer dialogLayer = new OverlayLayer();
    final ImageCache imageCache = new ImageCache();
    public final SoftKeyBar commandBar;
    public Item2 titleBar;
    private Item2 focused;
    private Item2 focusFrame;
    private Item2 pressed;
    private Form2 dragged;
    private int pressedSoftKey;
    private final Hashtable keyListeners = new Hashtable();
    private final Vector pointerListeners = new Vector();
    private final Vector commandListeners = new Vector();

    public Shell() {
        super(new BorderLayout());
        try {
            commandBar = (SoftKeyBar) ThemeManager.getInstance().getLookAndFeel().getOwnerClass().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
        super.add("Center", panel);
        super.add("South", commandBar);
    }

    public final Form2 getPanel() {
        return panel;
    }

    public void setLayout(LayoutManager layout) {
        panel.setLayout(layout);
    }

    public void add(Item2 item) {
        panel.add(item);
    }

    /**
     * Adds to the content panel; the "North" item is the title bar.
     */
    public void add(Object constraint, Item2 item) {
        panel.add(constraint, item);
        if ("North".equals(constraint)) {
            titleBar = item;
        }
    }

    /**
     * Takes an item away from the container that holds it.
     */
    public void remove(Item2 item) {
        if (item.getParent() == this) {
            super.remove(item);
        } else if (item.getParent() != null) {
            item.getParent().remove(item);
        }
    }

    public final void repaint(int x, int y, int w, int h) {
        repaint();
    }

    public final OverlayLayer getDialogLayer() {
        return dialogLayer;
    }

    public final Item2 getBottomBar() {
        return commandBar;
    }

    /**
     * Shows the content without the soft-key bar, or with it.
     */
    public final void setFullScreen(boolean fullScreen) {
        commandBar.setVisible(!fullScreen);
        setDirty(true);
        revalidate();
    }

    // ------------------------------------------------------------------ commands and listeners

    public final void clearCommands() {
        commandBar.clear();
    }

    public final void addCommand(Command2 command, int position) {
        commandBar.setCommand(command, position);
    }

    /**
     * Adds a listener of a game action (1 up, 6 down, 2 left, 5 right, 8 fire).
     */
    public final void addListener(int gameAction, ActionSource listener) {
        Integer key = new Integer(gameAction);
        Vector v = (Vector) keyListeners.get(key);
        if (v == null) {
            keyListeners.put(key, v = new Vector());
        }
        if (!v.contains(listener)) {
            v.addElement(listener);
        }
    }

    public final void removeListener(int gameAction, ActionSource listener) {
        Vector v = (Vector) keyListeners.get(new Integer(gameAction));
        if (v != null) {
            v.removeElement(listener);
        }
    }

    /**
     * Adds a listener of pointer releases.
     */
    public final void addActionSource(ActionSource listener) {
        if (!pointerListeners.contains(listener)) {
            pointerListeners.addElement(listener);
        }
    }

    public final void removeActionSource(ActionSource listener) {
        pointerListeners.removeElement(listener);
    }

    /**
     * Adds a listener of the commands that have no listener of their own.
     */
    public final void attach(ActionSource listener) {
        if (!commandListeners.contains(listener)) {
            commandListeners.addElement(listener);
        }
    }

    public final void detach(ActionSource listener) {
        commandListeners.removeElement(listener);
    }

    private static void fire(Vector listeners, ActionEvent event) {
        if (listeners == null) {
            return;
        }
        Object[] copy = new Object[listeners.size()];
        listeners.copyInto(copy);
        for (int i = 0; i < copy.length && !event.isConsumed(); i++) {
            ((ActionSource) copy[i]).onUpdate(event);
        }
    }

    /**
     * Runs the command that is the event's source.
     */
    public void dispatchAction(ActionEvent event) {
        if (!(event.getSource() instanceof Command2)) {
            return;
        }
        Command2 command = (Command2) event.getSource();
        if (!command.isEnabled()) {
            return;
        }
        if (command.getListener() != null) {
            command.fire(event);
        } else {
            fire(commandListeners, event);
        }
    }

    /**
     * Runs the command of a soft key.
     *
     * @return whether the key is a soft key with a command
     */
    public final boolean handleSoftKey(int keyCode) {
        Command2 command = commandBar.isVisible() ? commandBar.getCommandForKey(keyCode) : null;
        if (command != null) {
            dispatchAction(new ActionEvent(command));
        }
        return command != null;
    }

    // ------------------------------------------------------------------ focus

    public final Item2 getFocused() {
        return focused;
    }

    /**
     * Moves the focus to the item (or the item taking the focus for it); null clears it.
     */
    public final void setFocus(Item2 item) {
        Item2 target = item == null ? null : item.getFocusTarget();
        if (target == focused) {
            return;
        }
        Item2 old = focused;
        focused = target;
        if (old != null) {
            old.setShowFocus(false);
        }
        if (target != null) {
            target.setShowFocus(true);
            for (Form2 p = target.getParent(); p != null; p = p.getParent()) {
                p.scrollToVisible(target);
            }
        }
        repaint();
    }

    /**
     * The item (the screen's frame) that takes the focus at the first navigation key while no item
     * of the screen has it; null or on false: the first focusable item.
     */
    public final void setFocusFrame(Item2 frame, boolean on) {
        focusFrame = on ? frame : null;
    }

    /**
     * Moves the focus in the direction of a game action.
     */
    protected void traverse(int gameAction, int keyCode) {
        Item2 next = focused == null ? null : focused.getNeighbor(gameAction);
        if (focusFrame != null && (focused == null || focused.getScreen() != this)) {
            next = focusFrame;
        } else if (next == null) {
            Vector items = new Vector();
            if (panel.isFocusable()) {
                items.addElement(panel);
            }
            panel.collectFocusable(items);
            if (items.isEmpty()) {
                return;
            }
            int index = focused == null ? -1 : items.indexOf(focused);
            boolean forward = gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT;
            int i = index < 0 ? 0 : forward ? index + 1 : index - 1;
            // a container that hands its focus to the focused item is passed over
            while (focused != null && i >= 0 && i < items.size() && ((Item2) items.elementAt(i)).getFocusTarget() == focused) {
                i += forward ? 1 : -1;
            }
            if (i < 0 || i >= items.size()) {
                return;
            }
            next = (Item2) items.elementAt(i);
            if ((gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT) && focused != null
                    && next.getScreenY() != focused.getScreenY()) {
                return;
            }
        }
        setFocus(next);
    }

    // ------------------------------------------------------------------ keys

    public void keyPressed(int keyCode) {
        if (commandBar.isVisible() && commandBar.getCommandForKey(keyCode) != null) {
            pressedSoftKey = keyCode;
            return;
        }
        if (focused != null && focused.isActive()) {
            focused.keyPressed(keyCode);
            if (focused != null && focused.handlesKey(keyCode)) {
                return;
            }
        }
        int action = Display2.getInstance().getGameAction(keyCode);
        if (action == Canvas.UP || action == Canvas.DOWN || action == Canvas.LEFT || action == Canvas.RIGHT) {
            traverse(action, keyCode);
        }
    }

    public void keyReleased(int keyCode) {
        if (pressedSoftKey == keyCode && keyCode != 0) {
            pressedSoftKey = 0;
            handleSoftKey(keyCode);
            return;
        }
        if (focused != null && focused.isActive()) {
            focused.keyReleased(keyCode);
        }
        int action = Display2.getInstance().getGameAction(keyCode);
        if (action != 0) {
            fire((Vector) keyListeners.get(new Integer(action)), new ActionEvent(this, -1, -1, action));
        }
    }

    public void keyRepeated(int keyCode) {
        if (focused != null && focused.isActive()) {
            focused.keyRepeated(keyCode);
            if (focused != null && focused.handlesKey(keyCode)) {
                return;
            }
        }
        int action = Display2.getInstance().getGameAction(keyCode);
        if (action == Canvas.UP || action == Canvas.DOWN) {
            traverse(action, keyCode);
        }
    }

    // ------------------------------------------------------------------ pointer

    public void pointerPressed(int x, int y) {
        pressed = null;
        dragged = null;
        if (commandBar.contains(x, y)) {
            return;
        }
        Item2 item = getItemAt(x, y);
        if (item != null && item.isPassive()) {
            return;
        }
        Item2 target = item;
        while (target != null && !target.isFocusable()) {
            target = target.getParent();
        }
        pressed = target != null ? target : item;
        for (Item2 p = item; p != null; p = p.getParent()) {
            if (p instanceof Form2 && p != this && p != panel) {
                dragged = (Form2) p;
                break;
            }
        }
        if (pressed != null) {
            if (target != null) {
                setFocus(target);
            }
            pressed.pointerPressed(x, y);
        }
        if (dragged != null && dragged != pressed) {
            dragged.pointerPressed(x, y);
        }
    }

    public void pointerDragged(int x, int y) {
        if (pressed != null) {
            pressed.pointerDragged(x, y);
        }
        if (dragged != null && dragged != pressed) {
            dragged.pointerDragged(x, y);
        }
    }

    /**
     * Drops the press of an item (the canvas was hidden before the release).
     */
    final void releasePointer() {
        if (pressed != null) {
            pressed.resetTouch();
        }
        pressed = null;
        dragged = null;
    }

    public void pointerReleased(int x, int y) {
        Command2 command = commandBar.isVisible() ? commandBar.getCommandAt(x, y) : null;
        if (command != null) {
            dispatchAction(new ActionEvent(command, x, y));
            return;
        }
        if (pressed != null) {
            if (pressed.contains(x, y)) {
                pressed.pointerReleased(x, y);
            } else {
                pressed.resetTouch();
            }
        }
        if (dragged != null && dragged != pressed) {
            dragged.pointerReleased(x, y);
        }
        pressed = null;
        dragged = null;
        fire(pointerListeners, new ActionEvent(this, x, y));
    }
}
