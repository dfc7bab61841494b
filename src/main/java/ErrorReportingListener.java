/**
 * Sends typed text as a message to a user: empty text is ignored, and anything else becomes a
 * MessageItem stamped with the current time, which is merged locally and then sent.
 */
final class ErrorReportingListener implements TextResultListener {
   private final UserProfile user;

   ErrorReportingListener(UserProfile user) {
      this.user = user;
   }

   public final void onTextEntered(TextEditorScreen screen, String text) {
      if (!StringUtils.isEmpty(text)) {
         try {
            MessageItem message = new MessageItem(this.user, System.currentTimeMillis(), false, true, 0, text);
            // The item is merged before the send and is also passed inside the CommandTask, so it
            // exists locally even if the send throws.
            ImageManager.getInstance().mergeNotice(message);
            AppController.getInstance().messenger.send(new Long(8L), new Object[]{this.user.id, text}, new CommandTask(new Object[]{message}));
         } catch (Throwable e) {
            e.printStackTrace();
            DialogBuilder.showConnectionError();
         }
      }
   }
}
