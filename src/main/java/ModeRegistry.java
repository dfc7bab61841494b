public final class ModeRegistry implements ActionSource2 {

   private ModeRegistry() {
   }

   public static MenuCommand getExitMode() {
      if (exitMode == null)
         exitMode = new MenuCommand(8,
                                 1, new ModeRegistry());
      return exitMode;
   }

   public static Command2 getNormalMode() {
      if (normalMode == null)
         normalMode = new Command2(4,
                                   0);
      return normalMode;
   }

   public static Command2 getSilentMode() {
      if (silentMode == null)
         silentMode = new Command2(7,
                                   1, new ModeRegistry());
      return silentMode;
   }

   public final void onCommand(ActionEvent command, Command2 displayitem) {
      if (displayitem == silentMode)
         AppController.getInstance().startupScreen.show(1);
      if (displayitem == exitMode)
         AppController.getInstance().exitApp();
   }

   private static MenuCommand exitMode;
   private static Command2 normalMode;
   private static Command2 silentMode;
}
