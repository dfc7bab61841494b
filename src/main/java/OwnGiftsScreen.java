public final class OwnGiftsScreen extends ListRequest implements EventHandler {
   private final LocalUser player = ImageManager.getInstance().getCurrentUser();
   private static Class screenClass;

   public OwnGiftsScreen() {
      super("OwnGifts");
   }

   public final void onUpdate() {
      super.onUpdate();
      Class itemClass = screenClass;
      if (screenClass == null) {
         itemClass = screenClass = loadClass("gd");
      }

      this.actionMenu.registerActions(itemClass, new Style[][]{{ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.openGift, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.friendshipRequest, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst}, {ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.openGift, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.removeFriend, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst}, {ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.openGift, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst}});
   }

   protected final int getScreenId() {
      return 383;
   }

   protected final String[] getTitles() {
      return new String[]{String.valueOf(this.player.getOwnGiftCount())};
   }

   protected final ComponentFactory createCellFactory() {
      return new GiftCellFactory();
   }

   protected final int getRequestId() {
      return 45;
   }

   protected final Object extractItem(Envelope envelope) {
      return new gd(Painter.readSession(envelope));
   }

   protected final void restoreState(Object[] state) {
      int total = (int)((Long)state[1]).longValue();
      super.restoreState(new Object[]{new Boolean[]{null, new Boolean(this.loadedCount + 1 < total)}, state[2]});
   }

   protected final Object[] getRequestParams() {
      return ContactLists.buildQuery(this.requestStart, this.getFetchCount(), this.player.id);
   }

   public final int getVisibleRowCount() {
      return (int)Math.ceil((double)Display2.getInstance().getHeight() / (double)ImageManager.imageSizes[0].getHeight());
   }

   protected final int[] getCommandIds() {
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
         for(int i = this.getStartIndex(); i < this.getLastIndex(); ++i) {
            gd giftItem;
            if ((giftItem = (gd)this.listModel.getItem(i)).gift.id.equals(data)) {
               this.listModel.notifyItemChanged(i, giftItem);
            }
         }
      default:
      }
   }

   private static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
