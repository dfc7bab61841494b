/*
 * Builds a two-part list entry for a friendship notice: the message text, then a newline and the
 * formatted date, stored as detailParts. A code of 0 makes kind 3, whose entry defaults to
 * accepting friendship; any other code makes kind 4, which defaults to sending a message. A config
 * flag read at class load picks the kind-3 wording and limits every entry to one line.
 */
import java.util.Vector;

public class FriendshipNotice extends MessageItem {
    /**
     * Only the exact string "true", which is also the default, enables single-line mode; any other
     * value turns it off.
     */
    private static final boolean singleLineMode = "true".equals(Config.getString("friendship.single-line", "true"));
    public final byte kind;

    public FriendshipNotice(UserProfile user, long time, int code) {
        super(user, time, true);

        // Only code 0 yields kind 3; every other code, including negatives, yields kind 4.
        switch (code) {
            case 0:
                kind = 3;
                break;
            default:
                kind = 4;
        }

        Vector text;
        AppController app = AppController.getInstance();
        switch (kind) {
            case 3:
                // In single-line mode, string 495 is used in style 2. Otherwise string 373 is
                // formatted with the current user's display name in style 1.
                if (singleLineMode) {
                    text = ByteUtils.split(app.getStringById(495), (byte)2);
                } else {
                    text = ByteUtils.split(app.getFormattedString(373, new String[] {ImageManager.getInstance().getCurrentUser().getDisplayName()}), (byte)1);
                }
                break;
            default:
                // Kind 4 text is a leading space plus string 374 formatted with the sender's name,
                // in style 0.
                text = ByteUtils.split(" ".concat(StringUtils.format(AppController.getInstance().getStringById(374), new String[] {StringUtils.formatUser(user, 374, 0)})), (byte)0);
        }

        // The newline separates the message from the date appended next.
        text.addElement("\n");

        Config.appendAll(text, ByteUtils.split(StringUtils.formatDate(time), (byte)0));

        detailParts = new TextParts[]{new TextParts(Config.toArray(text))};
    }

    public final int getKind2() {
        return 1;
    }

    public final int getMaxLines() {
        if (singleLineMode)
            return 1;
        else
            return super.getMaxLines();
    }

    /**
     * Only kind 3 overrides the inherited kind; kind 4 entries report whatever the base class
     * returns.
     */
    public final byte getKind() {
        if (kind == 3)
            return 3;
        else
            return super.getKind();
    }

    /**
     * The code argument is ignored; the choice depends solely on the kind fixed in the
     * constructor.
     */
    public final MenuAction getDefaultAction(byte code) {
        switch (kind) {
            case 3:
                return ActionMenuHandler.friendshipAccept;
            default:
                return ActionMenuHandler.sendMessage;
        }
    }

    public static MenuAction[][] getActionMatrix() {
        boolean touchScreen = Display2.getInstance().isTouchScreen();
        MenuAction[] friendStyles = new MenuAction[]{ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.friendshipRequest, ActionMenuHandler.ignore, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst};
        MenuAction[] contactStyles = new MenuAction[]{ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.removeFriend, ActionMenuHandler.ignore, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst};
        MenuAction[] styles = new MenuAction[]{ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst};
        // The fourth row has the same six actions in either case, but touch screens list accept
        // first while key devices list reject first.
        MenuAction[] noticeStyles = touchScreen ? new MenuAction[]{ActionMenuHandler.friendshipAccept, ActionMenuHandler.viewProfile, ActionMenuHandler.sendMessage, ActionMenuHandler.openChat, ActionMenuHandler.friendshipReject, ActionMenuHandler.ignore} : new MenuAction[]{ActionMenuHandler.friendshipReject, ActionMenuHandler.viewProfile, ActionMenuHandler.friendshipAccept, ActionMenuHandler.sendMessage, ActionMenuHandler.openChat, ActionMenuHandler.ignore};
        return new MenuAction[][]{friendStyles, contactStyles, styles, noticeStyles};
    }
}
