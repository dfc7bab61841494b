/**
 * A user list entry keyed by a Long id, whose detail text is the given string split with style 1.
 * Two entries are equal when their runtime class and id match, whatever profile or text they hold.
 * getActionMatrix supplies four action rows, and the last holds only viewOwnProfile.
 */
public class UserItem extends UserListItem {
    public final Long userId;

    public UserItem(Long userId, UserProfile user, String text) {
        super(user);
        this.userId = userId;
        detailParts = new TextParts[]{new TextParts(Config.toArray(ByteUtils.split(text, (byte) 1)))};
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else {
            // A null userId throws NullPointerException once this entry is compared with another
            // of the same class.
            return obj.getClass() == getClass() && userId.equals(((UserItem) obj).userId);
        }
    }

    public static MenuAction[][] getActionMatrix() {
        return new MenuAction[][]{{ActionMenuHandler.sendGift, ActionMenuHandler.complaintLiveChatMessage, ActionMenuHandler.sendMessage, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.friendshipRequest, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst},
                {ActionMenuHandler.sendGift, ActionMenuHandler.complaintLiveChatMessage, ActionMenuHandler.sendMessage, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.removeFriend, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst}, {ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst}, {ActionMenuHandler.viewOwnProfile}};
    }
}
