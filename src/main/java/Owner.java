import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDP binding of the toolkit: it shows the GameScreen canvas, takes its key and pointer events
 * to the display's event thread, paints the current Shell on it, edits text in a native TextBox
 * and draws the graphics primitives on the lcdui Graphics.
 */
public final class Owner {
    static Display display;
    static Command okCommand;
    private static Command cancelCommand;
    private static boolean rotated;

    private final GameScreen canvas;
    TextBox textBox;
    boolean textMode;
    int minLength;
    Object editTarget;
    private Displayable previous;

    Owner(MIDlet midlet) {
        display = Display.getDisplay(midlet);
        canvas = new GameScreen(this);
        canvas.setFullScreenMode(true);
        canvas.setCommandListener(canvas);
    }

    static Canvas getCanvas(Owner owner) {
        return owner.canvas;
    }

    public final Canvas getCanvas() {
        return canvas;
    }

    /**
     * Paints the current Shell; called by the canvas.
     */
    final void paint(Graphics g) {
        Shell shell = Display2.getInstance().getCurrent();
        if (shell == null) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
            return;
        }
        synchronized (Monitor.getLock()) {
            if (shell.getWidth() != canvas.getWidth() || shell.getHeight() != canvas.getHeight()) {
                shell.setWidth(canvas.getWidth());
                shell.setHeight(canvas.getHeight());
                shell.layoutContainer();
            }
            Display2 display = Display2.getInstance();
            display.painting = true;
            try {
                shell.paintComponent(new Painter(g));
                display.paintAnimations(new Painter(g));
            } finally {
                display.painting = false;
            }
        }
    }

    /**
     * The Shell shown now (made active again once a text was entered).
     */
    final Item2 getCurrentShell() {
        return Display2.getInstance().getCurrent();
    }

    /**
     * Opens the native text box for a text field of the toolkit.
     */
    final void editString(Object target, String text, int maxSize, int constraints, int minLength) {
        if (okCommand == null) {
            okCommand = new Command(ThemeManager.getInstance().getOption("ok", "OK"), Command.OK, 1);
            cancelCommand = new Command(ThemeManager.getInstance().getOption("cancel", "Cancel"), Command.CANCEL, 2);
        }
        previous = display.getCurrent();
        textMode = previous != canvas && previous != null;
        textBox = new TextBox("", text, Math.max(1, maxSize), constraints);
        textBox.addCommand(okCommand);
        textBox.addCommand(cancelCommand);
        textBox.setCommandListener(canvas);
        this.minLength = minLength;
        this.editTarget = target;
        display.setCurrent(textBox);
    }

    /**
     * Leaves the text box for the screen that was shown before it.
     */
    final void closeTextBox() {
        display.setCurrent(previous);
    }

    // ---------------------------------------------------------------- events from the canvas

    static void handleKeyPress(int code) {
        Display2.getInstance().postInput(0, code, 0);
    }

    static void handleKeyRelease(int code) {
        Display2.getInstance().postInput(1, code, 0);
    }

    static void handleKeyRepeat(int code) {
        Display2.getInstance().postInput(2, code, 0);
    }

    static boolean isVerticalPress() {
        return rotated;
    }

    static boolean isVerticalDrag() {
        return rotated;
    }

    static boolean isVerticalRelease() {
        return rotated;
    }

    static void pressAt(Owner owner, int x, int y) {
        Display2.getInstance().postInput(3, x, y);
    }

    static void dragBy(Owner owner, int x, int y) {
        Display2.getInstance().postInput(4, x, y);
    }

    static void releaseAt(Owner owner, int x, int y) {
        Display2.getInstance().postInput(5, x, y);
    }

    static void pressVertical(Owner owner, int x, int y) {
        pressAt(owner, x, y);
    }

    static void dragVertical(Owner owner, int x, int y) {
        dragBy(owner, x, y);
    }

    static void releaseVertical(Owner owner, int x, int y) {
        releaseAt(owner, x, y);
    }

    static void onShow() {
        Display2.requestRepaint();
    }

    /**
     * A press that the hidden canvas will not see released is dropped.
     */
    static void onHide() {
        Display2.getInstance().postInput(6, 0, 0);
    }

    final void refresh() {
        canvas.repaint();
    }

    // ---------------------------------------------------------------- graphics primitives

    final void setColor(Object g, int color) {
        ((Graphics) g).setColor(color);
    }

    final void setFont(Object g, Font font) {
        ((Graphics) g).setFont(font);
    }

    final int getClipX(Object g) {
        return ((Graphics) g).getClipX();
    }

    final int getClipY(Object g) {
        return ((Graphics) g).getClipY();
    }

    final int getClipWidth(Object g) {
        return ((Graphics) g).getClipWidth();
    }

    final int getClipHeight(Object g) {
        return ((Graphics) g).getClipHeight();
    }

    final void clipRect(Object g, int x, int y, int w, int h) {
        ((Graphics) g).clipRect(x, y, w, h);
    }

    final void setClip(Object g, int x, int y, int w, int h) {
        ((Graphics) g).setClip(x, y, w, h);
    }

    final void drawLine(Object g, int x1, int y1, int x2, int y2) {
        ((Graphics) g).drawLine(x1, y1, x2, y2);
    }

    final void drawRect(Object g, int x, int y, int w, int h) {
        ((Graphics) g).drawRect(x, y, w, h);
    }

    final void fillRect(Object g, int x, int y, int w, int h) {
        ((Graphics) g).fillRect(x, y, w, h);
    }

    /**
     * Fills a rectangle of the current colour with an opacity (0 none, -1 full).
     */
    final void fillRect(Object g, int x, int y, int w, int h, byte alpha) {
        if (alpha == -1) {
            fillRect(g, x, y, w, h);
        } else if (alpha != 0 && w > 0 && h > 0) {
            Graphics gr = (Graphics) g;
            int[] row = new int[w];
            int argb = ((alpha & 0xff) << 24) | (gr.getColor() & 0xffffff);
            for (int i = 0; i < w; i++) {
                row[i] = argb;
            }
            for (int j = 0; j < h; j++) {
                gr.drawRGB(row, 0, w, x, y + j, w, 1, true);
            }
        }
    }

    final void fillArea(Object g, int x, int y, int w, int h) {
        ((Graphics) g).fillRect(x, y, w, h);
    }

    final void drawArc(Object g, int x, int y, int w, int h, int start, int angle) {
        ((Graphics) g).drawArc(x, y, w, h, start, angle);
    }

    final void fillArc(Object g, int x, int y, int w, int h, int start, int angle) {
        ((Graphics) g).fillArc(x, y, w, h, start, angle);
    }

    final void drawString(Object g, String s, int x, int y) {
        ((Graphics) g).drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    final void drawItem(Object g, Object img, int x, int y, int anchor) {
        ((Graphics) g).drawImage(nativeImage(img), x, y, anchor);
    }

    final void drawItemDefault(Object g, Object img, int x, int y) {
        ((Graphics) g).drawImage(nativeImage(img), x, y, Graphics.TOP | Graphics.LEFT);
    }

    final void drawItemAt(Object g, Object img, int x, int y) {
        drawItemDefault(g, img, x, y);
    }

    private static Image nativeImage(Object img) {
        return (Image) (img instanceof Bitmap ? ((Bitmap) img).getNativeImage() : img);
    }

    final void drawTriangle(Object g, int x1, int y1, int x2, int y2, int x3, int y3) {
        ((Graphics) g).fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    final void drawRgb(Object g, int[] rgb, int offset, int x, int y, int w, int h, boolean alpha) {
        ((Graphics) g).drawRGB(rgb, offset, w, x, y, w, h, alpha);
    }

    /**
     * Fills a rectangle with a radial gradient from the centre colour to the edge colour.
     */
    final void drawRegion(Object g, int from, int to, int x, int y, int w, int h) {
        Graphics gr = (Graphics) g;
        int steps = Math.max(1, Math.min(w, h) / 2);
        for (int i = 0; i < steps; i++) {
            gr.setColor(Gradient.mix(to, from, i, steps));
            gr.fillArc(x + i * w / (2 * steps), y + i * h / (2 * steps), w - i * w / steps, h - i * h / steps, 0, 360);
        }
    }

    /**
     * Fills a rectangle with a linear gradient.
     */
    final void drawRgbRegion(Object g, int from, int to, int x, int y, int w, int h, boolean horizontal) {
        Display2.getInstance().getGradient().fill((Graphics) g, from, to, x, y, w, h, horizontal);
    }
}
