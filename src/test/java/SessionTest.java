import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

/** The start, the login and the relogin of the program against the server stand-in. */
public class SessionTest {
    @Test
    public void startConnectsBothChannelsAndLoadsResourcesAndRegions() throws Exception {
        AppController app = Program.started();
        assertEquals(2, app.messenger.getStatus((byte) 0));
        assertEquals(2, app.messenger.getStatus((byte) 1));
        assertEquals("Загрузка...", app.getStringById(140));
        assertEquals("Россия", app.getText("1"));
        assertEquals("7", RegionCache.getInstance().getRegion("1").name);
        assertEquals(3, RegionCache.getInstance().getRegion("").getChildren().size());
        assertTrue(Program.firstScreen instanceof Proxy);

        // the strings (12 KB) came in two chunks of up to 8192 bytes and are kept with their version
        u strings = (u) MemoryMonitor.load("l10nbase_ru");
        assertEquals(app.getLimit("l10nbase_ru"), strings.getVersion());
        assertEquals("Это результаты поиска", app.getStringById(617));
        // the resource bundle is kept with its version: the start asks again only for a newer one, and when asked
        // the server has nothing newer and the bundle stays
        ResumableDownload resources = new ResumableDownload("l10nresources_vld");
        assertEquals(app.getLimit("l10nresources_vld"), resources.getSize());
        resources.awaitCompletion(new Object());
        assertFalse(resources.isFailed());
        assertEquals(app.getLimit("l10nresources_vld"), resources.getSize());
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
        prefs.put("login.", "password", "pw1");
        final int logins = Program.server.accounts.get(Program.ANNA_ID).logins;
        for (StubServer.Conn c : new java.util.ArrayList<StubServer.Conn>(Program.server.conns)) {
            if (c.user != null && c.user.id == 1001) {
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
}
