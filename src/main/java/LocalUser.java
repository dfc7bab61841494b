/*
 * Profile of the app's current user: a UserProfile that also carries the chat id, display name,
 * password, member ids, coins, place, a pending counter, a retry count and an expiry timer.
 * Removing a member reaches into ImageManager and ContactLists so the selection, contact lists 13
 * and 14 and event-20 listeners follow. scheduleMinutes keeps a single live timer, whose run shows
 * string 414.
 */
import java.util.TimerTask;
import java.util.Vector;

public final class LocalUser extends UserProfile implements Runnable {
    public final Long chatId;
    private int retryCount;
    private int state = 0;
    private int priority;
    private int pendingCount;
    private boolean enabled = true;
    private long expiresAt;
    private TimerTask timerTask;
    public final String displayName;
    private String password;
    /**
     * Member ids never include the user's own id and never repeat; addMember enforces both.
     */
    private Vector members;
    /** 5 = premium account. */
    public Long accountType = new Long(0L);
    private int syncState;

    public LocalUser(Long profileId, Long chatId, String displayName, String password) {
        super(profileId);
        this.chatId = chatId;
        this.members = new Vector();
        this.displayName = displayName;
        this.password = password;
        // A new instance starts online.
        this.setOnline(true);
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String newPassword) {
        this.password = newPassword;
    }

    /** Coin balance. */
    public final int getCoins() {
        return this.state;
    }

    public final void setBalance(int newState) {
        this.state = newState;
    }

    public final void addMember(Long memberId) {
        if (!memberId.equals(super.id) && !this.members.contains(memberId)) {
            this.members.addElement(memberId);
        }

    }

    public final void removeMember(Long memberId) {
        this.members.removeElement(memberId);
        ImageManager.getInstance().removeSelected(memberId);
        // Tries list 13 first and tries 14 only if 13 did not hold the id. The getUser call for
        // the event may also start a profile request when the member is not cached.
        if (!ContactLists.removeContact(13, memberId)) {
            ContactLists.removeContact(14, memberId);
        }

        ImageManager.getInstance().broadcastChange(20, ImageManager.getInstance().getUser(memberId));
    }

    public final boolean isMember(Long userId) {
        return this.members.contains(userId);
    }

    public final int getFriendCount() {
        return this.members.size();
    }

    public final void setPlace(int newPriority) {
        this.priority = newPriority;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void scheduleMinutes(int minutes) {
        // Example: 5 minutes gives a delay of 300000 ms. A previous timer is cancelled first, so
        // only the latest schedule fires.
        long delay = (long)(minutes * 60000);
        this.expiresAt = System.currentTimeMillis() + delay;
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }

        this.timerTask = AppController.schedule2(this, delay);
    }

    public final void run() {
        DialogBuilder.showInfo(AppController.getInstance().getStringById(414));
    }

    public final long getExpiresAt() {
        return this.expiresAt;
    }

    public final void incrementPending() {
        ++this.pendingCount;
    }

    public final void decrementPending() {
        // Never goes below 0.
        if (this.pendingCount > 0) {
            --this.pendingCount;
        }

    }

    public final int getPendingCount() {
        return this.pendingCount;
    }

    public final void resetPending() {
        this.pendingCount = 0;
    }

    public final void setRetryCount(int count) {
        this.retryCount = count;
    }

    public final int getLoginCount() {
        return this.retryCount;
    }

    /** 1 = the own full profile must be fetched (command 31) after login. */
    public final void setMode(int syncState) {
        this.syncState = syncState;
    }

    public final int getSyncState() {
        return this.syncState;
    }

    /** The server has sent all offline meetings: rows showing the pending rating redraw. */
    public final void onOfflineFinished() {
        // Listeners of event 20 receive this user itself as the payload.
        ImageManager.getInstance().broadcastChange(20, this);
    }
}
