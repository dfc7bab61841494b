import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** Profiles: another user's viewed (UserInfoScreen, command 31, a guest for its owner) and the own one edited (ProfileEditor, command 30). */
public class ProfileTest {
    @Test
    public void viewedProfileComesFromTheServerAndMakesTheViewerAGuest() throws Exception {
        Program.loggedIn();
        RecordDecoderTest.ask(Program.boris, 30, new Object[] {new String[] {"Борис", "Петров", "Москва", "шахматы", "о себе"}, null});
        UserProfile boris = ImageManager.getInstance().getUser(Program.BORIS_ID);
        Config.openProfile(boris); // the row action "view profile"
        Ui.shown(UserInfoScreen.class);
        Program.waitFor(() -> "Петров".equals(boris.getLastName()));
        assertEquals("шахматы", boris.getInterests());
        assertTrue(Program.server.accounts.get(Program.BORIS_ID).guests.containsKey(Program.ANNA_ID));
    }

    @Test
    public void ownProfileIsEditedAndSaved() throws Exception {
        Program.loggedIn();
        ProfilePanel panel = Ui.open(new ProfilePanel()); // the main menu's "my profile"
        Ui.tap(Ui.part(panel, "textSection"));
        ProfileEditor editor = Ui.shown(ProfileEditor.class);
        List<TextBox2> fields = Ui.items(editor.getOwnerPanel(), TextBox2.class); // first, last name, city, interests, about
        Ui.type(fields.get(1), "Иванова");
        Ui.type(fields.get(2), "Тверь");
        Ui.softKey(0); // save
        Program.waitFor(() -> "Тверь".equals(Program.server.accounts.get(Program.ANNA_ID).city));
        assertEquals("Иванова", Program.server.accounts.get(Program.ANNA_ID).last);
        Ui.shown(ProfilePanel.class);
    }

    @Test
    public void profileDeletionWithTheConnectionDownSaysSoAndClosesItsWait() throws Exception {
        Ui.ready();
        Program.onEventThread(DialogBuilder::confirmDeleteProfile); // "Удалить профиль?"
        MessageDialog ask = Ui.dialog(MessageDialog.class);
        Program.commandChannel(0);
        try {
            Ui.softKey(0); // Удалить
            Program.waitFor(() -> AppController.getDialogs().size() == 1 && AppController.getDialogs().lastElement() != ask
                    && ((Displayable2) AppController.getDialogs().lastElement()).getCommands().length > 0); // the error, OK
        } finally {
            Program.commandChannel(2);
        }
    }
}
