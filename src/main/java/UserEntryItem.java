public class UserEntryItem extends jk {
    public Long value = null;
    public final DeviceRecord entry;

    public UserEntryItem(DeviceRecord e, boolean addS) {
        super(null);
        this.entry = e;
        refreshLines();
        if (addS) {
            this.avatarParts = new TextLine[]{new TextLine(new Object[]{AppController.getInstance().getStringById(246, new String[]{StringUtils.formatTime(this.entry.createdAt)})})};
        } else if (this.entry.updatedAt == 0) {
            this.avatarParts = new TextLine[]{new TextLine(new Object[]{StringUtils.formatTime(this.entry.createdAt)})};
        } else {
            String d = StringUtils.formatTime(this.entry.updatedAt);
            this.avatarParts = new TextLine[]{new TextLine(new Object[]{AppController.getInstance().getStringById(247, new String[]{d, d})})};
        }
    }

    public final void refreshLines() {
        this.gap = 0;
        if (this.user == null) {
            if (this.entry.name != null) {
                this.lines = new TextLine[]{new TextLine(new Object[]{this.entry.name})};
            } else {
                this.lines = new TextLine[]{new TextLine(new Object[]{this.entry.address})};
            }
        } else {
            this.lines = super.buildLines();
            this.avatarParts = new TextLine[]{new TextLine(Config.toParts(ByteUtils.encode(this.user.getData(), (byte) 1)))};
        }
    }

    public final String getName() {
        if (this.user != null) {
            return super.getName();
        }
        return this.entry.name;
    }

    public final byte getKind() {
        if (this.user != null) {
            return super.getKind();
        }
        return 4;
    }

    public final FontSpec getStyle(byte b) {
        if (this.user != null) {
            return super.getStyle(b);
        }
        return Presets.entryStyle;
    }

    public final Bitmap getAvatar() {
        if (this.user != null) {
            return super.getAvatar();
        }
        return Config.getDeviceIcon(this.entry);
    }

    public final void setUser(UserProfile userProfile) {
        this.user = userProfile;
        this.lines = null;
        refreshLines();
    }
}
