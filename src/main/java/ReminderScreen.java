import java.util.Vector;

public class ReminderScreen extends UserListItem {

   public final long startTime;
   public final int type;

   public ReminderScreen(UserProfile user, int type, String userName, long startTime) {
      super(user);
      this.startTime = startTime;
      this.type = type;

      TextParts parts[] =
         new TextParts[] {
            new TextParts(Config.toArray(ByteUtils.split(userName, (byte) 1))), null
         };
      Vector timeLine = new Vector();
      timeLine.addElement("\n");
      timeLine.addElement(StringUtils.formatTime(startTime));
      parts[1] = new TextParts(Config.toArray(timeLine));
      detailParts = parts;
   }

   public final byte getKind() {
      if (user.isBlocked())
         return 2;

      final LocalUser me = ImageManager.getInstance().getCurrentUser();
      if (me.equals(this.user))
         return 3;
      if (me.isMember(this.user.id))
         switch (type) {
            case 2:
               return 1;
            case 4:
               return 4;
            default:
               return 5;
         }
      else
         return 0;
   }

   public final MenuAction getDefaultAction(byte kind) {
      switch (kind) {
         case 3:
            return ActionMenuHandler.viewOwnProfile;

         case 1:
            return ActionMenuHandler.sendMessage;

         case 2:
            return ActionMenuHandler.sendMessage;

         default:
            if (Display2.getInstance().isTouchScreen())
               return ActionMenuHandler.sendMessage;
            else
               return ActionMenuHandler.viewProfile;
      }
   }

   public boolean equals(Object obj) {
      if (super.equals(obj)) {
         final ReminderScreen other = (ReminderScreen) obj;
         if (type == other.type && startTime == other.startTime)
            return true;
         else
            return false;
      } else {
         return false;
      }
   }

   public static MenuAction[][] getActionMatrix() {
      return new MenuAction[][] { { ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.friendshipRequest, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst }, { ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.removeFriend, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst }, { ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst }, { ActionMenuHandler.viewOwnProfile }, { ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.removeFriend, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst },
            { ActionMenuHandler.sendGift, ActionMenuHandler.sendMessage, ActionMenuHandler.viewProfile, ActionMenuHandler.openChat, ActionMenuHandler.voteFor, ActionMenuHandler.voteAgainst } };
   }
}
