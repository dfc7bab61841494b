/** The users that ContactImporter found from the phone book (command 103), one FoundContact row each. */
public final class ContactsFoundScreen extends LayoutScreen {
    private final Object[] found;

    public ContactsFoundScreen(Object[] found) {
        super("ContactsFound");
        this.found = found;
    }

    public final void register() {
        super.register();
        menu.registerActions(FoundContact.class, UserListItem.getActionMatrix());
    }

    protected final ItemList createListModel() {
        ItemList model = new ItemList();
        for (int i = 0; i < found.length; i++) {
            model.append(found[i]);
        }
        return model;
    }

    protected final int getScreenId() {
        return 114;
    }

    protected final int[] getEventIds() {
        return new int[]{20, 22};
    }

    protected final EventHandler getListener() {
        return listModel;
    }

    protected final boolean canSelectItem(BaseItem2 item, boolean invokedByFire) {
        return LayoutScreen.handleElementAction((UserListItem) item, invokedByFire, false);
    }
}
