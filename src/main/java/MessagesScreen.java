/**
 * The dialogs page (tab 0 of the home page): one row per conversation and
 * the notifications (list 11). A tap on a conversation opens the chat.
 */
public final class MessagesScreen extends LayoutScreen {

    public MessagesScreen() {
        super("Messages");
    }

    protected final int getScreenId() {
        return 94;
    }

    protected final ItemList createListModel() {
        return new ItemList(11);
    }

    public final void register() {
        super.register();
        this.menu.registerActions(ChatMessage.class, ChatMessage.getActionMatrix());
        this.menu.registerActions(FriendshipNotice.class, FriendshipNotice.getActionMatrix());
    }

    protected final int[] getEventIds() {
        return new int[]{20, 22};
    }

    protected final EventHandler getListener() {
        return this.listModel;
    }

    protected final boolean canSelectItem(BaseItem2 item, boolean fromContent) {
        if (item instanceof ChatMessage) {
            new ActionTask(new ChatPanel(((ChatMessage) item).user));
            return true;
        }
        return false;
    }
}
