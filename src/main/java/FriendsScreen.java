/**
 * Common base of the two pages of the Friends tab (InvitationScreen and
 * OfflineFriendsScreen). Friends are OptionScreen rows of the shared
 * ImageManager lists. The pages see the list model as {@link #itemList}, the
 * list view as {@link #listView} and override the hooks below, which this
 * class joins to the ones of LayoutScreen.
 */
public abstract class FriendsScreen extends LayoutScreen {
    private static final int[] titleIds = {95, 243};

    /** Whether the action menu of a row is open. */
    protected boolean menuMode;

    protected ItemList itemList;

    protected GridView listView;

    protected FriendsScreen() {
        this("Friends");
    }

    protected FriendsScreen(String name) {
        super(name);
    }

    public static int[] getTitleIds() {
        return titleIds;
    }

    protected final int getScreenId() {
        return this.getTitleId();
    }

    public abstract int getTitleId();

    public void buildContent() {
        super.buildContent();
        this.listView = super.itemList;
    }

    public void register() {
        super.register();
        this.menu.registerActions(OptionScreen.class, OptionScreen.getActionMatrix());
    }

    protected final ItemList createListModel() {
        return this.itemList = this.createMenu();
    }

    protected abstract ItemList createMenu();

    public final void onUpdate(ActionEvent event) {
        this.menuMode = this.suspended;
        this.onItemClick(event);
    }

    public void onItemClick(ActionEvent event) {
        super.onUpdate(event);
    }

    public final boolean handleKey(int keyCode) {
        this.menuMode = this.suspended;
        return this.onKeyPressed(keyCode);
    }

    public boolean onKeyPressed(int keyCode) {
        return super.handleKey(keyCode);
    }

    protected final int[] getEventIds() {
        return this.getEventTypes();
    }

    protected int[] getEventTypes() {
        return new int[]{20, 22};
    }

    protected final EventHandler getListener() {
        return this.getEventHandler();
    }

    protected EventHandler getEventHandler() {
        return this.itemList;
    }

    protected boolean canSelectItem(BaseItem2 item, boolean fromContent) {
        return LayoutScreen.handleElementAction((UserListItem) item, fromContent, false);
    }
}
