/**
 * Holds a user id with an optional object id, profile, text and duration; the shorter constructors
 * leave the object id, profile and text null and set duration to -1.
 */
public final class UserEntry {
    private Long objectId;
    public final Long userId;
    public final UserProfile user;
    public final String text;
    public final long duration;

    public UserEntry(Long userId) {
        this(userId, null);
    }

    public UserEntry(Long userId, Long objectId) {
        this(userId, objectId, null, null, -1L);
    }

    public UserEntry(Long userId, Long objectId, UserProfile user, String text, long duration) {
        this.userId = userId;
        this.objectId = objectId;
        this.user = user;
        this.text = text;
        this.duration = duration;
    }

    public final boolean equals(Object other) {
        if (!(other instanceof UserEntry)) {
            return false;
        }
        UserEntry entry = (UserEntry) other;
        // Entries are equal only when they are the same object or both have non-null, equal object
        // ids; user ids are ignored, so two entries for different users with object id 5 are
        // equal.
        return this == entry || (this.objectId != null && entry.objectId != null ? this.objectId.equals(entry.objectId) : false);
    }
}
