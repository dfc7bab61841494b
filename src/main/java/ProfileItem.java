/** A friendship request row (list 0): accepting it (ActionMenuHandler) is answered once, then it is pending. */
public final class ProfileItem extends UserListItem {
    private boolean pending;

    public ProfileItem(UserProfile user) {
        super(user);
    }

    public final boolean isPending() {
        return this.pending;
    }

    public final void confirm() {
        this.pending = true;
    }
}
