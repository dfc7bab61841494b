public final class UserEntry {
    private Long secondaryKey;
    public final Long userId;
    public final UserProfile user;
    public final String text;
    public final long duration;

    public UserEntry(Long userId) {
        this(userId, null);
    }

    public UserEntry(Long userId, Long objectid) {
        this(userId, objectid, null, null, -1L);
    }

    public UserEntry(Long userId, Long objectid, UserProfile user, String text, long duration) {
        this.userId = userId;
        this.secondaryKey = objectid;
        this.user = user;
        this.text = text;
        this.duration = duration;
    }

    public final boolean equals(Object other) {
        if (!(other instanceof UserEntry)) {
            return false;
        }
        UserEntry entry = (UserEntry) other;
        return this == entry || (this.secondaryKey != null && entry.secondaryKey != null ? this.secondaryKey.equals(entry.secondaryKey) : false);
    }
}
