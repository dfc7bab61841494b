import java.util.Vector;

/**
 * One dialog of list 11: the messages exchanged with a user (MessageItem, oldest first)
 * and how many received ones are unread. Its row shows the user and the last message.
 */
public final class ChatMessage extends UserListItem {
    private final Vector messages = new Vector();

    public ChatMessage(UserProfile user) {
        super(user);
    }

    public final Vector getMessages() {
        return this.messages;
    }

    /** Adds the message in time order, once. */
    public final void addMessage(MessageItem message) {
        if (this.messages.contains(message)) {
            return;
        }
        int i = this.messages.size();
        while (i > 0 && ((MessageItem) this.messages.elementAt(i - 1)).timestamp > message.timestamp) {
            --i;
        }
        this.messages.insertElementAt(message, i);
        this.cachedHeight = 0;
    }

    /** The messages up to this one are read. */
    public final void setLastReadId(Long messageId) {
        for (int i = 0; i < this.messages.size(); ++i) {
            MessageItem message = (MessageItem) this.messages.elementAt(i);
            message.setEnabled(true);
            if (messageId.equals(message.getServerId())) {
                break;
            }
        }
    }

    /** Received messages not read yet. */
    public final int getBadgeCount() {
        int count = 0;
        for (int i = 0; i < this.messages.size(); ++i) {
            MessageItem message = (MessageItem) this.messages.elementAt(i);
            if (message.incoming && !message.isEnabled()) {
                ++count;
            }
        }
        return count;
    }

    public final TextParts[] getTextParts() {
        return this.messages.isEmpty() ? null : ((MessageItem) this.messages.lastElement()).getTextParts();
    }

    /** 1 when the last message is a gift (openGift offered). */
    public final byte getKind() {
        return (byte) (!this.messages.isEmpty() && ((MessageItem) this.messages.lastElement()).type == 3 ? 1 : 0);
    }

    public final MenuAction getDefaultAction(byte kind) {
        return ActionMenuHandler.openChat;
    }

    public static MenuAction[][] getActionMatrix() {
        return new MenuAction[][]{
            {ActionMenuHandler.openChat, ActionMenuHandler.viewProfile, ActionMenuHandler.sendGift, ActionMenuHandler.cleanHistory, ActionMenuHandler.closeChat},
            {ActionMenuHandler.openGift, ActionMenuHandler.openChat, ActionMenuHandler.viewProfile, ActionMenuHandler.sendGift, ActionMenuHandler.cleanHistory, ActionMenuHandler.closeChat}};
    }
}
