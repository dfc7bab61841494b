import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main menu's own jobs: an own photo from the camera, the password change (command 113), a message to the support,
 * an invitation by SMS to a contact of the phone book, an SMS from the phone form;
 * and a note on a phone met over Bluetooth (the meetings tab, command 75).
 */
public class MainMenuTest {
    private static final String PHONE_NEARBY = "0012EF000001";

    @BeforeClass
    public static void phoneNearby() {
        System.setProperty("bluetooth.devices", PHONE_NEARBY + "=Nokia 6300;" + Program.MET_AGAIN + "=Siemens"); // the Bluetooth stand-in finds it
    }

    @Test
    public void phoneMetOverBluetoothGetsANote() throws Exception {
        Ui.ready();
        // the meetings service started with the first load: the phone met is listed and the server asked whose it is (4)
        UserEntryItem met = Ui.await(() -> row(3, PHONE_NEARBY));
        Program.waitFor(() -> Program.server.accounts.get(Program.ANNA_ID).devices.containsKey(PHONE_NEARBY));
        Proxy tab = Ui.open(new Proxy(null, new Class[] {RatingScreen.class, MeetingsMenu.class}, ModeRegistry.getBackCommand()));
        Program.onEventThread(() -> tab.selectTab(MeetingsMenu.class));
        MeetingsMenu meetings = (MeetingsMenu) Ui.tab(tab);
        assertEquals("Встречи", AppController.getInstance().getStringById(meetings.getScreenId())); // not the rating's title
        MenuAction[][] actions = new MenuAction[5][]; // a phone of nobody known (kind 4)
        actions[4] = new MenuAction[] {ActionMenuHandler.deviceMeetings, ActionMenuHandler.deviceNotes, ActionMenuHandler.writeNote};
        Ui.rowAction(meetings, met, actions, ActionMenuHandler.writeNote);
        Ui.typeAndSend("Сосед по офису");
        Program.waitFor(() -> Program.server.deviceNotes.containsKey(PHONE_NEARBY));
        assertEquals("Сосед по офису", Program.server.deviceNotes.get(PHONE_NEARBY).get(0));
    }

    @Test
    public void phonesMetBeforeStandUnderTheirHeaderOnce() throws Exception {
        Ui.ready();
        // the meetings service asked once for the phones met before (36): one is not nearby now, one is again
        UserEntryItem before = Ui.await(() -> row(5, Program.MET_BEFORE));
        Ui.await(() -> row(3, Program.MET_AGAIN));
        assertNull(row(5, Program.MET_AGAIN));
        Proxy tab = Ui.open(new Proxy(null, new Class[] {RatingScreen.class, MeetingsMenu.class}, ModeRegistry.getBackCommand()));
        Program.onEventThread(() -> tab.selectTab(MeetingsMenu.class));
        MeetingsMenu meetings = (MeetingsMenu) Ui.tab(tab);
        Ui.show(meetings, Ui.part(meetings, "pastHeader")); // "Встречались раньше"
        MenuAction[][] actions = new MenuAction[5][];
        actions[4] = new MenuAction[] {ActionMenuHandler.deviceMeetings, ActionMenuHandler.deviceNotes, ActionMenuHandler.writeNote};
        Ui.rowAction(meetings, before, actions, ActionMenuHandler.deviceMeetings);
        Ui.shown(MeetingsAction.class);
    }

    private static UserEntryItem row(int list, String address) {
        for (Object row : ImageManager.listOf(list)) {
            if (row instanceof UserEntryItem && ((UserEntryItem) row).entry.profileUrl.equals(address)) {
                return (UserEntryItem) row;
            }
        }
        return null;
    }

    @Test
    public void ownPhotoIsTakenWithTheCameraAndUploaded() throws Exception {
        Ui.ready();
        StubServer.Acc anna = Program.server.accounts.get(Program.ANNA_ID);
        long before = anna.photoId;
        PhotoBrowser browser = Ui.open(new PhotoBrowser("photo-choose", new PhotoUploader())); // the menu's "upload a photo"
        Object camera = Ui.await(() -> browser.list.getModel() != null ? browser.list.getModel().getItem(0) : null);
        Ui.tap(Ui.await(() -> browser.list.findItem(camera)));
        Ui.nativeCommand(Ui.nativeScreen(CameraSnapshotForm.class), Command.OK); // the camera stand-in's snapshot
        Ui.shown(PhotoEditScreen.class);
        Program.waitFor(() -> AppController.getDialogs().isEmpty()); // the capture's thread is done (it shows the review itself)
        Ui.softKey(0); // send (command 62)
        Program.waitFor(() -> anna.photoId != before && Program.server.photos.containsKey(anna.photoId));
    }

    @Test
    public void settingsAreSavedWithTheHomeRegionChosen() throws Exception {
        Ui.ready();
        SettingsScreen settings = Ui.open(new SettingsScreen()); // the menu's settings
        CheckBoxComponent autologon = (CheckBoxComponent) Ui.part(settings, "autologonItem");
        CheckBoxComponent home = Ui.items(settings.getOwnerPanel(), CheckBoxComponent.class).stream()
                .filter(box -> "home".equals(box.getName())).findFirst().get();
        assertEquals("Россия", home.getText());
        boolean wasHome = home.isChecked(), wasAutologon = autologon.isChecked();
        Ui.tap(home);
        Ui.tap(autologon);
        Program.waitFor(() -> home.isChecked() != wasHome);
        Ui.softKey(0); // save
        Program.waitFor(() -> (wasAutologon ? "no" : "yes").equals(Preferences.getInstance().get("user.", "autologon")));
        assertEquals(!wasHome, RegionCache.getSelectedRegionOfType(9) != null);
        assertEquals(wasAutologon ? "no" : "yes", Program.stored("user.", "autologon")); // also if the phone is switched off
    }

    @Test
    public void passwordIsChangedOnlyWithTheRightOldOne() throws Exception {
        Ui.ready();
        StubServer.Acc anna = Program.server.accounts.get(Program.ANNA_ID);
        String before = StubServer.hash(Program.ANNA, "1111");
        anna.hash = before; // a password of digits, as the password fields take them
        Ui.open(new ProfilePanel()); // Меню → Мой профиль → Профиль, then its menu's Смена пароля
        Ui.softKey(0);
        MainMenu menu = Ui.dialog(MainMenu.class);
        java.lang.reflect.Field items = MainMenu.class.getDeclaredField("items");
        items.setAccessible(true);
        List<Object> rows = java.util.Arrays.asList((Object[]) items.get(menu));
        Ui.tapAt(() -> new int[] {menu.getScreenX() + menu.getWidth() / 2,
                menu.getScreenY() + menu.getHeight() * (2 * rows.indexOf(MainMenu.accountItem) + 1) / (2 * rows.size())});
        PasswordChangeScreen screen = Ui.shown(PasswordChangeScreen.class);
        List<TextBox2> fields = Ui.items(screen.getOwnerPanel(), TextBox2.class); // old, new, repeated
        Ui.type(fields.get(0), "9999");
        Ui.type(fields.get(1), "4321");
        Ui.type(fields.get(2), "4321");
        Ui.tap(Ui.part(screen, "linkSubmit"));
        Program.waitFor(() -> { // "wrong old password" (code 1): a dialog with an OK key (the wait dialog has none and may stay open)
            for (Object dialog : AppController.getDialogs()) {
                if (((Displayable2) dialog).getCommands().length > 0) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(before, anna.hash);
        assertEquals(1, ((long[]) Program.report().get("ua/PasswordChange.error.invalid-old-password"))[0]);

        Ui.ready();
        Ui.type(fields.get(0), "1111");
        Ui.tap(Ui.part(screen, "linkSubmit"));
        Program.waitFor(() -> StubServer.hash(Program.ANNA, "4321").equals(anna.hash));
        Program.waitFor(() -> StubServer.hash(Program.ANNA, "4321").equals(Preferences.getInstance().get("login.", "passSalted"))); // the next login's
        assertNull(Program.stored("login.", "password")); // the password itself is not kept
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
    public void invitationGoesBySmsToAContactOfThePhoneBook() throws Exception {
        Ui.ready();
        java.io.File book = java.io.File.createTempFile("contacts", ".txt");
        book.deleteOnExit();
        java.nio.file.Files.write(book.toPath(), "Вера;+7 999 123-45-67;\n".getBytes("UTF-8"));
        System.setProperty("pim.contacts", book.getPath());
        MessageException contacts = Ui.open(new MessageException("invitation.from-menu")); // the menu's "invite friends"
        Object vera;
        try {
            vera = Ui.await(() -> contacts.list.getModel() != null && contacts.list.getModel().size() > 0 ? contacts.list.getModel().getItem(0) : null);
        } finally {
            System.clearProperty("pim.contacts");
        }
        Ui.tap(Ui.await(() -> contacts.list.findItem(vera)));
        int sent = org.microemu.cldc.sms.Connection.sent.size();
        Ui.nativeCommand(Ui.nativeScreen(InviteForm.class), Command.OK); // the number and the invitation are filled in
        Program.waitFor(() -> org.microemu.cldc.sms.Connection.sent.size() == sent + 1);
        String[] sms = (String[]) org.microemu.cldc.sms.Connection.sent.lastElement();
        assertEquals("+79991234567", sms[0]);
        assertEquals(AppController.getInstance().getFormattedString(606, new String[] {"Анна"}), sms[1]);
        Ui.dialog(MessageDialog.class); // "sent"
    }

    @Test
    public void phoneFormSendsAnSms() throws Exception {
        Ui.ready();
        AppController app = AppController.getInstance();
        Display2.getInstance().show(new SmsForm());
        SmsForm form = Ui.nativeScreen(SmsForm.class);
        ((TextField) form.get(0)).setString("+7 916 555-12-34");
        Ui.nativeCommand(form, app.getStringById(130)); // SMS: the text field comes
        ((TextField) form.get(1)).setString("Приходи в гости");
        int sent = org.microemu.cldc.sms.Connection.sent.size();
        Ui.nativeCommand(form, app.getStringById(14)); // send
        Program.waitFor(() -> org.microemu.cldc.sms.Connection.sent.size() == sent + 1);
        assertArrayEquals(new String[] {"+79165551234", "Приходи в гости"}, (String[]) org.microemu.cldc.sms.Connection.sent.lastElement());
        Display display = Display.getDisplay(Program.midlet);
        Program.waitFor(() -> display.getCurrent() instanceof Form && display.getCurrent() != form
                && app.getStringById(133).equals(((StringItem) ((Form) display.getCurrent()).get(0)).getText())); // "sent"
        Ui.nativeCommand(display.getCurrent(), Command.BACK); // back to the program
        Program.waitFor(() -> display.getCurrent() instanceof javax.microedition.lcdui.Canvas);
    }
}
