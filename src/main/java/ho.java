/**
 * Second page of the Friends tab: the friends who are offline (list 14).
 * Named as DefaultPage loads it (Class.forName("ho")).
 */
public final class ho extends FriendsScreen {

    public ho() {
        super("OfflineFriends");
    }

    public final int getTitleId() {
        return FriendsScreen.getTitleIds()[1];
    }

    protected final ItemList createMenu() {
        return new ItemList(14);
    }
}
