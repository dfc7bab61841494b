import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The application singleton: the MIDlet, the server connection, the navigation shell with its
 * dialog stack, the downloaded strings, timers, and the version and build flags.
 */
public final class AppController implements Runnable, CallbackListener {
    // Names of the server settings that enable a statistics category (StatsRecorder.getRecord)
    public static final String userActionStat = "stats.user-action";
    public static final String sessionInfoStat = "stats.session-info";
    public static final String pageVisitStat = "stats.page-visit";
    public static final String systemActionStat = "stats.system-action";
    public static final String actionStat = "stats.action";
    public static final String dialogCategory = "stats.dialog";
    public static final String walletCategory = "stats.wallet";
    public static final String paymentStat = "stats.payment";
    public static final String profileStat = "stats.profile";
    public static final String smilesStat = "stats.smiles";
    public static final String messageEvent = "stats.message";
    public static final String paymentEvent = "stats.payment-result";
    public static final String countMetric = "stats.contacts";
    public static final String progressMetric = "stats.contacts-progress";
    public static final String responseMetric = "stats.contacts-response";

    // Defaults of the image cache limits (ImageManager)
    public static final String freeMemoryLimit = "300000";
    public static final String safeMemoryLimit = "500000";
    public static final int imagesLimit = 30;

    public static boolean updateAvailable;
    public static String latestVersion;
    public static Object smilesLock;
    public static Object soundsLock;
    public static int comboMode;
    public static boolean comboBackToChat;
    public static boolean logDump;
    public static boolean loggingEnabled;
    public static boolean languageChanged;
    public static boolean exitPending;
    public static boolean rightToLeft;
    /** The first login starts the data load (InitLoader); later logins (relogin) find it running. */
    public static boolean autoStart = true;
    public static int topPadding;

    private static AppController instance;
    private static MainMidlet startMidlet;
    private static String pendingRegion;
    private static boolean critical;
    private static final Vector dialogs = new Vector();
    private static final Timer timer = new Timer();
    private static final AudioPlayer audioPlayer = new AudioPlayer();

    public final MainMidlet midlet;
    public final ServerConnection messenger;
    public final ServerConnection connection;
    public NavigationPane startupScreen;
    public boolean fatalError;
    public final boolean signedBuild;
    private L10nLoader l10n;
    private Hashtable resourceVersions = new Hashtable();
    private long clockOffset;
    private long options;
    private int reloginCount;
    private boolean broken;

    private AppController(MainMidlet midlet) {
        this.midlet = midlet;
        this.signedBuild = midlet.getAppProperty("MIDlet-Jar-RSA-SHA1") != null;
        this.messenger = ChannelFactory.getInstance().create(new byte[]{0, 1}, Preferences.getInstance());
        this.connection = this.messenger;
        this.messenger.setListener(this);
    }

    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new AppController(startMidlet);
        }
        return instance;
    }

    /** Takes the MIDlet and the user's region given by the build (JAD property "Region"). */
    public static void setMidlet(MainMidlet midlet) {
        startMidlet = midlet;
        pendingRegion = midlet.getAppProperty("Region");
    }

    public static String getAppProperty2(String key) {
        return getInstance().midlet.getAppProperty(key);
    }

    /** Connects to the servers named by the JAD property "server-address". */
    public final void connect() throws IOException {
        messenger.connect(midlet.getAppProperty("server-address"));
    }

    /** Logs in again when channel 0 is back after a break while a user was logged in. */
    public final void onStatusChanged(byte channel, int state) {
        if (channel == 0 && state == 2 && broken) {
            broken = false;
            if (ImageManager.getInstance().getCurrentUser() != null) {
                run();
            }
        }
    }

    /** A channel broke; a failed first connection ends the start. */
    public final void onError(byte channel, int error) {
        if (channel == 0) {
            broken = true;
        }
        if (startupScreen == null && error == BaseHandler.CONNECT_FAILED) {
            fatalError = true;
        }
    }

    public final void onError(Throwable error) {
        messenger.getStatsRecorder().logError(error, "net");
    }

    public final void onServerAddress(Packet address) {
        // the address in use is the connection's own business
    }

    public final void onMessage(String message) {
        DialogBuilder.showInfo(message);
    }

    public final void onNotice(String notice) {
        DialogBuilder.showInfo(notice);
    }

    /** The server's clock, in ms. */
    public final void onServerTime(Long serverTime) {
        clockOffset = System.currentTimeMillis() - serverTime.longValue();
    }

    /** Reads the version and clock information the server sent with its settings. */
    public static void loadBuildInfo() {
        AppController app = getInstance();
        latestVersion = Config.getString("update.version", null);
        updateAvailable = latestVersion != null && !latestVersion.equals(Config.getVersion());
        critical = updateAvailable && Config.getBoolean("update.critical", false);
        String serverTime = Config.getString("server.time", null);
        if (serverTime != null) {
            app.clockOffset = System.currentTimeMillis() - Long.parseLong(serverTime);
        }
    }

    public static AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public static boolean isCriticalUpdate() {
        return critical;
    }

    public static boolean isDemoVersion() {
        return "true".equals(getAppProperty2("Demo"));
    }

    public static String getHelpUrl() {
        return Config.getString("help.url", "http://127.0.0.1/help");
    }

    /** Whether the phone offers the Bluetooth API that device meetings need. */
    public static boolean hasBluetooth() {
        try {
            Class.forName("javax.bluetooth.LocalDevice");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public final String getPendingRegion() {
        return pendingRegion;
    }

    /** Required resource versions, "name:version,..." (server setting resource-version). */
    public final void setResourceVersions(String versions) {
        Hashtable map = StringUtils.parseTable(versions);
        resourceVersions = map == null ? new Hashtable() : map;
    }

    public final int getResourceVersion(String resource) {
        String v = (String) resourceVersions.get(resource);
        return v == null ? 0 : Integer.parseInt(v);
    }

    /** Loads the strings cached from an earlier run. */
    public final void dispatch(Callback resources) {
        l10n = new L10nLoader(getLanguage());
        l10n.loadAll(resources);
    }

    /** Brings the strings of the language up to date from the server. */
    public final void dispatchTo(String language, Callback resources) {
        l10n.setLanguage(language, resources);
        rightToLeft = StringUtils.isRtl(getStringById(4));
    }

    public static String getLanguage() {
        AppController app = getInstance();
        if (app.l10n != null) {
            return app.l10n.language;
        }
        String locale = System.getProperty("microedition.locale");
        return locale == null ? Config.getDefaultLanguage() : locale.substring(0, Math.min(2, locale.length()));
    }

    public final String getLanguageCode() {
        return getLanguage();
    }

    public final String getStringById(int id) {
        return l10n.getString(id);
    }

    /** The string with {0}, {1}... replaced by args. */
    public final String getFormattedString(int id, String[] args) {
        return StringUtils.format(getStringById(id), args);
    }

    /** Localised name of a region (by its id). */
    public final String getRegionName(String key) {
        return l10n.getRegionString(key);
    }

    /** Localised name of a gift or gift category (by its id). */
    public final String getGiftString(String key) {
        return l10n.getGiftString(key);
    }

    public final long getServerTime() {
        return System.currentTimeMillis() - clockOffset;
    }

    /** Local clock minus server clock. */
    public final long getClockOffset() {
        return clockOffset;
    }

    public final void setOptions(long options) {
        this.options = options;
    }

    /** Opens the navigation shell that every screen is shown in. */
    public final void startSplash() {
        if (startupScreen == null) {
            startupScreen = new NavigationPane();
        }
    }

    /** Starts the screens of a logged-in user. */
    public final void start() {
        autoStart = false;
        ImageManager.getInstance().startLoading();
    }

    public static Vector getDialogs() {
        return dialogs;
    }

    public static void addDialog(Object dialog) {
        if (!dialogs.contains(dialog)) {
            dialogs.addElement(dialog);
        }
    }

    public final void exitApp() {
        midlet.requestExit();
    }

    public final boolean isRunning() {
        return !midlet.isDestroyed();
    }

    /** Logs in again with the stored phone and password hash (after the session broke off). */
    public final void run() {
        Preferences p = Preferences.getInstance();
        String phone = p.get("login.", "prefix") + p.get("login.", "phone");
        ContactLists.startAction(5, new String[]{phone, p.get("login.", "passSalted"),
                pendingRegion == null ? "" : pendingRegion}, new ReloginHandler(this));
    }

    static void resetCounter(AppController app) {
        app.reloginCount = 0;
    }

    static void incrementCounter(AppController app) {
        app.reloginCount++;
    }

    static int getCounter(AppController app) {
        return app.reloginCount;
    }

    static void scheduleRelogin(AppController app, int delay) {
        schedule2(app, delay);
    }

    public static TimerTask schedule2(final Runnable task, long delay) {
        TimerTask t = wrap(task);
        timer.schedule(t, delay);
        return t;
    }

    public static void scheduleRepeating(Runnable task, long delay, long period) {
        timer.schedule(wrap(task), delay, period);
    }

    private static TimerTask wrap(final Runnable task) {
        return new TimerTask() {
            public void run() {
                task.run();
            }
        };
    }
}
