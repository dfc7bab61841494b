/**
 * A row of a list screen: ListCell draws it (icon, one title line, text lines),
 * LayoutScreen offers the actions of its kind (getActionMatrix()[getKind()], default getDefaultAction(kind)).
 */
public abstract class BaseItem2 {
    /** Height of one text line of a row. */
    public static int lineHeight = Math.max(FontRegistry.getSystemFont(0).getHeight(), FontRegistry.getSystemFont(2).getHeight());

    /** Height measured by ListCell; 0 = measure again (after the texts changed). */
    public int cachedHeight;

    public abstract Bitmap getIcon();

    public abstract TextParts[] buildLines();

    public abstract TextParts[] getTextParts();

    /** Row of the action matrix this row uses. */
    public byte getKind() {
        return 0;
    }

    /** The default action of the given kind; null = none. */
    public MenuAction getDefaultAction(byte kind) {
        return null;
    }

    public int getTitleLines() {
        return 1;
    }

    /** Most text lines shown; Integer.MAX_VALUE = all. */
    public int getMaxLines() {
        return Integer.MAX_VALUE;
    }

    public ImageSize getIconSize() {
        return ImageManager.imageSizes[11];
    }

    /** The name shown above the action carousel. */
    public String getDisplayName() {
        return null;
    }
}
