/**
 * A list row for one user. It builds text lines from the user's own lines plus an optional status
 * line, colors the first line by online and friend state, picks a kind and a default action, and
 * shows the avatar or a gender icon. The current user is captured once when the class loads and
 * compared in the constructor, so it must be set in ImageManager before then, or equals throws.
 */
public class UserListItem extends BaseItem2 {
    private static final LocalUser currentUser = ImageManager.getInstance().getCurrentUser();
    public UserProfile user;
    protected TextParts[] lines;
    protected TextParts[] detailParts;

    public UserListItem(UserProfile user) {
        this(user, false);
    }

    public UserListItem(UserProfile user, boolean showStatus) {
        // Rows of the current user share the LocalUser instance. A null user is stored as is, but
        // a null user with showStatus throws.
        if (user != null && currentUser.equals(user)) {
            this.user = currentUser;
        } else {
            this.user = user;
        }

        if (showStatus) {
            // The status text is split on byte 1 into the parts of one TextParts.
            this.detailParts = new TextParts[]{new TextParts(Config.toArray(ByteUtils.split(user.getStatusText(), (byte)1)))};
        }

    }

    public TextParts[] getTextParts() {
        return this.detailParts;
    }

    public void refreshLines() {
        // Cleared first because buildLines only rebuilds while lines is null.
        this.lines = null;
        this.lines = this.buildLines();
    }

    public String getDisplayName() {
        return this.user.getName();
    }

    public byte getKind() {
        // Blocked is tested first, so a blocked friend gets 2. Then come 3 for the current user, 1
        // for a member, and otherwise the parent's kind.
        if (this.user.isBlocked()) {
            return 2;
        } else if (currentUser.equals(this.user)) {
            return 3;
        } else {
            return (byte)(currentUser.isMember(this.user.id) ? 1 : super.getKind());
        }
    }

    public MenuAction getDefaultAction(byte itemType) {
        // On touch screens only kind 3 differs; elsewhere kind 2 sends a message and every other
        // kind but 3 views a profile.
        if (Display2.getInstance().isTouchScreen()) {
            return itemType == 3 ? ActionMenuHandler.viewOwnProfile : ActionMenuHandler.sendMessage;
        } else {
            switch(itemType) {
                case 1:
                    return ActionMenuHandler.viewProfile;
                case 2:
                    return ActionMenuHandler.sendMessage;
                case 3:
                    return ActionMenuHandler.viewOwnProfile;
                default:
                    return ActionMenuHandler.viewProfile;
            }
        }
    }

    public final TextParts[] buildLines() {
        if (this.lines == null) {
            TextParts[] parts;
            if ((parts = this.user.getLines()) == null) {
                return null;
            }

            // an online user on a non-mobile client gets no extra status line
            boolean hasStatusLine = !(this.user.isOnline() && !this.user.isMobile());
            // So offline or mobile users get one extra line. Example: two user lines for an
            // offline non-mobile user give three, the last holding a space and the capitalized
            // last-seen text.
            this.lines = new TextParts[hasStatusLine ? parts.length + 1 : parts.length];
            System.arraycopy(parts, 0, this.lines, 0, parts.length);
            if (hasStatusLine) {
                Object[] statusParts;
                if (this.user.isMobile()) {
                    if (this.user.isOnline()) {
                        // A mobile user who is online gets only icon 47, with no last-seen text.
                        statusParts = new Object[]{" ", Icons.getIcon(47)};
                    } else {
                        statusParts = new Object[]{" ", Icons.getIcon(47), " ", StringUtils.capitalize(StringUtils.formatLastSeen(this.user))};
                    }
                } else {
                    statusParts = new Object[]{" ", StringUtils.capitalize(StringUtils.formatLastSeen(this.user))};
                }

                this.lines[this.lines.length - 1] = new TextParts(statusParts);
            }
        }

        // Recolored on every call, even when lines was cached.
        TextParts firstLine = this.lines[0];
        int[] highlightColors;
        // Online users and the current user get 46336. Offline members get 46336 when friend state
        // is 1 and 16711680 otherwise, and offline non-members get 6184542. When useWhiteSelection
        // holds, the second entry becomes 16777215.
        if (this.user != null) {
            if (!this.user.isOnline() && !currentUser.equals(this.user)) {
                if (currentUser.isMember(this.user.id)) {
                    if (this.user.getFriendState() == 1) {
                        highlightColors = new int[]{46336, !Display2.useWhiteSelection() ? 46336 : 16777215};
                    } else {
                        int textColor = 16711680;
                        highlightColors = new int[]{textColor, !Display2.useWhiteSelection() ? textColor : 16777215};
                    }
                } else {
                    highlightColors = new int[]{6184542, !Display2.useWhiteSelection() ? 6184542 : 16777215};
                }
            } else {
                highlightColors = new int[]{46336, !Display2.useWhiteSelection() ? 46336 : 16777215};
            }
        } else {
            highlightColors = new int[]{6184542, !Display2.useWhiteSelection() ? 6184542 : 16777215};
        }

        firstLine.colors = highlightColors;
        return this.lines;
    }

    public Bitmap getIcon() {
        Bitmap avatarBitmap;
        // Falls back to the gender icon while the photo is not loaded (getImage returns null and
        // queues it) and when the loaded bitmap is narrower than type 11's registered width.
        if ((avatarBitmap = ImageManager.getInstance().getImage((byte)11, this.user.getPhotoId())) == null || avatarBitmap.getWidth() < ImageManager.imageSizes[11].getWidth()) {
            avatarBitmap = Icons.getIcon(this.user.isMale() ? 0 : 1);
        }

        return avatarBitmap;
    }

    /**
     * Rows are equal when they have the same class and the same user id. A row with a null user
     * equals only itself.
     */
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (this == other) {
            return true;
        } else if (this.getClass() != other.getClass()) {
            return false;
        } else if (this.user != null && ((UserListItem)other).user != null) {
            return this.user.id.equals(((UserListItem)other).user.id);
        } else {
            return false;
        }
    }

    public static MenuAction[][] getActionMatrix() {
        // Builds a new array on each call. Rows 0 to 2 share the user actions and differ in the
        // friendship entry (friendshipRequest, removeFriend or none), and row 3 holds only
        // viewOwnProfile.
        return new MenuAction[][]{{ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.friendshipRequest, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst}, {ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.removeFriend, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst}, {ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst}, {ActionMenuHandler.viewOwnProfile}};
    }
}
