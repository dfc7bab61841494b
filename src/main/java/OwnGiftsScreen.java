/**
 * A paged list screen of gifts for the current user: onUpdate registers per-item action menus,
 * getRequestParams asks for one chunk from the start offset using the user's id, extractItem turns
 * each response envelope into an EntryListItem, and onMessage, registered through getEventIds and
 * getListener, reacts to messages 20 and 25.
 */
public final class OwnGiftsScreen extends ListRequest implements EventHandler {
   private final LocalUser me = ImageManager.getInstance().getCurrentUser();

   public OwnGiftsScreen() {
      super("OwnGifts");
   }

   public final void onUpdate() {
      super.onUpdate();
      // The three action sets differ only in the friendship entry: the first offers
      // friendshipRequest, the second removeFriend, the third neither.
      this.menu.registerActions(EntryListItem.class, new MenuAction[][]{{ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.openGift, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.friendshipRequest, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst}, {ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.openGift, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.removeFriend, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst}, {ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.openGift, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst}});
   }

   protected final int getScreenId() {
      return 383;
   }

   protected final String[] getTitleArgs() {
      // The count is read from the user on each call, so the title shows the current value.
      return new String[]{String.valueOf(this.me.getPresentCount())};
   }

   protected final ComponentFactory createLayout() {
      return new ListCell(0);
   }

   protected final int getRequestId() {
      return 45;
   }

   protected final Object extractItem(Envelope envelope) {
      return new EntryListItem(Painter.readSession(envelope));
   }

   protected final void restoreState(Object[] state) {
      // state[1] must be a Long total; more items remain only while offset + 1 < total, e.g.
      // offset 9 with total 10 gives false.
      int total = (int)((Long)state[1]).longValue();
      super.restoreState(new Object[]{new Boolean[]{null, new Boolean(this.offset + 1 < total)}, state[2]});
   }

   protected final Object[] getRequestParams() {
      return ContactLists.buildQuery(this.getStartOffset(), this.chunkSize, this.me.id);
   }

   public final int getVisibleRowCount() {
      // Rows needed to fill the screen, rounded up: height 320 with 48-pixel images gives
      // ceil(6.67) = 7.
      return (int)Math.ceil((double)Display2.getInstance().getHeight() / ImageManager.imageSizes[0].getHeight());
   }

   protected final int[] getEventIds() {
      return new int[]{20, 25};
   }

   protected final EventHandler getListener() {
      return this;
   }

   public final void onEvent(int listId, int eventType, int arg, Object data) {
   }

   public final void onMessage(int msgId, Object data) {
      switch(msgId) {
      case 20:
         this.listModel.onMessage(msgId, data);
         return;
      case 25:
         // Message 25 carries a user id; every loaded gift from that user is redrawn, then control
         // falls through to the empty default.
         for(int i = this.getInsertIndex(); i <= this.getLastIndex(); ++i) {
            EntryListItem giftItem;
            if ((giftItem = (EntryListItem)this.listModel.getItem(i)).gift.userId.equals(data)) {
               this.listModel.notifyItemChanged(i, giftItem);
            }
         }
      default:
      }
   }

   private static Class loadClass(String name) {
      try {
         // A missing class is rethrown as an Error, so callers need no checked-exception handling.
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
