/**
 * A user as the server describes him (record CONTACT, Painter.readItem; full profile: command 31).
 * One instance per id is kept by ImageManager (getUser / cacheUser / mergeUser).
 */
public class UserProfile {
    /** Image key meaning "no image". */
    public static final Long EMPTY_ID = new Long(0L);
    /** The system account: author of system messages, recipient of support texts. */
    private static final Long SYSTEM_ID = new Long(1L);

    public final Long id;
    private String name;
    private String nickname;
    private String firstName;
    private String lastName;
    private String city;
    private String statusText;
    private String interests;
    private String about;
    private int age;
    private int[] birthDate;
    private Long photoId;
    private Long regionId;
    private Long lastVisit;
    private Long registrationDate;
    private Long datingSince;
    private int datingStatus = -1;
    private Object contact;
    private Object profile;
    private boolean online;
    private boolean male;
    private boolean mobile;
    private boolean restricted;
    private boolean photoRestricted;
    private int friendState;
    private int positiveVotes;
    private int negativeVotes;
    private int presentCount;
    private int rating;
    private int level;

    public UserProfile(Long id) {
        this.id = id;
    }

    public static Long systemId() {
        return SYSTEM_ID;
    }

    public static String formatAge(int age) {
        return String.valueOf(age);
    }

    public boolean equals(Object other) {
        return other instanceof UserProfile && this.id.equals(((UserProfile) other).id);
    }

    /** True until the first record of this user came from the server. */
    public final boolean needsRefresh() {
        return this.name == null;
    }

    public final boolean isSelf() {
        return this.equals(ImageManager.getInstance().getCurrentUser());
    }

    /** Takes what the other record knows (the short record lacks city, nickname...); true if something changed. */
    public final boolean update(UserProfile other) {
        String before = this.state();
        if (other.name != null) this.name = other.name;
        if (other.nickname != null) this.nickname = other.nickname;
        if (other.firstName != null) this.firstName = other.firstName;
        if (other.lastName != null) this.lastName = other.lastName;
        if (other.city != null) this.city = other.city;
        if (other.statusText != null) this.statusText = other.statusText;
        if (other.interests != null) this.interests = other.interests;
        if (other.about != null) this.about = other.about;
        if (other.birthDate != null) this.birthDate = other.birthDate;
        if (other.photoId != null) this.photoId = other.photoId;
        if (other.regionId != null) this.regionId = other.regionId;
        if (other.lastVisit != null) this.lastVisit = other.lastVisit;
        if (other.profile != null) this.profile = other.profile;
        if (other.age > 0) this.age = other.age;
        if (other.rating > 0) this.rating = other.rating;
        if (other.level > 0) this.level = other.level;
        if (other.positiveVotes > 0) this.positiveVotes = other.positiveVotes;
        if (other.negativeVotes > 0) this.negativeVotes = other.negativeVotes;
        this.online = other.online;
        this.male = other.male;
        this.mobile = other.mobile;
        this.restricted = other.restricted;
        this.photoRestricted = other.photoRestricted;
        this.friendState = other.friendState;
        return !before.equals(this.state());
    }

    private String state() {
        return new StringBuffer().append(name).append('|').append(nickname).append('|').append(firstName).append('|')
                .append(lastName).append('|').append(city).append('|').append(statusText).append('|').append(interests)
                .append('|').append(about).append('|').append(photoId).append('|').append(regionId).append('|')
                .append(lastVisit).append('|').append(age).append('|').append(rating).append('|').append(level)
                .append('|').append(positiveVotes).append('|').append(negativeVotes).append('|').append(online)
                .append(male).append(mobile).append(restricted).append(photoRestricted).append(friendState).toString();
    }

    /** The name line of a list row; null while the user is not loaded. */
    public final TextParts[] getLines() {
        if (this.name == null) {
            return null;
        }
        return new TextParts[]{new TextParts(new Object[]{this.age > 0 ? this.name + ", " + this.age : this.name})};
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getDisplayName() {
        return StringUtils.isEmpty(this.nickname) ? this.name : this.nickname;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public final int getAge() {
        return this.age;
    }

    public final void setAge(int age) {
        this.age = age;
    }

    /** {year, month 0-11, day}; null if unknown. */
    public final void setBirthDate(int[] ymd) {
        this.birthDate = ymd != null && ymd[0] > 0 ? ymd : null; // year 0: not given (Config.computeAge)
    }

    public final int[] getBirthDate() {
        return this.birthDate;
    }

    public final String getCity() {
        return this.city;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final String getRegionCode() {
        return this.regionId == null ? null : this.regionId.toString();
    }

    public final void setRegionId(Long regionId) {
        this.regionId = regionId;
    }

    public final String getStatusText() {
        return this.statusText == null ? "" : this.statusText;
    }

    public final void setStatus(String text) {
        this.statusText = text;
    }

    public final String getInterests() {
        return this.interests;
    }

    /** Interests: the 5th text of the long record. */
    public final void setInterests(String interests) {
        this.interests = interests;
    }

    public final String getAbout() {
        return this.about;
    }

    /** About oneself: the 6th text of the long record. */
    public final void setAbout(String about) {
        this.about = about;
    }

    /** -1 not told, 0 in a relationship, 1 free. */
    public final int getDatingStatus() {
        return this.datingStatus;
    }

    public final Long getDatingSince() {
        return this.datingSince;
    }

    public final Long getRegistrationDate() {
        return this.registrationDate;
    }

    /** Phone or e-mail, shown to friends. */
    public final Object getContact() {
        return this.contact;
    }

    public final Object getProfile() {
        return this.profile;
    }

    public final void setProfile(Object profile) {
        this.profile = profile;
    }

    /** Key of the avatar image (image types 8, 11). */
    public final Long getPhotoId() {
        return this.photoId;
    }

    public final void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public final boolean hasPhoto() {
        return this.photoId != null && !EMPTY_ID.equals(this.photoId);
    }

    public final boolean isOnline() {
        return this.online;
    }

    public final void setOnline(boolean online) {
        this.online = online;
    }

    public final boolean isMale() {
        return this.male;
    }

    public final void setMale(boolean male) {
        this.male = male;
    }

    /** Uses the phone client (icon 47). */
    public final boolean isMobile() {
        return this.mobile;
    }

    public final void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    /** The account is deleted or blocked: only a few actions stay. */
    public final boolean isBlocked() {
        return this.restricted;
    }

    public final void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    /** Photo messages to this user are refused. */
    public final boolean isPhotoRestricted() {
        return this.photoRestricted;
    }

    public final void setPhotoRestricted(boolean photoRestricted) {
        this.photoRestricted = photoRestricted;
    }

    /** 1 = friendship confirmed. */
    public final int getFriendState() {
        return this.friendState;
    }

    public final void setAuthorized(boolean authorized) {
        this.friendState = authorized ? 1 : 0;
    }

    public final Long getLastVisit() {
        return this.lastVisit;
    }

    public final void setLastVisit(Long time) {
        this.lastVisit = time;
    }

    public final int getPositiveVotes() {
        return this.positiveVotes;
    }

    public final void setPaidCount(int count) {
        this.positiveVotes = count;
    }

    public final int getNegativeVotes() {
        return this.negativeVotes;
    }

    public final void setFreeCount(int count) {
        this.negativeVotes = count;
    }

    /** Gifts received. */
    public final int getPresentCount() {
        return this.presentCount;
    }

    public final void setPresentCount(int count) {
        this.presentCount = count;
    }

    public final int getScore() {
        return this.rating;
    }

    public final void setScore(int rating) {
        this.rating = rating;
    }

    public final void setLevel(int level) {
        this.level = level;
    }
}
