/** A guest of the own profile (list 17, record GUEST): who came and when. */
public final class LongKeyItem extends UserListItem {
    public final long timeStamp;

    public LongKeyItem(UserProfile user, long timeStamp) {
        super(user);
        this.timeStamp = timeStamp;
        this.detailParts = new TextParts[]{new TextParts(new Object[]{StringUtils.formatTime(timeStamp)})};
    }
}
