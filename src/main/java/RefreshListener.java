/**
 * Updates a label's icon when a message announces a changed user image: the payload is compared
 * with the entry's user id, and the icon is replaced and repainted only when a new image can be
 * loaded. Events passed to onEvent are ignored.
 */
final class RefreshListener implements EventHandler {
   private final UserEntry entry;
   private final TextLabel label;

   RefreshListener(UserEntry entry, TextLabel label) {
      this.entry = entry;
      this.label = label;
   }

   public final void onEvent(int id, int iconId, int itemId, Object payload) {
   }

   public final void onMessage(int type, Object payload) {
      Bitmap refreshed;
      // The payload is cast to Long, so a payload of any other type throws here; a null image
      // leaves the label unchanged.
      if (this.entry.userId.equals((Long)payload) && (refreshed = DialogBuilder.getUserImage(this.entry.userId)) != null) {
         this.label.setIcon(refreshed);
         this.label.repaint();
      }

   }
}
