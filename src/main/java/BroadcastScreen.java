/**
 * The live broadcast of a region: the entries of the list kept for the
 * region's type (8, 9 or 10), filled by the server after the region was
 * selected (command 27, push 29).
 */
public final class BroadcastScreen extends LayoutScreen {
    private final Region region;
    private final int listId;

    public BroadcastScreen(Region region, Object options) {
        super("Broadcast");
        this.region = region;
        this.listId = ((Integer) options).intValue();
    }

    /** The list that holds the broadcast of the region. */
    public static Object optionsFor(Region region) {
        return new Integer(RegionCache.getRegionType(region.code));
    }

    protected final int getScreenId() {
        return 499;
    }

    protected final String[] getTitleArgs() {
        return new String[]{this.region.toString()};
    }

    protected final ItemList createListModel() {
        return new ItemList(this.listId);
    }

    public final void register() {
        super.register();
        this.menu.registerActions(UserItem.class, UserItem.getActionMatrix());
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
