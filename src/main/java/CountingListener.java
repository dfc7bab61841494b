/**
 * Handles text typed into an editor for a device record. Non-empty text is sent through the
 * messenger and the record's distance counter goes up by one; any failure is printed and shown as
 * a connection error.
 */
final class CountingListener implements TextResultListener {
   private final DeviceRecord owner;

   CountingListener(DeviceRecord owner) {
      this.owner = owner;
   }

   public final void onTextEntered(TextEditorScreen screen, String text) {
      if (!StringUtils.isEmpty(text)) {
         try {
            // Sends command 75 with the profile URL and the text. The counter changes only after
            // send returns, so a throwing send leaves it untouched.
            AppController.getInstance().messenger.send(new Long(75L), new Object[]{new String[]{this.owner.profileUrl, text}});
            this.owner.distance = new Long((this.owner.distance == null ? 0L : this.owner.distance.longValue()) + 1L); // null: a phone whose owner is known
         } catch (Throwable e) {
            e.printStackTrace();
            DialogBuilder.showConnectionError();
         }

      }
   }
}
