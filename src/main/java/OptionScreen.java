public class OptionScreen extends UserListItem {

   private boolean connected, dirty;

   public OptionScreen(UserProfile user) {
      this(user, false, false);
   }

   public OptionScreen(UserProfile user, boolean connected,
                       boolean dirty) {
      super(user);
      detailParts = buildParts(user.getDisplayName());
      this.connected = connected;
      this.dirty = dirty;
   }

   public final void refreshLines() {
      super.refreshLines();
      detailParts = buildParts(user.getDisplayName());
      cachedHeight = 0;
   }

   public final byte getKind() {
      if (connected)
         if (dirty)
            return 2;
         else
            return 3;
      else if (user.isBlocked())
         return 1;
      else
         return 0;
   }

   public final MenuAction getDefaultAction(byte index) {
      if (connected && dirty)
         if (Display2.getInstance().isTouchScreen())
            return ActionMenuHandler.viewProfile;
         else
            return ActionMenuHandler.friendshipRequest;
      else
         return ActionMenuHandler.sendMessage;
   }

   private static TextParts[] buildParts(String name) {
      return new TextParts[] { new TextParts(Config.toArray(ByteUtils
                 .split(name, (byte) 1))) };
   }

   public static MenuAction[][] getActionMatrix() {
      return new MenuAction[][] {
         { ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage,
              ActionMenuHandler.viewProfile, ActionMenuHandler.openChat,
              ActionMenuHandler.removeFriend, ActionMenuHandler.voteFor,
              ActionMenuHandler.voteAgainst },
         { ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage,
              ActionMenuHandler.viewProfile, ActionMenuHandler.openChat,
              ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst },
         { ActionMenuHandler.removeFellow, ActionMenuHandler.viewProfile,
              ActionMenuHandler.friendshipRequest,
              ActionMenuHandler.sendMessage, ActionMenuHandler.openChat,
              ActionMenuHandler.ignore },
         { ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage,
              ActionMenuHandler.viewProfile, ActionMenuHandler.openChat,
              ActionMenuHandler.removeFriend, ActionMenuHandler.voteFor,
              ActionMenuHandler.voteAgainst } };
   }

   public final boolean isConnected() {
      return connected;
   }

   public final void clearDirty() {
      dirty = false;
   }
}
