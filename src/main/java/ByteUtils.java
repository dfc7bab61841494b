import java.util.Vector;

/**
 * Multi-line text of styled runs with smileys: words wrap at the maximum width (or the area's
 * width), "\n" breaks lines, at most maxLines lines are shown. Its static split() is the tokenizer
 * that also feeds the list rows' TextParts.
 */
public class ByteUtils extends Item2 {
    // Object[]{Object[] tokens, LayoutParams style or null, TextFormat or null}
    private final Vector runs = new Vector();
    private int maxWidth;
    private int maxLines = Integer.MAX_VALUE;
    private int lineHeight;
    private boolean wrap = true;
    // lines of the last layout: Object[]{Vector pieces, int[]{width, height, align}}; piece = Object[]{token, run}
    private Vector lines;
    private int linesWidth = -1;

    public ByteUtils() {
    }

    public ByteUtils(String uiid, LayoutParams normal, LayoutParams selected, LayoutParams pressed) {
        setStyleName(uiid);
        setStyle(normal);
        setFocusStyle(selected);
        setPressedStyle(pressed);
    }

    /**
     * @param font the FontRegistry slot of the text
     * @param width the maximum width
     */
    public ByteUtils(int font, int width) {
        setFont(FontRegistry.getFont(font));
        maxWidth = width;
    }

    /**
     * Splits a text into words, " " and "\n" tokens and, unless mode is 0, smiley images.
     */
    public static Vector split(String text, byte mode) {
        Vector out = new Vector();
        if (text == null) {
            return out;
        }
        ImageManager images = mode != 0 ? ImageManager.getInstance() : null;
        boolean smileys = images != null && images.getCatalog() != null;
        int start = 0;
        int length = text.length();
        for (int i = 0; i <= length; i++) {
            char c = i < length ? text.charAt(i) : ' ';
            if (c == ' ' || c == '\n' || i == length) {
                if (i > start) {
                    String word = text.substring(start, i);
                    Bitmap smiley = smileys ? images.getCatalogImage(word) : null;
                    out.addElement(smiley != null ? (Object) smiley : word);
                }
                if (i < length) {
                    out.addElement(c == ' ' ? " " : "\n");
                }
                start = i + 1;
            }
        }
        return out;
    }

    private void addRun(String text, byte mode, LayoutParams style, TextFormat format) {
        Vector tokens = split(text, mode);
        Object[] array = new Object[tokens.size()];
        tokens.copyInto(array);
        runs.addElement(new Object[]{array, style, format});
        changed();
    }

    private void changed() {
        lines = null;
        setDirty(true);
    }

    public final void clear() {
        runs.removeAllElements();
        changed();
    }

    public final void setText(String text) {
        setText(text, (byte) 2);
    }

    public final void setText(String text, byte mode) {
        runs.removeAllElements();
        appendStyled(text, mode);
    }

    public final void setText(String text, TextFormat format) {
        runs.removeAllElements();
        appendStyled(text, format);
    }

    public final void appendText(String text) {
        appendStyled(text, (byte) 2);
    }

    public final void appendStyled(String text, byte mode) {
        addRun(text, mode, null, null);
    }

    public final void appendStyled(String text, TextFormat format) {
        addRun(text, format.fontStyle, format.styles[0], format);
    }

    public final void appendColored(String text, LayoutParams style) {
        addRun(text, (byte) 2, style, null);
    }

    public final void setMaxWidth(int width) {
        maxWidth = width;
        changed();
    }

    public final void setMaxLines(int lines) {
        maxLines = lines;
        changed();
    }

    public final void setLineHeight(int height) {
        lineHeight = height;
        changed();
    }

    public final void setWrap(boolean wrap) {
        this.wrap = wrap;
        changed();
    }

    private FontSpec fontOf(Object[] run) {
        LayoutParams style = (LayoutParams) run[1];
        FontSpec font = style != null ? style.getFont() : null;
        return font != null ? font : getStyle().getFont();
    }

    private int widthOf(Object token, Object[] run) {
        return token instanceof Bitmap ? ((Bitmap) token).getWidth() : fontOf(run).stringWidth((String) token);
    }

    private int heightOf(Object token, Object[] run) {
        return token instanceof Bitmap ? ((Bitmap) token).getHeight() : fontOf(run).getHeight();
    }

    /**
     * Breaks the runs into lines no wider than width (0: no limit).
     */
    private Vector layout(int width) {
        if (lines != null && linesWidth == width) {
            return lines;
        }
        lines = new Vector();
        linesWidth = width;
        Vector pieces = new Vector();
        int[] metrics = {0, 0, 0};
        for (int r = 0; r < runs.size(); r++) {
            Object[] run = (Object[]) runs.elementAt(r);
            Object[] tokens = (Object[]) run[0];
            TextFormat format = (TextFormat) run[2];
            boolean wraps = wrap && (format == null || format.wrap);
            for (int t = 0; t < tokens.length; t++) {
                Object token = tokens[t];
                if (token == "\n") {
                    metrics[1] = Math.max(metrics[1], fontOf(run).getHeight());
                    lines.addElement(new Object[]{pieces, metrics});
                    pieces = new Vector();
                    metrics = new int[]{0, 0, 0};
                    continue;
                }
                int w = widthOf(token, run);
                if (wraps && width > 0 && token != " " && metrics[0] > 0 && metrics[0] + w > width) {
                    lines.addElement(new Object[]{pieces, metrics});
                    pieces = new Vector();
                    metrics = new int[]{0, 0, 0};
                }
                if (token == " " && pieces.isEmpty() && !lines.isEmpty()) {
                    continue;
                }
                if (pieces.isEmpty() && format != null) {
                    metrics[2] = format.align;
                }
                pieces.addElement(new Object[]{token, run});
                metrics[0] += w;
                metrics[1] = Math.max(metrics[1], heightOf(token, run));
            }
        }
        if (!pieces.isEmpty() || lines.isEmpty()) {
            if (metrics[1] == 0) {
                metrics[1] = getStyle().getFont().getHeight();
            }
            lines.addElement(new Object[]{pieces, metrics});
        }
        while (lines.size() > maxLines) {
            lines.removeElementAt(lines.size() - 1);
        }
        return lines;
    }

    private int heightOfLine(Object[] line) {
        return lineHeight > 0 ? lineHeight : ((int[]) line[1])[1];
    }

    protected ImageSize calculateSize() {
        Vector all = layout(maxWidth);
        int width = 0;
        int height = 0;
        for (int i = 0; i < all.size(); i++) {
            Object[] line = (Object[]) all.elementAt(i);
            width = Math.max(width, ((int[]) line[1])[0]);
            height += heightOfLine(line);
        }
        return new ImageSize(width + getPadding(2) + getPadding(3), height + getPadding(0) + getPadding(1));
    }

    public void paint(Painter g) {
        int inner = getWidth() > 0 ? getWidth() - getPadding(2) - getPadding(3) : maxWidth;
        Vector all = layout(maxWidth > 0 ? Math.min(maxWidth, inner) : inner);
        LayoutParams own = getStyle();
        int y = getY() + getPadding(0);
        for (int i = 0; i < all.size(); i++) {
            Object[] line = (Object[]) all.elementAt(i);
            Vector pieces = (Vector) line[0];
            int[] metrics = (int[]) line[1];
            int height = heightOfLine(line);
            int align = metrics[2] >= 2 ? metrics[2] : own.getTextAlignment();
            int x = getX() + getPadding(2);
            if (align == 4) {
                x += (inner - metrics[0]) / 2;
            } else if (align == 3 || (align != 2 && isRightToLeft())) {
                x += inner - metrics[0];
            }
            for (int p = 0; p < pieces.size(); p++) {
                Object[] piece = (Object[]) pieces.elementAt(p);
                Object token = piece[0];
                Object[] run = (Object[]) piece[1];
                if (token instanceof Bitmap) {
                    Bitmap image = (Bitmap) token;
                    g.drawImage(image, x, y + (height - image.getHeight()) / 2);
                } else {
                    FontSpec font = fontOf(run);
                    LayoutParams style = run[1] != null ? (LayoutParams) run[1] : own;
                    TextFormat format = (TextFormat) run[2];
                    g.setStyle(font);
                    g.setColor(style.getTextColor());
                    g.drawString((String) token, x, y + (height - font.getHeight()) / 2,
                            format != null && format.underline && token != " ");
                }
                x += widthOf(token, run);
            }
            y += height;
        }
    }
}
