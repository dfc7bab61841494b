/**
 * Second page of the Friends tab: the friends who are offline (list 14).
 */
public final class OfflineFriendsScreen extends FriendsScreen {

    public OfflineFriendsScreen() {
        super("OfflineFriends");
    }

    public final int getTitleId() {
        return FriendsScreen.getTitleIds()[1];
    }

    protected final ItemList createMenu() {
        return new ItemList(14);
    }
}
