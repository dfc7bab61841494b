/**
 * The border of a style: none, a line, lines per side, or nine images (corners, sides and a tiled
 * background). Borders that paint a background (images, skins) are painted before the content,
 * the others after it.
 */
public class Border {
    private static Border empty;
    private final int thickness;
    private final int color;
    private final Bitmap[] images;
    private final Border[] sides;

    Border(int thickness, int color, Bitmap[] images, Border[] sides) {
        this.thickness = thickness;
        this.color = color;
        this.images = images;
        this.sides = sides;
    }

    public static Border createEmpty() {
        if (empty == null) {
            empty = new Border(0, 0, null, null);
        }
        return empty;
    }

    public static Border createLine(int thickness, int color) {
        return new Border(thickness, color, null, null);
    }

    /**
     * Nine images; a missing one leaves its piece out.
     */
    public static Border createImageBorder(Bitmap top, Bitmap bottom, Bitmap left, Bitmap right, Bitmap topLeft,
            Bitmap topRight, Bitmap bottomLeft, Bitmap bottomRight, Bitmap background) {
        return new Border(0, 0, new Bitmap[] {top, bottom, left, right, topLeft, topRight, bottomLeft, bottomRight,
            background}, null);
    }

    /**
     * One border per side (top, bottom, left, right).
     */
    public static Border createCompound(Border top, Border bottom, Border left, Border right) {
        return new Border(0, 0, null, new Border[] {top, bottom, left, right});
    }

    /**
     * Makes a compound border ready: sides given as null have no line.
     */
    public final void prepare() {
        if (sides != null) {
            for (int i = 0; i < sides.length; i++) {
                if (sides[i] == null) {
                    sides[i] = createEmpty();
                }
            }
        }
    }

    /**
     * @return whether the border paints the background of the item
     */
    public boolean paintsBackground() {
        return images != null;
    }

    /**
     * Paints the background of an image border: the tiled centre, then the pieces.
     */
    public void paintBackground(Painter g, Item2 item) {
        int x = item.getX();
        int y = item.getY();
        int w = item.getWidth();
        int h = item.getHeight();
        Bitmap bg = images[8];
        if (bg != null) {
            for (int i = 0; i < w; i += bg.getWidth()) {
                for (int j = 0; j < h; j += bg.getHeight()) {
                    g.drawImage(bg, x + i, y + j);
                }
            }
        }
        Bitmap tl = images[4];
        int cw = tl != null ? tl.getWidth() : 0;
        int ch = tl != null ? tl.getHeight() : 0;
        tile(g, images[0], x + cw, y, w - 2 * cw, true);
        if (images[1] != null) {
            tile(g, images[1], x + cw, y + h - images[1].getHeight(), w - 2 * cw, true);
        }
        tile(g, images[2], x, y + ch, h - 2 * ch, false);
        if (images[3] != null) {
            tile(g, images[3], x + w - images[3].getWidth(), y + ch, h - 2 * ch, false);
        }
        drawAt(g, images[4], x, y);
        drawAt(g, images[5], x + w - cw, y);
        drawAt(g, images[6], x, y + h - ch);
        drawAt(g, images[7], x + w - cw, y + h - ch);
    }

    private static void drawAt(Painter g, Bitmap image, int x, int y) {
        if (image != null) {
            g.drawImage(image, x, y);
        }
    }

    private static void tile(Painter g, Bitmap image, int x, int y, int length, boolean across) {
        if (image == null) {
            return;
        }
        int step = across ? image.getWidth() : image.getHeight();
        int[] clip = g.getClip();
        if (across) {
            g.clipRect(x, y, length, image.getHeight());
        } else {
            g.clipRect(x, y, image.getWidth(), length);
        }
        for (int i = 0; i < length && step > 0; i += step) {
            g.drawImage(image, across ? x + i : x, across ? y : y + i);
        }
        g.setClip(clip);
    }

    /**
     * Paints the lines of the border over the item.
     */
    public void paint(Painter g, Item2 item) {
        int x = item.getX();
        int y = item.getY();
        int w = item.getWidth();
        int h = item.getHeight();
        if (sides != null) {
            sides[0].paintSide(g, x, y, w, true);
            sides[1].paintSide(g, x, y + h - sides[1].thickness, w, true);
            sides[2].paintSide(g, x, y, h, false);
            sides[3].paintSide(g, x + w - sides[3].thickness, y, h, false);
        } else if (thickness > 0) {
            g.setColor(color);
            for (int i = 0; i < thickness; i++) {
                g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
            }
        }
    }

    private void paintSide(Painter g, int x, int y, int length, boolean across) {
        if (thickness > 0) {
            g.setColor(color);
            if (across) {
                g.fillRect(x, y, length, thickness);
            } else {
                g.fillRect(x, y, thickness, length);
            }
        }
    }
}
