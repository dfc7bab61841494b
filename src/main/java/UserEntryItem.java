/**
 * List item for a device record that can later be linked to a user profile through setUser. While
 * user is null, it shows the record's title, or its profile URL when the title is null, with a
 * device icon, kind 4 and the device-meetings action. Once a user is set, each of these defers to
 * UserListItem. The constructor's detail line is string 246 with the first-seen time when
 * asMeeting is set; otherwise it is the first-seen time alone when lastSeen is 0, or string 247
 * with both times. refreshLines resets cachedHeight and, when a user is set, replaces the detail
 * with the user's status text.
 */
public class UserEntryItem extends UserListItem {
    public Long value = null;
    public final DeviceRecord entry;

    public UserEntryItem(DeviceRecord entry, boolean asMeeting) {
        super(null);
        this.entry = entry;
        refreshLines();
        if (asMeeting) {
            this.detailParts = new TextParts[]{new TextParts(new Object[]{AppController.getInstance().getFormattedString(246, new String[]{StringUtils.formatTime(this.entry.firstSeen.longValue())})})};
        } else if (this.entry.lastSeen.longValue() == 0) {
            this.detailParts = new TextParts[]{new TextParts(new Object[]{StringUtils.formatTime(this.entry.firstSeen.longValue())})};
        } else {
            String lastSeen = StringUtils.formatTime(this.entry.lastSeen.longValue());
            this.detailParts = new TextParts[]{new TextParts(new Object[]{AppController.getInstance().getFormattedString(247, new String[]{StringUtils.formatTime(this.entry.firstSeen.longValue()), lastSeen})})};
        }
    }

    public final void refreshLines() {
        this.cachedHeight = 0;
        if (this.user == null) {
            if (this.entry.title != null) {
                this.lines = new TextParts[]{new TextParts(new Object[]{this.entry.title})};
            } else {
                this.lines = new TextParts[]{new TextParts(new Object[]{this.entry.profileUrl})};
            }
        } else {
            this.lines = super.buildLines();
            this.detailParts = new TextParts[]{new TextParts(Config.toArray(ByteUtils.split(this.user.getStatusText(), (byte) 1)))};
        }
    }

    public final String getDisplayName() {
        if (this.user != null) {
            return super.getDisplayName();
        }
        return this.entry.title;
    }

    public final byte getKind() {
        if (this.user != null) {
            return super.getKind();
        }
        return 4;
    }

    public final MenuAction getDefaultAction(byte itemType) {
        if (this.user != null) {
            return super.getDefaultAction(itemType);
        }
        return ActionMenuHandler.deviceMeetings;
    }

    public final Bitmap getIcon() {
        if (this.user != null) {
            return super.getIcon();
        }
        return Config.getDeviceIcon(this.entry);
    }

    public final void setUser(UserProfile user) {
        this.user = user;
        this.lines = null;
        refreshLines();
    }
}
