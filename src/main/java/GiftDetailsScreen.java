/**
 * Sending a gift, step 2: the gifts of one category with their pictures;
 * the chosen gift is sent with a short text (command 57, paid on the server;
 * CommandTask 57 adds the gift message).
 */
public final class GiftDetailsScreen extends ListScreen implements EventHandler, TextResultListener {
    private final UserProfile user;
    private final GiftGroup group;
    private GiftItem chosen;

    public GiftDetailsScreen(UserProfile user, GiftGroup group) {
        super("GiftDetails");
        this.user = user;
        this.group = group;
    }

    public final void register() {
        super.register();
        ItemList model = new ItemList();
        for (int i = 0; i < this.group.items.size(); i++) {
            model.append(this.group.items.elementAt(i));
        }
        this.list.setModel(model);
    }

    protected final int getScreenId() {
        return 426;
    }

    protected final int[] getEventIds() {
        return new int[]{25};
    }

    protected final EventHandler getListener() {
        return this;
    }

    final String titleOf(Object item) {
        return AppController.getInstance().getGiftString(((GiftItem) item).id.toString());
    }

    final Bitmap createItem(Object item, boolean selected) {
        Bitmap image = ImageManager.getInstance().getImage((byte) 0, ((GiftItem) item).id);
        return image != null ? image : Icons.getIcon(46);
    }

    final void onItemSelected(Object item, int index) {
        this.chosen = (GiftItem) item;
        AppController app = AppController.getInstance();
        TextEditorScreen editor = new TextEditorScreen(app.getFormattedString(352, new String[]{this.user.getName()}), null, Sizes.limitFor(7));
        editor.setActionLabel(app.getStringById(14));
        editor.setAcceptListener(this);
        editor.show();
    }

    public final void onTextEntered(TextEditorScreen editor, String text) {
        try {
            AppController.getInstance().messenger.send(new Long(57L), new Object[]{this.user.id, this.chosen.id, text},
                    new CommandTask(new Long(57L), new Object[]{this.user, this.chosen.id, text}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onEvent(int list, int type, int index, Object data) {
    }

    public final void onMessage(int id, Object data) {
        this.list.repaint();
    }
}
