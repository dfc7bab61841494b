/**
 * The links page (tab 6 of the home page): the advertising links of list 12.
 */
public final class AdScreen extends LayoutScreen {

    public AdScreen() {
        super("Links");
    }

    protected final int getScreenId() {
        return 100;
    }

    protected final ItemList createListModel() {
        return new ItemList(12);
    }

    public final void register() {
        super.register();
        this.menu.registerActions(MenuEntry.class, new MenuAction[][]{{ActionMenuHandler.openLink}});
    }

    protected final int[] getEventIds() {
        return new int[]{22};
    }

    protected final EventHandler getListener() {
        return this.listModel;
    }
}
