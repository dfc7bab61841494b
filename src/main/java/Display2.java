import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The toolkit's display: bound to the MIDlet, it owns the canvas (through Owner), runs the event
 * thread that serves the Runnable queue, the input events and the animations, holds the current
 * Shell and answers the device facts.
 */
public final class Display2 implements Runnable {
    private static Display2 instance;

    private MIDlet midlet;
    private Owner owner;
    private Shell current;
    private Thread thread;
    private final Vector queue = new Vector();
    private final Vector animations = new Vector();
    private final Hashtable cached = new Hashtable();
    private final Gradient gradient = new Gradient();
    private boolean touchInput;
    private boolean dirty;
    // set while the canvas paints: renderers changing state while painted ask no new paint
    boolean painting;
    private Object invalidTarget;
    private long lastInput = System.currentTimeMillis();

    private Display2() {
    }

    public static Display2 getInstance() {
        if (instance == null) {
            instance = new Display2();
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null && instance.owner != null;
    }

    /**
     * Binds the toolkit to the MIDlet (the first time creating the canvas) and shows the canvas again.
     */
    public static void activate(Object midlet) {
        Display2 d = getInstance();
        d.midlet = (MIDlet) midlet;
        if (d.owner == null) {
            d.owner = new Owner(d.midlet);
        }
        if (Owner.display.getCurrent() != d.owner.getCanvas()) {
            Owner.display.setCurrent(d.owner.getCanvas());
        }
    }

    /**
     * Starts the event thread.
     */
    public final void prepare() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Puts the canvas on the phone's display.
     */
    public final void activate() {
        if (Owner.display.getCurrent() != owner.getCanvas()) {
            Owner.display.setCurrent(owner.getCanvas());
        }
        repaint(null);
    }

    public final Owner getImplementation() {
        return owner;
    }

    public final Owner getBackend() {
        return owner;
    }

    /**
     * Shows a toolkit Shell on the canvas or a native lcdui screen.
     */
    public final void show(Object screen) {
        if (screen instanceof Shell) {
            current = (Shell) screen;
            current.setX(0);
            current.setY(0);
            current.setWidth(getWidth());
            current.setHeight(getHeight());
            current.revalidate();
            activate();
        } else {
            Owner.display.setCurrent((Displayable) screen);
        }
    }

    /**
     * Returns from a native screen to the canvas.
     */
    public final void goBack() {
        activate();
    }

    public final void refresh() {
        if (current != null) {
            current.revalidate();
        }
        activate();
    }

    public final Shell getCurrent() {
        return current;
    }

    public final void releaseResources() {
        cached.clear();
        animations.removeAllElements();
    }

    public final void minimize() {
        Owner.display.setCurrent(null);
    }

    public final void exitApp() {
        AppController.getInstance().exitApp();
    }

    public final boolean isReady() {
        return current != null && thread != null;
    }

    // ---------------------------------------------------------------- event thread

    public final void runLater(Runnable r) {
        synchronized (queue) {
            queue.addElement(r);
            queue.notify();
        }
    }

    public final void run() {
        long lastTick = 0;
        while (true) {
            Runnable task = null;
            synchronized (queue) {
                if (queue.isEmpty()) {
                    try {
                        queue.wait(animations.isEmpty() ? 500L : 50L);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!queue.isEmpty()) {
                    task = (Runnable) queue.elementAt(0);
                    queue.removeElementAt(0);
                }
            }
            synchronized (Monitor.getLock()) {
                if (task != null) {
                    try {
                        task.run();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                long now = System.currentTimeMillis();
                if (now - lastTick >= 50L) {
                    lastTick = now;
                    tick();
                }
            }
            if (dirty && owner != null) {
                dirty = false;
                try {
                    owner.getCanvas().repaint();
                } catch (Throwable t) { // MicroEmulator's paint queue read while its thread clears it: the next repaint paints
                    t.printStackTrace();
                }
            }
        }
    }

    private void tick() {
        for (int i = animations.size() - 1; i >= 0; i--) {
            Animated a = (Animated) animations.elementAt(i);
            try {
                if (a.animate()) {
                    dirty = true;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    final void registerAnimated(Animated a) {
        if (!animations.contains(a)) {
            animations.addElement(a);
        }
    }

    final void deregisterAnimated(Animated a) {
        animations.removeElement(a);
    }

    final boolean isAnimated(Animated a) {
        return animations.contains(a);
    }

    /**
     * Paints the animations that are not items (an item is painted in its place, clipped, with the Shell's tree).
     */
    final void paintAnimations(Painter painter) {
        for (int i = 0; i < animations.size(); i++) {
            if (!(animations.elementAt(i) instanceof Item2)) {
                ((Animated) animations.elementAt(i)).paint(painter);
            }
        }
    }

    /**
     * An input event taken from the canvas to the event thread.
     */
    static final class InputEvent implements Runnable {
        private final int type;
        private final int x;
        private final int y;

        InputEvent(int type, int x, int y) {
            this.type = type;
            this.x = x;
            this.y = y;
        }

        public final void run() {
            Shell s = instance.current;
            if (s == null) {
                return;
            }
            switch (type) {
                case 0:
                    s.keyPressed(x);
                    break;
                case 1:
                    s.keyReleased(x);
                    break;
                case 2:
                    s.keyRepeated(x);
                    break;
                case 3:
                    s.pointerPressed(x, y);
                    break;
                case 4:
                    s.pointerDragged(x, y);
                    break;
                case 5:
                    s.pointerReleased(x, y);
                    break;
                default:
                    s.releasePointer();
                    break;
            }
        }
    }

    final void postInput(int type, int x, int y) {
        lastInput = System.currentTimeMillis();
        runLater(new InputEvent(type, x, y));
    }

    // ---------------------------------------------------------------- painting

    public static void requestRepaint() {
        getInstance().repaint(null);
    }

    public final void repaint(Item2 item) {
        if (painting) {
            return;
        }
        dirty = true;
        synchronized (queue) {
            queue.notify();
        }
    }

    public final void relayout() {
        if (current != null) {
            current.revalidate();
        }
    }

    // ---------------------------------------------------------------- native text editing

    public final void editString(Object target, String text, int maxSize, int constraints, int minLength) {
        owner.editString(target, text, maxSize, constraints, minLength);
    }

    public static void reportInvalid(Object target, String text) {
        getInstance().invalidTarget = target;
    }

    /**
     * Gives the text entered in the native text box to its field on the event thread; a text of a
     * wrong length is then checked by the field's rules.
     */
    public static void applyText(final Object target, final String text) {
        final Display2 d = getInstance();
        final boolean invalid = d.invalidTarget == target;
        d.invalidTarget = null;
        d.runLater(new TextResult((TextBox2) target, text, invalid));
    }

    static final class TextResult implements Runnable {
        private final TextBox2 field;
        private final String text;
        private final boolean invalid;

        TextResult(TextBox2 field, String text, boolean invalid) {
            this.field = field;
            this.text = text;
            this.invalid = invalid;
        }

        public final void run() {
            field.setText(text);
            if (invalid) {
                Sizes.checkField(field);
            }
            field.repaint();
        }
    }

    // ---------------------------------------------------------------- device facts

    public final int getWidth() {
        return owner == null ? 240 : owner.getCanvas().getWidth();
    }

    public final int getHeight() {
        return owner == null ? 320 : owner.getCanvas().getHeight();
    }

    /**
     * @return 0, 10, 20 or 30 by the larger side of the canvas (up to 160, 220, 320 px, larger)
     */
    public final int getSizeClass() {
        int side = Math.max(getWidth(), getHeight());
        if (side <= 160) {
            return 0;
        }
        if (side <= 220) {
            return 10;
        }
        return side <= 320 ? 20 : 30;
    }

    public final boolean isSmall() {
        return getSizeClass() == 0;
    }

    public final boolean isLandscape() {
        return getWidth() > getHeight();
    }

    public final boolean isHighResolution() {
        return getSizeClass() == 30;
    }

    public final boolean isTouchScreen() {
        return owner != null && owner.getCanvas().hasPointerEvents();
    }

    public static boolean isTouchDevice() {
        return getInstance().isTouchScreen();
    }

    /**
     * @return whether the user works the keypad rather than the touch screen at the moment
     */
    public static boolean isKeypadActive() {
        return !getInstance().touchInput;
    }

    public final void setTouchInput(boolean touch) {
        touchInput = touch;
    }

    public static boolean supportsFocus() {
        return !isTouchDevice();
    }

    /**
     * @return whether focused rows are marked (keypad phones; the touch screen has no focus to show)
     */
    public static boolean isHighlightEnabled() {
        return !isTouchDevice();
    }

    /**
     * @return whether focused rows show white text (on the highlight marker)
     */
    public static boolean useWhiteSelection() {
        return isHighlightEnabled();
    }

    public static boolean isDarkTheme() {
        return false;
    }

    public final boolean isFireKeySoft() {
        return false;
    }

    public final boolean isBrowserUnavailable() {
        return midlet == null;
    }

    public final void resetIdle() {
        lastInput = System.currentTimeMillis();
    }

    /**
     * @return the game action of a key code (1 up, 6 down, 2 left, 5 right, 8 fire), 0 for none
     */
    public final int getGameAction(int keyCode) {
        try {
            return owner.getCanvas().getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Maps a navigation key code to its game action; other keys keep their code.
     */
    public final int mapKeyCode(int keyCode) {
        int action = getGameAction(keyCode);
        return action != 0 ? action : keyCode;
    }

    /**
     * @return whether the pointer is pressed inside the item
     */
    public final boolean isActive(Item2 item) {
        return item.isTouched();
    }

    public final Gradient getGradient() {
        return gradient;
    }

    public final Display2 getTextLayout() {
        return this;
    }

    /**
     * @return the text position of a label (2 text left of the icon for right-to-left text, else 3)
     */
    public final int getTextPosition(String text) {
        return StringUtils.isRtl(text) ? 2 : 3;
    }

    /**
     * A value of the JAD or manifest, else a system property, else the default.
     */
    public static String getProperty(String key, String def) {
        String value = null;
        Display2 d = getInstance();
        if ("Platform".equals(key)) {
            key = "microedition.platform";
        } else if (d.midlet != null) {
            value = d.midlet.getAppProperty(key);
        }
        if (value == null) {
            value = System.getProperty(key);
        }
        return value == null ? def : value;
    }

    public static boolean isTransliterationEnabled() {
        return false;
    }

    public static boolean needsTransliteration(char c) {
        return c >= 0x410 && c <= 0x451;
    }

    private static final String[] LATIN = {"a", "b", "v", "g", "d", "e", "zh", "z", "i", "j", "k", "l", "m", "n", "o",
        "p", "r", "s", "t", "u", "f", "h", "c", "ch", "sh", "sch", "", "y", "", "e", "yu", "ya"};

    /**
     * Writes Russian letters in Latin ones, for fonts that have no Cyrillic glyphs.
     */
    public static String transliterate(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == 0x401 || c == 0x451) {
                c = c == 0x401 ? (char) 0x415 : (char) 0x435;
            }
            if (c >= 0x410 && c < 0x450) {
                String l = LATIN[(c - 0x410) % 32];
                sb.append(c < 0x430 && l.length() > 0 ? l.substring(0, 1).toUpperCase() + l.substring(1) : l);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- soft cache

    /**
     * Keeps an object under a new key; the cache is dropped when memory is released.
     */
    public final Object cache(Object value) {
        Object key = new Object();
        cached.put(key, value);
        return key;
    }

    public final Object getCached(Object key) {
        return key == null ? null : cached.get(key);
    }

    public final void vibrate(int duration) {
        Owner.display.vibrate(duration);
    }

    public final void flashBacklight(int duration) {
        Owner.display.flashBacklight(duration);
    }

    static Canvas canvas() {
        return instance.owner.getCanvas();
    }
}
