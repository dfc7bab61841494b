/**
 * The guests page (tab of the Events page, menu item 122): the users who
 * visited the own profile (list 17, LongKeyItem rows). Showing it marks the
 * guests as seen for the counter of the home page.
 */
public final class GuestsScreen extends LayoutScreen {
    /** When the guests were last seen; 0 = never. */
    public static long lastCheckTime;

    private final boolean inTab;

    public GuestsScreen() {
        this(true);
    }

    public GuestsScreen(boolean inTab) {
        super("Guests");
        this.inTab = inTab;
    }

    protected final int getScreenId() {
        return 122;
    }

    protected final boolean hidesTitle() {
        return this.inTab;
    }

    protected final ItemList createListModel() {
        return new ItemList(17);
    }

    public final void register() {
        super.register();
        this.menu.registerActions(LongKeyItem.class, UserListItem.getActionMatrix());
        lastCheckTime = System.currentTimeMillis();
    }

    protected final int[] getEventIds() {
        return new int[]{20, 22};
    }

    protected final EventHandler getListener() {
        return this.listModel;
    }

    protected final boolean canSelectItem(BaseItem2 item, boolean fromContent) {
        return LayoutScreen.handleElementAction((UserListItem) item, fromContent, false);
    }
}
