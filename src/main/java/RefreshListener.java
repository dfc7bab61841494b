final class RefreshListener implements EventHandler {
   private final UserEntry key;
   private final TextLabel target;

   RefreshListener(UserEntry key, TextLabel target) {
      this.key = key;
      this.target = target;
   }

   public final void onEvent(int id, int iconId, int itemId, Object payload) {
   }

   public final void onMessage(int type, Object payload) {
      Long eventId;
      Bitmap refreshed;
      if (this.key.userId.equals(eventId = (Long)payload) && (refreshed = DialogBuilder.getItem(this.key.userId)) != null) {
         this.target.setIcon(refreshed);
         this.target.repaint();
      }

   }
}
