final class CountingListener implements TextResultListener {
   private final DeviceRecord owner;

   CountingListener(DeviceRecord owner) {
      this.owner = owner;
   }

   public final void onTextEntered(TextEditorScreen screen, String text) {
      if (!StringUtils.isEmpty(text)) {
         try {
            this.owner.extra = new Long(this.owner.extra.longValue() + 1L);
            AppController.getInstance().messenger.send(new Long(75L), new Object[]{new String[]{this.owner.name, text}});
         } catch (Throwable e) {
            e.printStackTrace();
         }

      }
   }
}
