/**
 * A user list row whose detail text shows a formatted count. With empty set, the given count is
 * shown unchanged. Otherwise the label becomes "N." for a nonzero count below 100, or string 105,
 * and refreshLines takes the count from the user's score. For the logged-in user it adds the
 * pending count.
 */
public class CountItem extends UserListItem {
	public String label;
	private int count;

	public CountItem(UserProfile user, boolean empty, int count) {
		super(user);
		if (empty) {
			this.label = null;
			this.count = count;
		} else {
			this.label = AppController.getInstance().getStringById(105);
			if (count != 0 && count < 100)
				this.label = String.valueOf(count).concat(".");
		}
		this.refreshLines();
	}

	public final void refreshLines() {
		if (this.label != null)
			this.count = this.user.getScore();
		int pendingForGifts;
		// Gifts still pending are only added for the logged-in user.
		if (this.user == ImageManager.getInstance().getCurrentUser() && (pendingForGifts = ((LocalUser) this.user).getPendingCount()) > 0)
			this.detailParts = (new TextParts[] { new TextParts(new Object[] { StringUtils.formatCount(this.count + pendingForGifts) }) });
		else
			this.detailParts = (new TextParts[] { new TextParts(new Object[] { StringUtils.formatCount(this.count) }) });
	}
}
