import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class NavigationPane extends Shell
        implements DimensionListener {

    private final Stack screenStack;

    public final MainForm headerBar;

    private Item2 currentContent;
    private Form2 centerPanel;

    private BaseItem currentScreen;

    private StatsRecorder analytics;
    private FavoriteKey focusKey;

    // Runnables that are executed when screens are being shown
    private Hashtable onShownCallbacks;

    // set when a key press was passed on to the shell
    private boolean keyHandled = false;

    public NavigationPane() {
        screenStack = new Stack();
        onShownCallbacks = new Hashtable();

        analytics = AppController.getInstance().messenger.getStatsRecorder();

        setLayout(new BorderLayout());

        getPanel().setScrollable(false);
        setFullScreen(false);

        headerBar = new MainForm();
        add("North", headerBar);

        // center panel
        centerPanel = new Form2(new PaddedLayout());
        add("Center", centerPanel);

        // add dialogs panel
        add("South", getDialogLayer());
    }

    /**
     * Public method to show screen to the user
     *
     * @param to
     * @param stack
     */
    public final void show(BaseItem to,
                           boolean stack) {
        showScreens(new BaseItem [] { to }, stack);
    }

    /**
     * Public method to show screens to the user
     *
     * @param to
     * @param stack
     */
    public final void showScreens(BaseItem [] to,
                                  boolean stack) {
        try {

            if(currentScreen != null) {
                ImageManager.getInstance().clearQueues();
                deactivate(currentScreen);
            }

            if(stack == true && !screenStack.isEmpty()) {

                // delete screens from stack
                while(!screenStack.isEmpty()) {
                    ((BaseItem)screenStack.pop()).dispose();
                }
            }

            // push screen to the stack
            for (int i = 0; i < to.length; i++) {
                to[i].onPush();
                screenStack.push(to[i]);
            }

            // show screen
            activate(to[to.length-1], true);

            // the pane becomes the display's shell
            if(Display2.getInstance().getCurrent() != this) {
                Display2.getInstance().show(this);
            }

        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public final void setOnShown(BaseItem screen, Runnable callback) {
        onShownCallbacks.put(screen, callback);
    }

    /**
     * Pop sub screens from stack and promote user to another screen
     *
     * @param pop
     */
    public final void show(int pop) {
        deactivate(currentScreen);

        for(int i = 0; i < pop; i++) {
            ((BaseItem)screenStack.pop()).dispose();
        }

        activate(((BaseItem)screenStack.peek()), false);
    }

    private void activate(BaseItem screen, boolean setFocus) {

        if(currentContent != null) {
            centerPanel.remove(currentContent);
            setFocusFrame(null, false);
        }

        // register screen listeners
        screen.register();

        currentContent = screen.getOwnerPanel();
        centerPanel.insertAt(0, currentContent);

        // add item commands
        showCommands(screen.getCommands());

        ImageManager images = ImageManager.getInstance();
        images.applySettings(screen);

        currentScreen = screen;

        // apply panel settings
        setFullScreen(screen.isFullScreen());

        // add new listeners
        addListener(2, screen);
        addListener(5, screen);
        addListener(1, screen);

        addListener(6, screen);
        addListener(8, screen);

        addActionSource(screen);

        attach(screen);

        centerPanel.revalidate();

        Item2 frame = screen.getFrame();
        if(frame != null) {
            setFocusFrame(frame, true);

            if(setFocus) {
                setFocus(frame);
            }
        }

        centerPanel.repaint();

        // update analytics
        if(screen.getName() != null) {
            focusKey = analytics.getRecord(
                    AppController.pageVisitStat);
        }

        if(screen instanceof Proxy) {
            Proxy proxy = (Proxy)screen;
            proxy.setNavigation(this);
        }

        Vector dialogs;
        if(!(dialogs = AppController.getDialogs()).isEmpty()) {
            Displayable2 dialog = (Displayable2)dialogs.lastElement();
            pushDialog(dialog);
        }

        Runnable callback = (Runnable) onShownCallbacks.get(currentScreen);
        if(callback != null) {
            // post runnable to UI thread
            Display2.getInstance().runLater(callback);
            onShownCallbacks.remove(currentScreen);
        }
    }

    private void deactivate(BaseItem screen) {
        screen.unregister();

        // update analytics
        if(screen.getName() != null) {
            analytics.logEvent(focusKey,
                screen.getName());
        }

        // remove listeners
        removeListener(2, screen);
        removeListener(5, screen);
        removeListener(1, screen);

        removeListener(6, screen);
        removeListener(8, screen);

        removeActionSource(screen);

        detach(screen);
    }

    private void showCommands(Command2 [] commands) {
        clearCommands();
        if(commands != null) {
            for(int i = 0; i < commands.length; i++) {
                if(commands[i] != null) {
                    addCommand(commands[i], commands[i].position);
                }
            }
        }
        commandBar.repaint();
    }

    /**
     * Used by overlays form to render sub-form
     *
     * @param menu to render into the overlay form
     */
    public final void showPopup(Displayable2 menu) {

        // set position
        switch(menu.getLayoutType()) {
            case 3:
                menu.setX(centerPanel.getWidth()
                    - menu.getWidth());
                break;
            default:
                menu.setX(0);
                break;
        }

        menu.setY(centerPanel.getHeight()
            - menu.getHeight());

        pushDialog(menu);
    }

    public final void pushDialog(Displayable2 dialog) {

        // push dialog to dialogs stack
        Vector dialogs;
        if(!(dialogs = AppController.getDialogs())
            .contains(dialog)) {
            dialogs.addElement(dialog);
        }

        if(!dialogs.isEmpty()) {
            dialog = (Displayable2)dialogs.lastElement();
        }

        showCommands(dialog.getCommands());

        // add dialog as overlay
        try {
            centerPanel.addOverlay(dialog);
            dialog.doLayout();
            dialog.repaint();
        } catch(Exception e) {

        }
    }

    public final void popDialog(Displayable2 dialog) {

        // move out from stack
        Vector dialogs = AppController.getDialogs();
        dialogs.removeElement(dialog);

        // show previous dialogs if any
        if(dialogs.isEmpty()) {
            if(currentScreen != null) {
                showCommands(currentScreen.getCommands());
            }
        } else {
            Displayable2 d = (Displayable2)dialogs.lastElement();

            // render dialog
            pushDialog(d);
            showCommands(d.getCommands());
        }
    }

    /**
     * Handle resize events: records the focus time
     * of the old orientation and restarts it.
     */
    public final void onResize(int oldOrientation, int newOrientation) {

        if(currentScreen instanceof Proxy) {
            Proxy proxy = (Proxy)currentScreen;

            // update focus time
            String orientationOld = proxy.getOrientationName(oldOrientation);
            String orientationNew = proxy.getOrientationName(newOrientation);

            if(focusKey != null
                && orientationOld != null
                && !orientationOld.equals(orientationNew)) {

                // compare to minimum recording focus
                long delay = Config.getInt(
                    "focus-duration.min", 1000);

                if(focusKey.getElapsed() >= delay) {
                    analytics.logEvent(focusKey, orientationOld);
                }
            }

            // restart
            focusKey = analytics.getRecord(
                    AppController.pageVisitStat);
        }
    }

    protected final void traverse(int direction, int limit) {
        super.traverse(direction, limit);
    }

    public final MainForm getHeader() {
        return headerBar;
    }

    /**
     * @return the panel that holds the page of the current screen
     */
    public final Form2 getContentArea() {
        return centerPanel;
    }

    public final BaseItem getCurrentScreen() {
        return currentScreen;
    }

    public final Vector getScreenStack() {
        Vector names = new Vector();

        int size = screenStack.size() - 1;
        for(int i = size; i >= 0; i--) {
            String screenName = ((BaseItem)screenStack.elementAt(i))
                .getName();
            names.addElement(screenName);
        }
        return names;
    }

    public final void pointerPressed(int x, int y) {
        Display2.getInstance().setTouchInput(true);

        // check dialog receiver first
        if(getDialogLayer() != null && getDialogLayer().contains(x, y)) {
            getDialogLayer().pointerPressed(x, y);
            return;
        }

        Vector dialogs;
        if(!(dialogs = AppController.getDialogs()).isEmpty()) {
            Displayable2 dialog = (Displayable2)dialogs.lastElement();
            dialog.pointerPressed(x, y);

        } else {
            // handle pointer by shell
            super.pointerPressed(x, y);
        }
    }

    public final void pointerDragged(int x, int y) {
        Vector dialogs;
        if(!(dialogs = AppController.getDialogs()).isEmpty()) {
            Displayable2 dialog = (Displayable2)dialogs.lastElement();
            dialog.pointerDragged(x, y);
        } else {
            // handle pointer by shell
            super.pointerDragged(x, y);
        }
    }

    public final void pointerReleased(int x, int y) {
        Vector dialogs = AppController.getDialogs();

        // a touch of the soft-key bar runs the command of the dialog on top
        if(!dialogs.isEmpty() && commandBar.getCommandAt(x, y) != null) {
            super.pointerReleased(x, y);
            return;
        }

        // check dialog receiver first
        if(getDialogLayer() != null && getDialogLayer().contains(x, y)
           && !getDialogLayer().isLocked() ) {
            getDialogLayer().pointerReleased(x, y);
            return;
        }

        if(!dialogs.isEmpty()) {
            Displayable2 dialog = (Displayable2)dialogs.lastElement();

            if(dialog.isShown()) {
                dialog.pointerReleased(x, y);
                return;
            }
        }

        // dispatch pointer
        super.pointerReleased(x, y);
    }

    public final void keyPressed(int code) {

        // replace hash and asterisk key codes
        // due to the differences of implementations
        // of the midp
        if(code == 1086) {
            code = Canvas.KEY_POUND;
        }
        if(code == 1075) {
            code = Canvas.KEY_STAR;
        }

        Display2.getInstance().setTouchInput(false);
        if(getDialogLayer().handlesKey(code)) {
            // note: any screen will get the key code
            getDialogLayer().keyPressed(code);
            return;
        }

        // resolve virtual key code
        int remappedCode = remapKeyCode(code);
        code = resolveKeyCode(remappedCode);

        // the soft keys run the commands of the dialog on top
        if(!AppController.getDialogs().isEmpty() && handleSoftKey(remappedCode)) {
            return;
        }

        Vector dialogs;
        if(!(dialogs = AppController.getDialogs()).isEmpty()) {
            Displayable2 dialog = (Displayable2)dialogs.lastElement();
            dialog.handleKey(code);
            return;
        }
        else if(currentScreen != null
            && currentScreen.keyPressed(code)) {
            return;
        }

        // check exclude keys
        if(isDialKey(remappedCode)) {
            return;
        }

        keyHandled = true;
        super.keyPressed(remappedCode);
    }
        
    public final void keyReleased(int code) {

        if(code == 1086) {
            code = Canvas.KEY_POUND;
        }
        if(code == 1075) {
            code = Canvas.KEY_STAR;
        }

        if(getDialogLayer().handlesKey(code)) {
            // note: any screen will get the key code
            getDialogLayer().keyReleased(code);
            return;
        }

        // resolve virtual key code
        int remappedCode = remapKeyCode(code);
        code = resolveKeyCode(remappedCode);

        // check dialog first
        Vector dialogs;
        if(!(dialogs = AppController.getDialogs()).isEmpty()) {
            dialogs.lastElement();

            keyHandled = false;
            return;
        }

        else if(currentScreen != null &&
                currentScreen.keyReleased(code)) {
            return;
        }

        // check exclude keys
        if(isDialKey(remappedCode)) {
            return;
        }
        
        if(keyHandled) {
            keyHandled = false;
            super.keyReleased(remappedCode);
        }
      
    }

    public final void keyRepeated(int code) {

        // replace hash and asterisk key codes
        // due to the differences of implementations
        // of the midp
        if(code == 1086) {
            code = Canvas.KEY_POUND;
        }
        if(code == 1075) {
            code = Canvas.KEY_STAR;
        }

        // resolve virtual key code
        code = resolveKeyCode(
            remapKeyCode(code));

        if(currentScreen != null
        && currentScreen.keyRepeated(code)) {
            return;
        }
    }

    // maps number keys to navigation key codes
    private static int remapKeyCode(int code) {
        switch(code) {
            case Canvas.KEY_NUM2: return -1;
            case Canvas.KEY_NUM4: return -3;
            case Canvas.KEY_NUM5: return -5;
            case Canvas.KEY_NUM6: return -4;
            case Canvas.KEY_NUM8: return -2;
        }
        return code;
    }

    private static int resolveKeyCode(int code) {

        if(code < 0) {
            code = Display2.getInstance().mapKeyCode(code);
        }
        return code;
    }

    private static boolean isDialKey(int code) {
        switch(code) {
        case Canvas.KEY_NUM0:
        case Canvas.KEY_NUM1:
        case Canvas.KEY_NUM2:
        case Canvas.KEY_NUM3:
        case Canvas.KEY_NUM4:
        case Canvas.KEY_NUM5:
        case Canvas.KEY_NUM6:
        case Canvas.KEY_NUM7:
        case Canvas.KEY_NUM8:
        case Canvas.KEY_NUM9:
        case Canvas.KEY_STAR:
        case Canvas.KEY_POUND:
            return true;
        }
        return false;
    }
}
