import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/** The phone-book search (ContactImporter, command 103) and the usage statistics report (UsageReporter). */
public class PhoneBookAndStatsTest {
    @Test
    public void phoneBookSearchShowsTheUsersFoundByTheirNumbers() throws Exception {
        Program.loggedIn();
        book("Боря;+7 916 000-00-02;", "Вера;+7 999 123-45-67;b@x.ru");
        try {
            new ActionTask(14); // the menu's "find friends from the phone book"
            Program.waitFor(() -> AppController.getInstance().startupScreen.getCurrentScreen() instanceof ContactsFoundScreen);
        } finally {
            System.clearProperty("pim.contacts");
        }
        ContactsFoundScreen found = (ContactsFoundScreen) AppController.getInstance().startupScreen.getCurrentScreen();
        assertEquals(1, found.listModel.size());
        FoundContact row = (FoundContact) found.listModel.getItem(0);
        assertEquals(Program.BORIS_ID, row.user.id);
        assertEquals("Боря +7 916 000-00-02", row.detailParts[0].items[0]); // the phone book's name and number
    }

    @Test
    public void emptyPhoneBookIsSaidToBeEmpty() throws Exception {
        Ui.ready();
        new ActionTask(14); // no contacts in the phone book, which may be read
        Program.waitFor(() -> !AppController.getDialogs().isEmpty()
                && ((Displayable2) AppController.getDialogs().lastElement()).getCommands().length > 0); // "empty or unavailable", OK
    }

    /** The phone book of the contacts ("name;phone;email" each), for the program's next search. */
    static void book(String... contacts) throws Exception {
        File book = File.createTempFile("contacts", ".txt");
        book.deleteOnExit();
        Files.write(book.toPath(), Arrays.asList(contacts), StandardCharsets.UTF_8);
        System.setProperty("pim.contacts", book.getPath());
    }

    /** The words of the dialog on top, as its text shows them. */
    static Vector words() throws Exception {
        Field runs = ByteUtils.class.getDeclaredField("runs");
        runs.setAccessible(true);
        Item2 dialog = (Item2) AppController.getDialogs().lastElement();
        return new Vector(Arrays.asList((Object[]) ((Object[]) ((Vector) runs.get(Ui.items(dialog, ByteUtils.class).get(0))).firstElement())[0]));
    }

    @Test
    public void phoneBookSearchWithTheConnectionDownSaysSo() throws Exception {
        Ui.ready();
        book("Боря;+7 916 000-00-02;");
        Program.commandChannel(0); // the connection is down
        try {
            new ActionTask(14);
            Program.waitFor(() -> AppController.getDialogs().size() == 1
                    && ((Displayable2) AppController.getDialogs().lastElement()).getCommands().length > 0); // no progress left
            assertEquals(ByteUtils.split(AppController.getInstance().getStringById(1), (byte) 2), words()); // the connection error
        } finally {
            System.clearProperty("pim.contacts");
            Program.commandChannel(2);
        }
    }

    @Test
    public void phoneBookSearchUnansweredIsNoEmptyResult() throws Exception {
        Ui.ready();
        book("Боря;+7 916 000-00-02;");
        ServerSettings settings = AppController.getInstance().messenger.getSettings();
        settings.put(new String[] {"request.timeout"}, new String[] {"300"});
        try {
            synchronized (Program.server) { // the server does not answer in time
                new ActionTask(14);
                Program.waitFor(() -> !AppController.getDialogs().isEmpty()
                        && ((Displayable2) AppController.getDialogs().lastElement()).getCommands().length > 0);
            }
        } finally {
            settings.put(new String[] {"request.timeout"}, new String[] {"30000"});
            System.clearProperty("pim.contacts");
        }
        assertEquals(ByteUtils.split(AppController.getInstance().getStringById(1), (byte) 2), words()); // not "none found"
    }

    @Test
    public void usageIsReportedByCategoryAndErrorsAsADump() throws Exception {
        Program.loggedIn();
        StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
        FavoriteKey key = stats.getRecord(AppController.userActionStat);
        stats.logEvent(key, "test.event");
        stats.logEvent(key, "test.event");
        stats.logFailure(key, "test.event");
        assertNull(stats.getRecord("stats.not-asked-for")); // a category the server did not ask for is not recorded
        stats.logError(new IllegalStateException("test error"), "test context");
        final int dumps = Program.server.reports.size();
        Hashtable report = Program.report();
        long[] entry = (long[]) report.get("ua/test.event");
        assertEquals(2, entry[0]);
        assertEquals(1, entry[2]);
        Program.waitFor(() -> {
            boolean dumped = false;
            for (int i = dumps; i < Program.server.reports.size(); i++) {
                Object[] r = Program.server.reports.get(i);
                dumped |= r[0].equals(new Long(6)) && ((String) r[1]).contains("test context\njava.lang.IllegalStateException: test error");
            }
            return dumped;
        });
        stats.logEvent(key, "test.event");
        assertEquals(1, ((long[]) Program.report().get("ua/test.event"))[0]); // each event is sent once
    }
}
