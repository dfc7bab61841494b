import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The starts after the first: the automatic login (region "", MainMidlet) with the home region the server keeps; what
 * the user saved is on the phone for the next start.
 */
public class SecondStartTest {
    /** Анна's phone logs in by itself as MainMidlet does at a later start: no region of its own. */
    @BeforeClass
    public static void automaticLogin() throws Exception {
        Program.started();
        Program.Reply reply = new Program.Reply();
        ContactLists.startAction(5, new String[] {Program.ANNA, Config.saltPassword(Program.ANNA, "pw1"), ""}, reply);
        assertEquals("result true", reply.await());
    }

    @Test
    public void homeRegionIsTheAccountsAfterTheAutomaticLogin() throws Exception {
        Ui.ready();
        SettingsScreen settings = Ui.open(new SettingsScreen()); // Меню → Настройки (threw with no home region)
        assertTrue(Ui.items(settings.getOwnerPanel(), CheckBoxComponent.class).stream()
                .anyMatch(box -> "home".equals(box.getName()) && "Россия".equals(box.getText())));
    }

    @Test
    public void finishedTutorialIsOnThePhoneForTheNextStart() throws Exception {
        Ui.ready();
        Ui.open(new TeachingActionBar());
        Ui.softKey(1); // Пропустить
        Ui.shown(FamiliarSearchScreen.class);
        assertEquals("yes", Program.stored("user.", "leadingDone"));
    }
}
