import javax.microedition.lcdui.Graphics;

/**
 * Fills rectangles with a linear colour gradient on the native graphics.
 */
public final class Gradient {

    /**
     * Fills from the colour 'from' to 'to'; horizontal runs left to right, else top to bottom.
     */
    public final void fill(Graphics g, int from, int to, int x, int y, int w, int h, boolean horizontal) {
        int steps = horizontal ? w : h;
        for (int i = 0; i < steps; i++) {
            g.setColor(mix(from, to, i, steps));
            if (horizontal) {
                g.drawLine(x + i, y, x + i, y + h - 1);
            } else {
                g.drawLine(x, y + i, x + w - 1, y + i);
            }
        }
    }

    /**
     * @return the colour at step i of n between a and b
     */
    static int mix(int a, int b, int i, int n) {
        if (n <= 1) {
            return a;
        }
        int r = ((a >> 16) & 0xff) + (((b >> 16) & 0xff) - ((a >> 16) & 0xff)) * i / (n - 1);
        int g = ((a >> 8) & 0xff) + (((b >> 8) & 0xff) - ((a >> 8) & 0xff)) * i / (n - 1);
        int bl = (a & 0xff) + ((b & 0xff) - (a & 0xff)) * i / (n - 1);
        return (r << 16) | (g << 8) | bl;
    }
}
