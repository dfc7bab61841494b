/**
 * The application's painted skins, by kind: 0 scroll track, 1 scroll thumb, 2 focus marker,
 * 7 white framed box, 10 light framed box, 13 title bar (line colour), 14 icon focus frame,
 * 18 highlight (line colour), 19, 20, 21 tab or button normal, selected, pressed, 22 side panel,
 * 23 advert panel, 24 message pad, 25 to 36 the left, right and middle pieces of tabs and scroll
 * bars (selected or not, pressed or not). Used as background layer and as border.
 */
public final class Action extends Border implements ResultCallback {
    private static final int GREEN_LIGHT = 0x4ea06f;
    private static final int GREEN_DARK = 0x307d4f;
    private static final int ORANGE_LIGHT = 0xffc58e;
    private static final int ORANGE_DARK = 0xff830e;
    private static final int PALE = 0xf1ffd9;
    private static final int FRAME = 0xc7c6c4;

    private final int kind;
    private final int color;

    public Action(int kind) {
        this(kind, 0xffffff);
    }

    public Action(int kind, int color) {
        super(0, 0, null, null);
        this.kind = kind;
        this.color = color;
    }

    public final boolean paintsBackground() {
        return true;
    }

    public final void paintBackground(Painter g, Item2 item) {
        paint(g, item.getBounds());
    }

    public final void paint(Painter g, Item2 item) {
    }

    public final void paint(Painter g, Bounds b) {
        int x = b.getX();
        int y = b.getY();
        int w = b.getSize().getWidth();
        int h = b.getSize().getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        switch (kind) {
            case 0:
                g.setColor(0xe4e3e2);
                g.fillRect(x, y, w, h);
                break;
            case 1:
                g.setColor(GREEN_LIGHT);
                g.fillRect(x + 1, y + 1, w - 2, h - 2);
                g.setColor(GREEN_DARK);
                drawFrame(g, x, y, w, h);
                break;
            case 2:
                g.drawRgbRegion(GREEN_LIGHT, GREEN_DARK, x, y, w, h, false);
                break;
            case 7:
            case 10:
            case 22:
            case 24:
                g.setColor(kind == 7 ? 0xffffff : PALE);
                g.fillRect(x + 1, y + 1, w - 2, h - 2);
                g.setColor(FRAME);
                drawFrame(g, x, y, w, h);
                break;
            case 13:
                g.drawRgbRegion(GREEN_LIGHT, GREEN_DARK, x, y, w, h, false);
                g.setColor(color);
                g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
                break;
            case 14:
                g.setColor(ORANGE_DARK);
                drawFrame(g, x, y, w, h);
                break;
            case 18:
            case 20:
                g.drawRgbRegion(ORANGE_LIGHT, ORANGE_DARK, x, y, w, h, false);
                if (kind == 18) {
                    g.setColor(color);
                    g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
                }
                break;
            case 19:
                g.drawRgbRegion(GREEN_LIGHT, GREEN_DARK, x, y, w, h, false);
                g.setColor(GREEN_DARK);
                drawFrame(g, x, y, w, h);
                break;
            case 21:
                g.drawRgbRegion(ORANGE_DARK, ORANGE_LIGHT, x, y, w, h, false);
                break;
            case 23:
                g.setColor(0xffffff);
                g.fillRect(x + 1, y + 1, w - 2, h - 2);
                g.setColor(0xf4ce45);
                drawFrame(g, x, y, w, h);
                break;
            default:
                paintPiece(g, x, y, w, h);
                break;
        }
    }

    // kinds 25 to 36: left (25-28), right (29-32) and middle (33-36) pieces;
    // of each four the second bit is 'selected', the first 'pressed'
    private void paintPiece(Painter g, int x, int y, int w, int h) {
        int state = (kind - 25) % 4;
        int piece = (kind - 25) / 4;
        if ((state & 2) != 0) {
            g.drawRgbRegion((state & 1) != 0 ? ORANGE_DARK : ORANGE_LIGHT, (state & 1) != 0 ? ORANGE_LIGHT : ORANGE_DARK,
                    x, y, w, h, false);
        } else {
            g.drawRgbRegion((state & 1) != 0 ? GREEN_DARK : GREEN_LIGHT, (state & 1) != 0 ? GREEN_LIGHT : GREEN_DARK,
                    x, y, w, h, false);
        }
        g.setColor(0xffffff);
        if (piece == 0 || piece == 2) {
            drawCorner(g, x, y);
            drawCorner(g, x, y + h - 1);
        }
        if (piece == 1 || piece == 2) {
            drawCorner(g, x + w - 1, y);
            drawCorner(g, x + w - 1, y + h - 1);
        }
    }

    /**
     * Draws a rectangle outline without its four corner pixels.
     */
    public static void drawFrame(Painter g, int x, int y, int w, int h) {
        g.drawLine(x + 1, y, x + w - 2, y);
        g.drawLine(x + 1, y + h - 1, x + w - 2, y + h - 1);
        g.drawLine(x, y + 1, x, y + h - 2);
        g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
    }

    /**
     * Paints one pixel of the current colour, to round off a corner.
     */
    public static void drawCorner(Painter g, int x, int y) {
        g.fillRect(x, y, 1, 1);
    }

    /**
     * Paints a matrix of RGB pixels; -1 leaves a pixel out.
     */
    public static void drawMask(Painter g, int x, int y, int[][] argb) {
        for (int i = 0; i < argb.length; i++) {
            for (int j = 0; j < argb[i].length; j++) {
                if (argb[i][j] != -1) {
                    g.setColor(argb[i][j]);
                    g.fillRect(x + j, y + i, 1, 1);
                }
            }
        }
    }
}
