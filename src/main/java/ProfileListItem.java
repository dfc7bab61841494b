/** The actions offered about one user (profile carousel, chat menu); kinds as UserListItem. */
public final class ProfileListItem extends UserListItem {
    public ProfileListItem(UserProfile user) {
        super(user);
    }

    public final MenuAction getDefaultAction(byte kind) {
        return kind == 3 ? ActionMenuHandler.viewOwnProfile : ActionMenuHandler.sendMessage;
    }

    public static MenuAction[][] getActionMatrix() {
        return new MenuAction[][]{
            {ActionMenuHandler.sendMessage, ActionMenuHandler.sendGift, ActionMenuHandler.sendSticker, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst, ActionMenuHandler.friendshipRequest, ActionMenuHandler.ignore},
            {ActionMenuHandler.sendMessage, ActionMenuHandler.sendGift, ActionMenuHandler.sendSticker, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst, ActionMenuHandler.removeFriend, ActionMenuHandler.ignore},
            {ActionMenuHandler.sendMessage, ActionMenuHandler.sendGift, ActionMenuHandler.sendSticker, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst, ActionMenuHandler.ignore},
            {ActionMenuHandler.viewOwnProfile}};
    }
}
