/**
 * One entry of a user action menu (carousel or popup): icon, plain label,
 * label with the user's name ({0}), a name for the statistics and a type.
 */
public final class MenuAction {
    public final Bitmap icon;
    public final int labelId;
    public final int formatId;
    public final String name;
    public final byte type;

    public MenuAction(int iconId, int labelId, int formatId, String name) {
        this(iconId, labelId, formatId, name, (byte) 0);
    }

    public MenuAction(int iconId, int labelId, int formatId, String name, byte type) {
        this.icon = Icons.getIcon(iconId);
        this.labelId = labelId;
        this.formatId = formatId;
        this.name = name;
        this.type = type;
    }
}
