import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The starts after the first: the automatic login (region "", MainMidlet) with the home region the server keeps; what
 * the user saved is on the phone for the next start; the Эфир regions (settings, "Другой регион", the two-region
 * picker) and their return from the server (81) after a restart.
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

    private static Region region(String code) {
        return RegionCache.getInstance().getRegion(code);
    }

    @Test
    public void startScreensWaitForTheLoginsOwnProfile() throws Exception {
        Ui.ready();
        Preferences.getInstance().put("user.", "leadingDone", "yes"); // the start's search needs the home region
        Object before = Ui.pane().getCurrentScreen();
        StubServer.Acc anna = Program.server.accounts.get(Program.ANNA_ID);
        int logins = anna.logins;
        Thread late = new Thread(() -> { // once the login is answered, the own profile (31) waits half a second
            while (anna.logins == logins) {
                Thread.yield();
            }
            synchronized (Program.server) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
        });
        late.start();
        Program.Reply reply = new Program.Reply();
        ContactLists.startAction(5, new String[] {Program.ANNA, Config.saltPassword(Program.ANNA, "pw1"), ""}, reply);
        assertEquals("result true", reply.await());
        late.join();
        // the start's screens came (they never did when their search ran before the home region was known)
        Program.waitFor(() -> Ui.pane().getCurrentScreen() != before && Ui.pane().getCurrentScreen() instanceof FamiliarSearchScreen);
        assertEquals("1", ImageManager.getInstance().getCurrentUser().getRegionCode());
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

    @Test
    public void tutorialTakesAStatusChangeBeforeItsFirstStep() throws Exception {
        Ui.ready();
        TeachingActionBar tutorial = Ui.open(new TeachingActionBar());
        Vector rows = ImageManager.getList(18); // the users it may show; its first step comes a second after it is shown
        Program.waitFor(() -> !rows.isEmpty());
        Program.onEventThread(() -> rows.forEach(row -> tutorial.onMessage(22, ((UserListItem) row).user.id)));
        Ui.softKey(1); // Пропустить
        Ui.shown(FamiliarSearchScreen.class);
    }

    @Test
    public void otherRegionIsPickedInItsCountry() throws Exception {
        Ui.ready();
        Program.onEventThread(() -> RegionCache.getInstance().setSelectedRegions(new Vector())); // none chosen yet
        SettingsScreen settings = Ui.open(new SettingsScreen());
        CheckBoxComponent other = Ui.items(settings.getOwnerPanel(), CheckBoxComponent.class).stream()
                .filter(box -> "custom".equals(box.getName())).findFirst().get();
        Ui.tap(other); // ticked: the chooser opens
        FileChooser chooser = Ui.shown(FileChooser.class);
        Program.waitFor(() -> chooser.list.getModel() != null && chooser.list.getModel().size() == 3); // countries, no ".."
        Ui.tap(Ui.await(() -> chooser.list.findItem(region("1"))));
        Program.waitFor(() -> "..".equals(chooser.list.getModel().getItem(0)));
        Ui.tap(Ui.await(() -> chooser.list.findItem(region("11"))));
        Ui.shown(SettingsScreen.class);
        Ui.softKey(0); // save
        Program.waitFor(() -> RegionCache.getInstance().isSelected("11"));
    }

    @Test
    public void twoRegionsOpenThePickerAndThenTheChosenOnesList() throws Exception {
        Ui.ready();
        chooseTwoRegions();
        tapBroadcastTile();
        Ui.dialog(BroadcastPicker.class);
        Ui.softKey(0); // OK
        Ui.shown(BroadcastScreen.class);
        assertTrue(AppController.getDialogs().isEmpty());
    }

    /** Россия and Москва chosen for Эфир, as the settings save them. */
    private static void chooseTwoRegions() throws Exception {
        Vector two = new Vector();
        two.addElement(region("1"));
        two.addElement(region("11"));
        Program.onEventThread(() -> RegionCache.getInstance().setSelectedRegions(two));
    }

    private static void tapBroadcastTile() throws Exception {
        DefaultPage page = Ui.open(new DefaultPage());
        Vector tiles = (Vector) Ui.field(page, "tabs");
        Ui.tap((TitledPanel) tiles.stream().filter(tile -> ((TitledPanel) tile).tabId == 5).findFirst().get()); // Эфир
    }

    @Test
    public void broadcastRegionSavedButNoLongerKnownOpensThePicker() throws Exception {
        Ui.ready();
        chooseTwoRegions();
        Preferences.getInstance().put("user.", "lastBroadcastCode", "19"); // a region the server has since dropped
        java.lang.reflect.Field chosen = BroadcastPicker.class.getDeclaredField("selected");
        chosen.setAccessible(true);
        chosen.set(null, null); // a new start: none chosen yet in this session
        tapBroadcastTile();
        Ui.dialog(BroadcastPicker.class);
        assertEquals("11", BroadcastPicker.loadSelection()); // the other region, as with nothing saved
    }

    @Test
    public void settingsOpenForAHomeRegionWithoutSubregions() throws Exception {
        Ui.ready();
        Program.onEventThread(() -> RegionCache.getInstance().setSelectedRegions(new Vector())); // no other region
        java.lang.reflect.Field home = RegionCache.class.getDeclaredField("homeRegion");
        home.setAccessible(true);
        Object country = home.get(RegionCache.getInstance());
        home.set(RegionCache.getInstance(), region("11")); // the account's home is a city
        try {
            Ui.open(new SettingsScreen()); // Меню → Настройки
        } finally {
            home.set(RegionCache.getInstance(), country);
        }
    }

    @Test
    public void broadcastRegionsComeBackFromTheServerAfterARestart() throws Exception {
        Ui.ready();
        Vector moscow = new Vector();
        moscow.addElement(region("11"));
        Program.onEventThread(() -> RegionCache.getInstance().setSelectedRegions(moscow)); // saved in the settings
        Program.waitFor(() -> "11".equals(Program.server.accounts.get(Program.ANNA_ID).attributes.get(new Long(10))));
        RegionCache.getInstance().getSelectedRegions().removeAllElements(); // a new start: none chosen yet
        java.lang.reflect.Method attributes = InitLoader.class.getDeclaredMethod("requestSavedSettings");
        attributes.setAccessible(true);
        attributes.invoke(new InitLoader()); // the first load's request (81)
        Program.waitFor(() -> RegionCache.getInstance().isSelected("11"));
    }
}
