/*
 * Lets the user type a phone number and then call it or send it an SMS. commandAction checks the
 * normalized number before any command except close. The SMS command adds a message field and a
 * send button the first time. Send runs run() on a new thread, which shows a status form, sends
 * the message and logs success or failure to the stats recorder. The status form's back command
 * comes back through commandAction and closes the whole flow.
 */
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
   /**
    * Call, SMS and close events are logged against actionKey, the record read when the form is
    * built.
    */
   private final StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
   private FavoriteKey actionKey;
   private TextField phoneField;
   private final Command closeCommand;
   private final Command callCommand;
   private final Command smsCommand;
   private Command backCommand;
   private TextField messageField;
   private Command sendSmsCommand;
   private String pendingNumber;
   private StringItem statusItem;

   public SmsForm() {
      super(AppController.getInstance().getStringById(125));
      this.phoneField = new TextField(AppController.getInstance().getStringById(358), "", 20, TextField.PHONENUMBER);
      this.append(this.phoneField);
      this.closeCommand = new Command(AppController.getInstance().getStringById(360), Command.BACK, 0);
      this.addCommand(this.closeCommand);
      this.callCommand = new Command(AppController.getInstance().getStringById(129), Command.OK, 1);
      this.addCommand(this.callCommand);
      this.smsCommand = new Command(AppController.getInstance().getStringById(130), Command.ITEM, 2);
      this.addCommand(this.smsCommand);
      this.setCommandListener(this);
      this.actionKey = this.stats.getRecord(AppController.userActionStat);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command.equals(this.closeCommand)) {
         this.closeForm();
      } else {
         String number;
         // An invalid number shows alert 419 and then returns to this form; nothing else happens.
         if (!Sizes.isValid(number = StringUtils.normalize(this.phoneField.getString()))) {
            Display.getDisplay(AppController.getInstance().midlet).setCurrent(DialogBuilder.createInfoAlert(419), displayable);
         } else {
            // Builds the message UI only once; later SMS commands skip this because messageField
            // is already set.
            if (command.equals(this.smsCommand) && this.messageField == null) {
               this.messageField = new TextField(AppController.getInstance().getStringById(131), "", 1000, TextField.ANY);
               this.append(this.messageField);
               this.sendSmsCommand = new Command(AppController.getInstance().getStringById(14), Command.OK, 0);
               StringItem sendItem = new StringItem(" ", AppController.getInstance().getStringById(14), Item.BUTTON);
               sendItem.setDefaultCommand(this.sendSmsCommand);
               sendItem.setLayout(Item.LAYOUT_CENTER);
               sendItem.setItemCommandListener(this);
               this.append(sendItem);
               // The SMS menu command is swapped for send, so the next OK sends instead of adding
               // fields again.
               this.removeCommand(this.smsCommand);
               this.addCommand(this.sendSmsCommand);
            }

            // The back command of the status form also goes through the number check above, and
            // the phone field still holds the number that passed it.
            if (command.equals(this.backCommand)) {
               this.closeForm();
            }

            if (command.equals(this.callCommand)) {
               // Dials the field text as typed; the normalized number is only used for the check
               // and for SMS.
               Config.dial(this.phoneField.getString(), this.stats, this.actionKey, "phone-form.call", "phone-form.notify-destroyed");
            }

            if (command.equals(this.sendSmsCommand)) {
               // The number is stored so the background thread can read it after this handler
               // returns.
               this.pendingNumber = number;
               Config.startThread(this, "sms");
            }

         }
      }
   }

   public final void run() {
      FavoriteKey smsKey = this.stats.getRecord(AppController.userActionStat);

      try {
         Form statusForm = this.createStatusForm();
         AppController controller = AppController.getInstance();
         // The status item is created by createStatusForm just above, so the text can only be set
         // after that call.
         this.statusItem.setText(controller.getStringById(132));
         Display.getDisplay(AppController.getInstance().midlet).setCurrent(statusForm);
         Config.sendSms(this.pendingNumber, this.messageField.getString());
         this.stats.logEvent(smsKey, "phone-form.send-sms");
         this.statusItem.setText(controller.getStringById(133));
      } catch (Throwable e) {
         AppController controller = AppController.getInstance();
         this.stats.logFailure(smsKey, "phone-form.send-sms");
         this.statusItem.setText(controller.getStringById(134));
      }

   }

   private Form createStatusForm() {
      this.statusItem = new StringItem("", "");
      this.statusItem.setLayout(Item.LAYOUT_CENTER);
      Form form;
      (form = new Form("", new Item[]{this.statusItem})).addCommand(this.backCommand = new Command(AppController.getInstance().getStringById(360), Command.BACK, 1));
      form.setCommandListener(this);
      return form;
   }

   private void closeForm() {
      this.stats.logEvent(this.actionKey, "phone-form.close");
      Display2.activate(AppController.getInstance().midlet);
      Display2.getInstance().refresh();
   }

   /**
    * Routes the send button's default command through the form handler, so it behaves like the
    * menu command.
    */
   public final void commandAction(Command command, Item item) {
      this.commandAction(command, this);
   }
}
