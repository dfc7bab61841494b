import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** The main menu's own jobs: the password change (command 113), a message to the support, an SMS from the phone form. */
public class MainMenuTest {
    @Test
    public void passwordIsChangedOnlyWithTheRightOldOne() throws Exception {
        Ui.ready();
        StubServer.Acc anna = Program.server.accounts.get(Program.ANNA_ID);
        String before = StubServer.hash(Program.ANNA, "1111");
        anna.hash = before; // a password of digits, as the password fields take them
        PasswordChangeScreen screen = Ui.open(new PasswordChangeScreen("menu"));
        List<TextBox2> fields = Ui.items(screen.getOwnerPanel(), TextBox2.class); // old, new, repeated
        Ui.type(fields.get(0), "9999");
        Ui.type(fields.get(1), "4321");
        Ui.type(fields.get(2), "4321");
        Ui.tap(Ui.part(screen, "linkSubmit"));
        MessageDialog wait = Ui.dialog(MessageDialog.class);
        // "wrong old password" (code 1); the wait dialog may still be open (the reply can come before it shows)
        Program.waitFor(() -> AppController.getListeners().size() > (AppController.getListeners().contains(wait) ? 1 : 0));
        assertEquals(before, anna.hash);
        assertEquals(1, ((long[]) Program.report().get("ua/PasswordChange.error.invalid-old-password"))[0]);

        Ui.ready();
        Ui.type(fields.get(0), "1111");
        Ui.tap(Ui.part(screen, "linkSubmit"));
        Program.waitFor(() -> StubServer.hash(Program.ANNA, "4321").equals(anna.hash));
        Program.waitFor(() -> "4321".equals(Preferences.getInstance().get("login.", "password"))); // the next login's
    }

    @Test
    public void supportGetsTheMessageWritten() throws Exception {
        Ui.ready();
        Long support = new Long(1);
        int before = Program.messagesBetween(Program.ANNA_ID, support);
        Ui.open(new SupportScreen());
        Ui.softKey(0); // write
        Ui.typeAndSend("Не приходят сообщения");
        Program.waitFor(() -> Program.messagesBetween(Program.ANNA_ID, support) == before + 1);
    }

    @Test
    public void phoneFormSendsAnSms() throws Exception {
        Ui.ready();
        AppController app = AppController.getInstance();
        Display2.getInstance().show((Object) new SmsForm());
        SmsForm form = Ui.nativeScreen(SmsForm.class);
        ((TextField) form.get(0)).setString("+7 916 555-12-34");
        Ui.nativeCommand(form, app.getStringById(130)); // SMS: the text field comes
        ((TextField) form.get(1)).setString("Приходи в гости");
        int sent = org.microemu.cldc.sms.Connection.sent.size();
        Ui.nativeCommand(form, app.getStringById(14)); // send
        Program.waitFor(() -> org.microemu.cldc.sms.Connection.sent.size() == sent + 1);
        assertArrayEquals(new String[] {"+79165551234", "Приходи в гости"}, (String[]) org.microemu.cldc.sms.Connection.sent.lastElement());
        Display display = Display.getDisplay(Program.midlet);
        Program.waitFor(() -> display.getCurrent() instanceof Form
                && app.getStringById(133).equals(((StringItem) ((Form) display.getCurrent()).get(0)).getText())); // "sent"
        Ui.nativeCommand(display.getCurrent(), Command.BACK); // back to the program
        Program.waitFor(() -> display.getCurrent() instanceof javax.microedition.lcdui.Canvas);
    }
}
