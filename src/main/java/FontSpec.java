import javax.microedition.lcdui.Font;

/**
 * A font of the toolkit: a system font of the phone, or (TextRenderer) a bitmap font of the
 * resource bundle.
 */
public class FontSpec {
    private static FontSpec defaultFont;
    private final Font font;
    String name;

    /**
     * For bitmap fonts, which draw their own glyphs.
     */
    protected FontSpec(byte kind) {
        this.font = null;
    }

    private FontSpec(Font font) {
        this.font = font;
    }

    /**
     * @return the system font of an lcdui face, style and size
     */
    public static FontSpec create(int face, int style, int size) {
        return new FontSpec(Font.getFont(face, style, size));
    }

    public static FontSpec getDefault() {
        if (defaultFont == null) {
            defaultFont = new FontSpec(Font.getDefaultFont());
        }
        return defaultFont;
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int stringWidth(String s) {
        return font.stringWidth(s);
    }

    /**
     * @return the name of a bitmap font, null for a system font
     */
    public final String getName() {
        return name;
    }

    public final Font getNativeFont() {
        return font;
    }

    /**
     * Draws characters at x, y of the painter.
     */
    public void drawChars(Painter painter, char[] chars, int offset, int length, int x, int y) {
        painter.drawStringAt(new String(chars, offset, length), x, y);
    }
}
