/**
 * Sending a gift, step 1: the gift categories (list 15). A category whose
 * gifts are not loaded yet is fetched first (command 41, CommandTask opens
 * the GiftDetailsScreen when they arrive).
 */
public final class GiftAction extends ListScreen {
    private final UserProfile user;

    public GiftAction(UserProfile user) {
        super("Gifts");
        this.user = user;
    }

    public final void register() {
        super.register();
        this.list.setModel(new ItemList(15));
    }

    public final void unregister() {
        this.list.getModel().detachGroups();
        super.unregister();
    }

    protected final int getScreenId() {
        return 426;
    }

    final String titleOf(Object item) {
        return AppController.getInstance().getGiftString(((GiftGroup) item).id.toString());
    }

    final Bitmap createItem(Object item, boolean selected) {
        return null;
    }

    final void onItemSelected(Object item, int index) {
        GiftGroup group = (GiftGroup) item;
        if (!group.items.isEmpty()) {
            new ActionTask(new GiftDetailsScreen(this.user, group));
            return;
        }
        AppController app = AppController.getInstance();
        MessageDialog dialog = DialogBuilder.newCommandDialog(app.getStringById(369), new Command2[]{new Command2(7, 1)});
        try {
            app.messenger.send(new Long(41L), new Object[]{new Long[]{new Long(Config.getInt("gifts.count", 50)), new Long(0L)}, group.id},
                    new CommandTask(new Long(41L), new Object[]{this.user, group, dialog, new Boolean(false)}));
            DialogBuilder.showDialog(dialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
