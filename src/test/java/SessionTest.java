import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Method;

import org.junit.Test;

/** The start, the login and the relogin of the program against the server stand-in. */
public class SessionTest {
    @Test
    public void startConnectsBothChannelsAndLoadsResourcesAndRegions() throws Exception {
        AppController app = Program.started();
        assertEquals(2, app.messenger.getStatus((byte) 0));
        assertEquals(2, app.messenger.getStatus((byte) 1));
        assertEquals("Загрузка...", app.getStringById(140));
        assertEquals("Россия", app.getRegionName("1"));
        assertEquals("7", RegionCache.getInstance().getRegion("1").name);
        assertEquals(3, RegionCache.getInstance().getRegion("").getChildren().size());
        assertTrue(Program.firstScreen instanceof Proxy);

        // the strings (12 KB) came in two chunks of up to 8192 bytes and are kept with their version
        StringTable strings = (StringTable) MemoryMonitor.load("l10nbase_ru");
        assertEquals(app.getResourceVersion("l10nbase_ru"), strings.getVersion());
        assertEquals("Это результаты поиска", app.getStringById(617));
        // the resource bundle is kept with its version: the start asks again only for a newer one, and when asked
        // the server has nothing newer and the bundle stays
        ResumableDownload resources = new ResumableDownload("l10nresources_vld");
        assertEquals(app.getResourceVersion("l10nresources_vld"), resources.getVersion());
        resources.awaitCompletion(new Object());
        assertFalse(resources.isFailed());
        assertEquals(app.getResourceVersion("l10nresources_vld"), resources.getVersion());
        assertNotNull(resources.getImage("male"));
    }

    @Test
    public void loginSetsTheCurrentUserOnlyWithTheRightPassword() throws Exception {
        Program.started();
        Program.Reply wrong = Program.login(Program.BORIS, "pw1");
        assertEquals("result false", wrong.await());
        LocalUser before = ImageManager.getInstance().getCurrentUser();
        assertTrue(before == null || before.id.equals(Program.ANNA_ID));

        assertEquals("result true", Program.login(Program.ANNA, "pw1").await());
        LocalUser me = ImageManager.getInstance().getCurrentUser();
        assertEquals(Program.ANNA_ID, me.id);
        assertEquals("Анна", me.getName());
        Program.waitFor(() -> !(AppController.getInstance().startupScreen.getCurrentScreen() instanceof Proxy));
    }

    @Test
    public void brokenSessionLogsInAgainWithTheStoredPassword() throws Exception {
        Program.loggedIn();
        Preferences prefs = Preferences.getInstance();
        prefs.put("login.", "prefix", "7");
        prefs.put("login.", "phone", Program.ANNA.substring(1));
        prefs.put("login.", "passSalted", Config.saltPassword(Program.ANNA, "pw1"));
        final int logins = Program.server.accounts.get(Program.ANNA_ID).logins;
        for (StubServer.Conn c : new java.util.ArrayList<StubServer.Conn>(Program.server.conns)) {
            if (c.user != null && c.user.id == Program.ANNA_ID) {
                c.socket.close();
            }
        }
        // the program finds the session broken when it next sends
        ServerConnection messenger = AppController.getInstance().messenger;
        try {
            for (int i = 0; i < 50; i++) {
                messenger.send(new Long(5), new Object[0]);
                Thread.sleep(20);
            }
        } catch (IOException e) {
            // the broken socket
        }
        Program.waitFor(() -> Program.server.accounts.get(Program.ANNA_ID).logins == logins + 1);
        assertEquals(0, AppController.getCounter(AppController.getInstance()));
    }

    @Test
    public void loginScreenStoresTheHashNotThePassword() throws Exception {
        Program.started();
        StubServer.Acc anna = Program.server.accounts.get(Program.ANNA_ID);
        String pw1Hash = anna.hash;
        anna.hash = StubServer.hash(Program.ANNA, "1111"); // a password of digits, as the password field takes them
        LoginScreen screen = Ui.open(new LoginScreen());
        Ui.type(Ui.part(screen, "numberField"), Program.ANNA.substring(1));
        Ui.type(Ui.part(screen, "passwordField"), "1111");
        Ui.tap(Ui.part(screen, "loginButton")); // Войти
        Program.waitFor(() -> Ui.pane().getCurrentScreen() != screen); // logged in
        anna.hash = pw1Hash;
        assertEquals(Config.saltPassword(Program.ANNA, "1111"), Program.stored("login.", "passSalted"));
        assertNull(Program.stored("login.", "password"));
    }

    @Test
    public void resourceReplyBeforeTheWaitIsNotLost() throws Exception {
        Program.started();
        ResumableDownload resources = new ResumableDownload("l10nresources_vld");
        Object lock = new Object();
        replyBeforeTheWait(lock, () -> resources.awaitCompletion(lock));
    }

    @Test
    public void stringsReplyBeforeTheWaitIsNotLost() throws Exception {
        Program.started();
        L10nLoader strings = new L10nLoader("ru");
        Method download = L10nLoader.class.getDeclaredMethod("downloadResource", String.class);
        download.setAccessible(true);
        java.lang.reflect.Field lock = L10nLoader.class.getDeclaredField("lock");
        lock.setAccessible(true);
        replyBeforeTheWait(lock.get(strings), () -> {
            try {
                download.invoke(strings, "l10ngifts_ru");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Runs the download while its lock is held for half a second: the server's reply comes before the download waits. */
    private static void replyBeforeTheWait(Object lock, Runnable download) throws Exception {
        Thread thread = new Thread(download);
        thread.setDaemon(true);
        synchronized (lock) {
            thread.start();
            Thread.sleep(500);
        }
        thread.join(3000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void languageListOpensWhenNeitherLanguageIsInIt() throws Exception {
        AppController app = Program.started();
        app.messenger.getSettings().put(new String[] {"localization.languages"}, new String[] {"en:English"});
        Config.languages = null;
        Method select = MainMidlet.class.getDeclaredMethod("selectLanguage", String.class);
        select.setAccessible(true);
        String[] chosen = new String[1];
        Thread start = new Thread(() -> {
            try {
                chosen[0] = (String) select.invoke(Program.midlet, "de"); // the default; the phone's is ru
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        start.start();
        Program.waitFor(() -> start.getState() == Thread.State.WAITING); // for the choice
        Ui.nativeCommand(Ui.nativeScreen(javax.microedition.lcdui.List.class), "Ok");
        start.join(3000);
        assertEquals("en", chosen[0]);
    }
}
