import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * The program as its users start it, once per test run: MicroEmulator's default device without a screen, RMS in
 * memory, the server stand-in on a free loopback port with two accounts, AppStart.startApp() (a returning user who
 * chose Russian), and a login as LoginScreen sends it.
 */
final class Program {
    static final String ANNA = "79160000001";
    static final String BORIS = "79160000002";
    static final Long ANNA_ID = new Long(1001);
    static final Long BORIS_ID = new Long(1002);
    static final String MET_BEFORE = "0012EF0000B1", MET_AGAIN = "0012EF0000B2"; // phones Анна met in an earlier session
    static StubServer server;
    static String address;
    static AppStart midlet;
    private static MicroEmulator emulator;
    static BaseItem firstScreen;

    /** Борис's phone: a second connection of the same client, logged in as Борис; its pushes go to CommandTask too. */
    static ServerConnection boris;

    private Program() {
    }

    /**
     * The program after its start (connected, resources and regions loaded, the Welcome screen shown), Борис having
     * sent Анна 12 messages and a friendship request before.
     */
    static synchronized AppController started() throws Exception {
        if (midlet != null) {
            MIDletBridge.setMicroEmulator(emulator); // back from a test that set up an emulator of its own
        } else {
            headlessDevice();
            ServerSocket free = new ServerSocket(0);
            address = "127.0.0.1:" + free.getLocalPort();
            free.close();
            server = StubServer.start(Integer.parseInt(address.substring(10)), ANNA + ":pw1:Анна:f", BORIS + ":pw2:Борис");
            for (String phone : new String[] {MET_BEFORE, MET_AGAIN}) {
                server.accounts.get(ANNA_ID).devices.put(phone, new Object[] {"Old " + phone, "phone", 1000L, 0L});
            }
            final RecordStoreManager store = new MemoryRecordStoreManager();
            emulator = new MicroEmulator() {
                public RecordStoreManager getRecordStoreManager() { return store; }
                public Launcher getLauncher() { return null; }
                public String getAppProperty(String key) {
                    return "server-address".equals(key) ? address : "MIDlet-Version".equals(key) ? "1.0"
                            : "MIDlet-Name".equals(key) ? "Program" : null;
                }
                public InputStream getResourceAsStream(String name) { return null; }
                public void notifyDestroyed(MIDletContext context) { }
                public void destroyMIDletContext(MIDletContext context) { }
                public int checkPermission(String permission) { return 1; }
                public boolean platformRequest(String url) { return false; }
            };
            store.init(emulator);
            MIDletBridge.setMicroEmulator(emulator);
            boris = phone(BORIS, "pw2");
            for (int i = 1; i <= 12; i++) {
                boris.send(new Long(8), new Object[] {ANNA_ID, "Привет " + i});
            }
            boris.send(new Long(15), new Object[] {ANNA_ID});
            waitFor(() -> messagesBetween(ANNA_ID, BORIS_ID) == 12);
            midlet = new AppStart();
            Preferences.getInstance().put("user.", "selectedLanguage", "ru");
            Settings.getInstance().setBoolean(7L, false); // no sounds: no sound device here
            midlet.startApp();
            firstScreen = AppController.getInstance().startupScreen.getCurrentScreen();
        }
        return AppController.getInstance();
    }

    /** The program logged in as Анна. */
    static LocalUser loggedIn() throws Exception {
        started();
        if (ImageManager.getInstance().getCurrentUser() == null) {
            Assert.assertEquals("result true", login(ANNA, "pw1").await());
        }
        // the first load's last list (fellows: Борис wrote to Анна) and its first refresh's rating (1 s later): a test
        // that breaks the session cuts nothing
        waitFor(() -> !ImageManager.listOf(1).isEmpty() && !ImageManager.listOf(7).isEmpty());
        return ImageManager.getInstance().getCurrentUser();
    }

    /** Sends the login of LoginScreen (command 2 through ContactLists) with the phone, password and country (1 Россия). */
    static Reply login(String login, String password) {
        Reply reply = new Reply();
        ContactLists.startAction(5, new String[] {login, Config.saltPassword(login, password), "1"}, reply);
        return reply;
    }

    /** The account's phone: another connection of the client, logged in (its pushes reach the same program). */
    static ServerConnection phone(String login, String password) throws Exception {
        ServerConnection phone = ChannelFactory.getInstance().create(new byte[] {0}, null);
        phone.connect(address);
        waitFor(() -> phone.getStatus((byte) 0) == 2);
        Reply reply = new Reply();
        phone.send(new Long(2), new Object[] {login, Config.saltPassword(login, password), ""}, reply);
        Assert.assertEquals("result true", reply.await());
        return phone;
    }

    /** Takes the program's command channel down (0: its requests throw IOException, as with the connection lost) or up again (2). */
    static void commandChannel(int state) throws Exception {
        java.lang.reflect.Field channels = ChannelImpl.class.getDeclaredField("channels"), stateField = BaseHandler.class.getDeclaredField("state");
        channels.setAccessible(true);
        stateField.setAccessible(true);
        stateField.setInt(((Object[]) channels.get(AppController.getInstance().messenger))[0], state);
    }

    /** What the phone's memory holds for the key: what the next start reads, also after the phone was switched off. */
    static String stored(String section, String key) throws Exception {
        java.lang.reflect.Constructor<Preferences> nextStart = Preferences.class.getDeclaredConstructor();
        nextStart.setAccessible(true);
        return nextStart.newInstance().get(section, key);
    }

    /** The messages between the two users the server holds. */
    static synchronized int messagesBetween(Long a, Long b) {
        int count = 0;
        synchronized (server) {
            for (int i = 0; i < server.messages.size(); i++) {
                StubServer.Msg m = server.messages.get(i);
                count += m.from == a.longValue() && m.to == b.longValue() || m.to == a.longValue() && m.from == b.longValue() ? 1 : 0;
            }
        }
        return count;
    }

    /** Sends the usage report now (UsageReporter's minute tick): its entries "category id/event" -> {count, time, failures}. */
    static Hashtable report() throws Exception {
        final int before = server.reports.size();
        ((UsageReporter) AppController.getInstance().messenger.getStatsRecorder()).run();
        waitFor(() -> server.reports.size() > before);
        Hashtable entries = new Hashtable();
        synchronized (server) {
            for (int i = before; i < server.reports.size(); i++) {
                Object[] report = server.reports.get(i);
                for (int j = 0; report[0].equals(new Long(4)) && j < ((Object[]) report[1]).length; j++) {
                    Object[] item = (Object[]) ((Object[]) report[1])[j];
                    entries.put(item[0], item[1]);
                }
            }
        }
        return entries;
    }

    /** Waits up to 3 s for the condition (the program works on its own threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        Assert.assertTrue(condition.getAsBoolean());
    }

    /** Runs the task on the toolkit's event thread and waits for it. */
    static void onEventThread(final Runnable task) throws InterruptedException {
        final boolean[] done = new boolean[1];
        Display2.getInstance().runLater(() -> {
            task.run();
            done[0] = true;
        });
        waitFor(() -> done[0]);
    }

    /** The first answer to a request: "result <first value>", "error <code>" or "cancelled". */
    static final class Reply implements CancellableTask {
        Object[] result;
        private String answer;

        public synchronized void onResult(Long command, Object[] values) {
            result = values;
            answer("result " + (values.length > 0 ? values[0] : ""));
        }

        public void onTimeout(long code) {
            answer("error " + code);
        }

        public void onCancel() {
            answer("cancelled");
        }

        private synchronized void answer(String text) {
            if (answer == null) {
                answer = text;
                notifyAll();
            }
        }

        synchronized String await() throws InterruptedException {
            if (answer == null) {
                wait(3000);
            }
            return answer;
        }
    }

    /** MicroEmulator's default device (176 x 176) with its display and fonts but no window, as its Headless mode. */
    private static void headlessDevice() {
        System.setProperty("java.awt.headless", "true");
        EmulatorContext context = new EmulatorContext() {
            final org.microemu.DisplayComponent component = new org.microemu.app.ui.noui.NoUiDisplayComponent();
            final org.microemu.device.InputMethod input = new org.microemu.device.j2se.J2SEInputMethod();
            final org.microemu.device.DeviceDisplay display = new org.microemu.device.j2se.J2SEDeviceDisplay(this);
            final org.microemu.device.FontManager fonts = new org.microemu.device.j2se.J2SEFontManager();
            public org.microemu.DisplayComponent getDisplayComponent() { return component; }
            public org.microemu.device.InputMethod getDeviceInputMethod() { return input; }
            public org.microemu.device.DeviceDisplay getDeviceDisplay() { return display; }
            public org.microemu.device.FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        J2SEDevice device = new J2SEDevice();
        device.init(context);
        DeviceFactory.setDevice(device);
    }
}
