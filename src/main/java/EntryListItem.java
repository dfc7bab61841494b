import java.util.Vector;

/** A gift received (record SESSION, command 45): its picture, the sender, his words and the date. */
public final class EntryListItem extends UserListItem {
    public final UserEntry gift;

    public EntryListItem(UserEntry entry) {
        super(entry.user);
        this.gift = entry;
        Vector text = entry.text != null ? ByteUtils.split(entry.text, (byte) 1) : new Vector();
        if (entry.duration > 0) {
            text.addElement("\n");
            text.addElement(StringUtils.formatTime(entry.duration));
        }
        this.detailParts = new TextParts[]{new TextParts(Config.toArray(text))};
    }

    public final Bitmap getIcon() {
        Bitmap image = ImageManager.getInstance().getImage((byte) 0, this.gift.userId);
        return image != null ? image : Icons.getIcon(46);
    }

    public final ImageSize getIconSize() {
        return ImageManager.imageSizes[0];
    }

    public final MenuAction getDefaultAction(byte kind) {
        return ActionMenuHandler.openGift;
    }

    public static MenuAction[][] getActionMatrix() {
        MenuAction[] other = {ActionMenuHandler.openGift, ActionMenuHandler.viewProfile, ActionMenuHandler.sendMessage, ActionMenuHandler.openChat};
        return new MenuAction[][]{other, other, other, {ActionMenuHandler.openGift, ActionMenuHandler.viewOwnProfile}};
    }
}
