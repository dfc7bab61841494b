import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Invitation by SMS: a phone number and the invitation text (606, with the
 * own name), sent through the phone (Config.sendSms).
 */
public final class InviteForm extends Form implements Runnable, CommandListener {
    private final TextField phoneField;
    private final TextField textField;
    private final Command sendCommand;
    private final Command backCommand;

    public InviteForm() {
        this("");
    }

    public InviteForm(String phone) {
        super(AppController.getInstance().getStringById(126));
        AppController app = AppController.getInstance();
        this.phoneField = new TextField(app.getStringById(358), phone, 20, TextField.PHONENUMBER);
        this.textField = new TextField(app.getStringById(131),
                app.getFormattedString(606, new String[]{ImageManager.getInstance().getCurrentUser().getName()}), 160, TextField.ANY);
        this.append(this.phoneField);
        this.append(this.textField);
        this.sendCommand = new Command(app.getStringById(14), Command.OK, 0);
        this.backCommand = new Command(app.getStringById(360), Command.BACK, 1);
        this.addCommand(this.sendCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.sendCommand) {
            if (!Sizes.isValid(StringUtils.normalize(this.phoneField.getString()))) {
                Display.getDisplay(AppController.getInstance().midlet).setCurrent(DialogBuilder.createInfoAlert(419), this);
                return;
            }
            Config.startThread(this, "invite");
        }
        close();
    }

    public final void run() {
        try {
            Config.sendSms(StringUtils.normalize(this.phoneField.getString()), this.textField.getString());
            DialogBuilder.showInfo(AppController.getInstance().getStringById(133));
        } catch (Throwable e) {
            DialogBuilder.showInfo(AppController.getInstance().getStringById(459));
        }
    }

    private static void close() {
        Display2.activate(AppController.getInstance().midlet);
        Display2.getInstance().refresh();
    }
}
