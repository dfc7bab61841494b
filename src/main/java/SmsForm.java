import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class SmsForm extends Form implements Runnable, CommandListener, ItemCommandListener {
   private final StatsRecorder prefs = AppController.getInstance().messenger.getStatsRecorder();
   private FavoriteKey store;
   private TextField phoneField;
   private final Command sendCommand;
   private final Command callCommand;
   private final Command smsCommand;
   private Command backCommand;
   private TextField messageField;
   private Command sendSmsCommand;
   private String pendingNumber;
   private StringItem statusItem;

   public SmsForm() {
      super(AppController.getInstance().getStringById(125));
      this.phoneField = new TextField(AppController.getInstance().getStringById(358), "", 20, 3);
      this.append(this.phoneField);
      this.sendCommand = new Command(AppController.getInstance().getStringById(360), 2, 0);
      this.addCommand(this.sendCommand);
      this.callCommand = new Command(AppController.getInstance().getStringById(129), 4, 1);
      this.addCommand(this.callCommand);
      this.smsCommand = new Command(AppController.getInstance().getStringById(130), 8, 2);
      this.addCommand(this.smsCommand);
      this.setCommandListener(this);
      this.store = this.prefs.getRecord(AppController.userActionStat);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command.equals(this.sendCommand)) {
         this.closeForm();
      } else {
         String number;
         if (!Sizes.isValid(number = StringUtils.normalize(this.phoneField.getString()))) {
            Display.getDisplay(AppController.getInstance().midlet).setCurrent(DialogBuilder.createInfoAlert(419), displayable);
         } else {
            if (command.equals(this.smsCommand) && this.messageField == null) {
               this.messageField = new TextField(AppController.getInstance().getStringById(131), "", 1000, 0);
               this.append(this.messageField);
               this.sendSmsCommand = new Command(AppController.getInstance().getStringById(14), 4, 0);
               StringItem sendItem = new StringItem(" ", AppController.getInstance().getStringById(14), 2);
               sendItem.setDefaultCommand(this.sendSmsCommand);
               sendItem.setLayout(3);
               sendItem.setItemCommandListener(this);
               this.append(sendItem);
               this.removeCommand(this.smsCommand);
               this.addCommand(this.sendSmsCommand);
            }

            if (command.equals(this.backCommand)) {
               this.closeForm();
            }

            if (command.equals(this.callCommand)) {
               Config.dial(this.phoneField.getString(), this.prefs, this.store, "phone-form.call", "phone-form.notify-destroyed");
            }

            if (command.equals(this.sendSmsCommand)) {
               this.pendingNumber = number;
               Config.startThread(this, "sms");
            }

         }
      }
   }

   public final void run() {
      FavoriteKey smsKey = this.prefs.getRecord(AppController.userActionStat);

      try {
         Form statusForm = this.createStatusForm();
         AppController controller = AppController.getInstance();
         this.statusItem.setText(controller.getStringById(132));
         Display.getDisplay(AppController.getInstance().midlet).setCurrent(statusForm);
         Config.sendSms(this.pendingNumber, this.messageField.getString());
         this.prefs.logEvent(smsKey, "phone-form.send-sms");
         this.statusItem.setText(controller.getStringById(133));
      } catch (Throwable e) {
         AppController controller = AppController.getInstance();
         this.prefs.logFailure(smsKey, "phone-form.send-sms");
         this.statusItem.setText(controller.getStringById(134));
      }

   }

   private Form createStatusForm() {
      this.statusItem = new StringItem("", "");
      this.statusItem.setLayout(3);
      Form form;
      (form = new Form("", new Item[]{this.statusItem})).addCommand(this.backCommand = new Command(AppController.getInstance().getStringById(360), 2, 1));
      form.setCommandListener(this);
      return form;
   }

   private void closeForm() {
      this.prefs.logEvent(this.store, "phone-form.close");
      Display2.activate((Object)AppController.getInstance().midlet);
      Display2.getInstance().refresh();
   }

   public final void commandAction(Command command, Item item) {
      this.commandAction(command, this);
   }
}
