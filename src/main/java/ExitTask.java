/**
 * The gifts another user received (command 45 for that user), from the
 * user's profile.
 */
public final class ExitTask extends ListRequest implements EventHandler {
    private final UserProfile user;

    public ExitTask(UserProfile user) {
        super("UserGifts");
        this.user = user;
    }

    public final void onUpdate() {
        super.onUpdate();
        this.menu.registerActions(EntryListItem.class, EntryListItem.getActionMatrix());
    }

    protected final int getScreenId() {
        return 256;
    }

    protected final String[] getTitleArgs() {
        return new String[]{String.valueOf(this.user.getPresentCount())};
    }

    protected final int getRequestId() {
        return 45;
    }

    protected final Object[] getRequestParams() {
        return ContactLists.buildQuery(this.getStartOffset(), this.chunkSize, this.user.id);
    }

    protected final Object extractItem(Envelope envelope) {
        return new EntryListItem(Painter.readSession(envelope));
    }

    protected final void restoreState(Object[] state) {
        int total = (int) ((Long) state[1]).longValue();
        super.restoreState(new Object[]{new Boolean[]{null, new Boolean(this.offset + ((Envelope[]) state[2]).length < total)}, state[2]});
    }

    protected final int[] getEventIds() {
        return new int[]{20, 25};
    }

    protected final EventHandler getListener() {
        return this;
    }

    public final void onEvent(int list, int type, int index, Object data) {
    }

    public final void onMessage(int id, Object data) {
        this.listModel.onMessage(id, data);
        if (id == 25) {
            for (int i = this.getInsertIndex(); i <= this.getLastIndex(); ++i) {
                EntryListItem item = (EntryListItem) this.listModel.getItem(i);
                if (item.gift.userId.equals(data)) {
                    this.listModel.notifyItemChanged(i, item);
                }
            }
        }
    }

    protected final boolean canSelectItem(BaseItem2 item, boolean fromContent) {
        return LayoutScreen.handleElementAction((UserListItem) item, fromContent, false);
    }
}
