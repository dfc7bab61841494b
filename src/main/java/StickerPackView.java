/**
 * The stickers of one pack in a grid. Choosing one sends it to the user;
 * a pack that is not active is offered for purchase first.
 */
public final class StickerPackView extends BaseItem implements EventHandler {
    private final UserProfile user;
    private final StickerPack pack;
    private GridView grid;

    public StickerPackView(UserProfile user, StickerPack pack) {
        super("StickerPack", new Form2(new BorderLayout()), true);
        this.user = user;
        this.pack = pack;
    }

    protected final void buildContent() {
        this.owner.add("North", DialogBuilder.createTitledPage(478, null));
        GridStyle style = new GridStyle(16);
        style.setCellSize(ImageManager.imageSizes[2]);
        this.grid = new GridView();
        this.grid.setItemSize(style.getPreferredWidth(), style.getPreferredHeight());
        this.grid.setStyle(style);
        ItemList stickers = new ItemList();
        for (int i = 0; i < this.pack.items.size(); i++) {
            stickers.append(this.pack.items.elementAt(i));
        }
        this.grid.setModel(stickers);
        this.owner.add("Center", this.grid);
    }

    public final Item2 getFrame() {
        return this.grid.getFirstCell();
    }

    public final Command2[] getCommands() {
        return new Command2[]{ModeRegistry.getBackCommand()};
    }

    public final void onUpdate(ActionEvent event) {
        super.onUpdate(event);
        if (this.grid.contains(event.getX(), event.getY())) {
            this.send(this.grid.indexOf(this.grid.itemAt(event.getX(), event.getY())));
        }
    }

    public final boolean handleKey(int keyCode) {
        if (keyCode == 8) {
            this.send(this.grid.getModel().getSelectedIndex());
            return true;
        }
        return false;
    }

    private void send(int index) {
        if (index < 0) {
            return;
        }
        if (!this.pack.isActive()) {
            DialogBuilder.showPaymentDialog(this.pack);
        } else {
            ContactLists.sendSticker(this.user, (StickerItem) this.grid.getModel().getItem(index), this.pack);
            AppController.getInstance().startupScreen.show(2);
        }
    }

    protected final int[] getEventIds() {
        return new int[]{24};
    }

    protected final EventHandler getListener() {
        return this;
    }

    public final void onEvent(int list, int type, int index, Object data) {
    }

    public final void onMessage(int id, Object data) {
        ItemList stickers = this.grid.getModel();
        for (int i = 0; i < stickers.size(); i++) {
            if (((StickerItem) stickers.getItem(i)).id.equals(data)) {
                stickers.notifyItemChanged(i, stickers.getItem(i));
            }
        }
    }
}
