public final class ModeRegistry implements ActionSource2 {

   private ModeRegistry() {
   }

   public static MenuCommand getExitMode() {
      if (exitCommand == null)
         exitCommand = new MenuCommand(8,
                                 1, new ModeRegistry());
      return exitCommand;
   }

   public static Command2 getOkCommand() {
      if (okCommand == null)
         okCommand = new Command2(4,
                                   0);
      return okCommand;
   }

   public static Command2 getBackCommand() {
      if (backCommand == null)
         backCommand = new Command2(7,
                                   1, new ModeRegistry());
      return backCommand;
   }

   public final void onCommand(ActionEvent event, Command2 command) {
      if (command == backCommand)
         AppController.getInstance().startupScreen.show(1);
      if (command == exitCommand)
         AppController.getInstance().exitApp();
   }

   private static MenuCommand exitCommand;
   private static Command2 okCommand;
   private static Command2 backCommand;
}
