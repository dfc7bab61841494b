/** A user of the own black list (command 78). */
public final class BlackListItem extends UserListItem {
    public BlackListItem(UserProfile user) {
        super(user, true);
    }

    public final byte getKind() {
        return 0;
    }

    public final MenuAction getDefaultAction(byte kind) {
        return ActionMenuHandler.unignore;
    }

    public static MenuAction[][] getActionMatrix() {
        return new MenuAction[][]{{ActionMenuHandler.unignore, ActionMenuHandler.viewProfile}};
    }
}
