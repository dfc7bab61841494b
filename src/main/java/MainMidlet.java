/*
 * Boots the application on the first startApp call, blocking the calling thread throughout. It
 * initializes display and controller, shows a splash, logs the screen resolution and connects with
 * retries. It may ask the user for a language through a list that blocks until commandAction
 * answers, then downloads localized resources and moves stored credentials into preferences.
 * Finally it either starts an automatic login task, whose outcome returns through onResult or
 * onCancel, or shows the welcome screen. The splash field is shared between startApp and onResult
 * and is nulled once the splash exits. Shutdown commits state and either exits at once or
 * schedules a delayed exit.
 */
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet implements Runnable, CommandListener, CancellableTask {
    private SplashScreen splash;
    /**
     * Set by requestExit after shutdown so that destroyApp does not start a second shutdown.
     */
    private boolean exiting;
    /**
     * Guard that lets requestExit run only once.
     */
    private boolean destroyed;
    protected boolean shuttingDown;
    private String language;
    private List languageList;
    /**
     * Language keys in the same order as the entries of languageList, so a list index maps
     * straight to a key.
     */
    private Vector languageCodes;
    private Command exitCommand = new Command("выход", Command.OK, 1);
    private FavoriteKey sessionRecord;
    /**
     * Lazily resolved by name through loadClass and reused by every later welcome-screen build.
     */
    private static Class registerScreenClass;
    private static Class loginScreenClass;
    private static Class softKeyBarClass;

    /**
     * The full boot runs only while Display2 is uninitialized; later calls, such as a resume, only
     * refresh the display.
     */
    public void startApp() throws MIDletStateChangeException {
        if (!Display2.isInitialized()) {
            AppController appController;
            StatsRecorder recorder;

            try {
                AppController.setMidlet(this);
                Display2.activate(this);
                AppController.getInstance();
                Icons.loadIcons();
                this.splash = new SplashScreen(2);
                this.splash.onEnter();
                ScrollStyle scrollStyle = ThemeManager.getInstance().getLookAndFeel();
                scrollStyle.setScrollVisible(!Display2.isTouchDevice());
                // SoftKeyBar is looked up by name once and cached in the static field.
                scrollStyle.setOwnerClass(softKeyBarClass == null ? (softKeyBarClass = loadClass("SoftKeyBar")) : softKeyBarClass);
                this.splash.startLoading();
                appController = AppController.getInstance();

                Display2.getInstance().prepare();
                Display2.getInstance().activate();

                recorder = AppController.getInstance().messenger.getStatsRecorder();

                // This record collects every startup statistic, including those logged by the
                // download helpers.
                this.sessionRecord = recorder.getRecord(AppController.sessionInfoStat);
                Displayable displayable = Display2.getInstance().getBackend().getCanvas();
                int width = displayable.getWidth();
                int height = displayable.getHeight();
                // A 240x320 canvas logs "display-resolution-240x320".
                recorder.logEvent(this.sessionRecord, new StringBuffer().append("display-resolution-").append(width).append("x").append(height).toString());
                // Screen sizes that are not reported as unknown
                int knownResolutions[][] = {
                        {
                                240, 320
                        }, {
                        240, 400
                }, {
                        360, 640
                }, {
                        320, 240
                }, {
                        320, 480
                }, {
                        176, 220
                }, {
                        176, 208
                }, {
                        640, 360
                }, {
                        220, 176
                }, {
                        128, 160
                }, {
                        240, 378
                }
                };
                boolean known = false;

                int index = 0;
                // Linear scan that stops at the first exact width and height match, so orientation
                // matters: 320x240 matches the fourth pair, while 240x320 matches the first.
                do {
                    if (index >= knownResolutions.length) {
                        break;
                    }

                    if (width == knownResolutions[index][0] && height == knownResolutions[index][1]) {
                        known = true;
                        break;
                    }

                    index++;
                } while (true);

                // An unlisted size such as 800x480 logs "display-unknown-resolution-800x480_"
                // followed by the platform name.
                if (!known) {
                    recorder.logEvent(this.sessionRecord, new StringBuffer().append("display-unknown-resolution-").append(width).append("x").append(height).append("_").append(Config.getPlatformName()).toString());
                }

                // Failing to set the ok and cancel labels is ignored so that startup continues.
                try {
                    Hashtable options = new Hashtable();

                    options.put("ok", appController.getStringById(4));
                    options.put("cancel", AppController.getInstance().getStringById(23));
                    ThemeManager.getInstance().setOptions(options);
                } catch (Exception ignored) {
                }
            } catch (Throwable throwable) {
                // Any other initialization failure aborts startup through
                // MIDletStateChangeException.
                throwable.printStackTrace();
                throw new MIDletStateChangeException("Initialization error");
            }

            // Up to three connect attempts run while channel 0 reports status 0. An IOException
            // waits three seconds before the next try. If every try leaves the status at 0, the
            // pre-decrement yields 2, 1, 0, the loop ends with attempts 0, and the alert is shown.
            // A status change short-circuits the check before the decrement, so attempts stays
            // above zero.
            int attempts = 3;

            do {
                try {
                    appController.connect();
                } catch (IOException e) {
                    try {
                        Thread.sleep(3000L);
                    } catch (Exception ignored) {
                    }
                } catch (SecurityException e) {
                    // A SecurityException ends retrying at once and takes the no-network path.
                    e.printStackTrace();
                    attempts = 0;
                    break;
                }
            } while (appController.messenger.getStatus((byte) 0) == 0 && --attempts > 0);

            if (attempts == 0) {
                showNoNetworkAlert();
                return;
            }

            // Polls once a second, with no time limit, until both channels report status 2 or the
            // controller flags a fatal error.
            do {
                if (appController.messenger.getStatus((byte) 0) == 2 && appController.messenger.getStatus((byte) 1) == 2 || appController.fatalError) {
                    break;
                }
                try {
                    Thread.sleep(1000L);
                } catch (Exception ignored) {
                }
            } while (true);

            // A null value means no language was ever chosen. "_auto" falls back to the configured
            // default without showing the selector.
            String languageCode = Preferences.getInstance().get("user.", "selectedLanguage");

            AppController.loadBuildInfo();

            if (languageCode == null) {
                languageCode = Config.getDefaultLanguage();

                // The selector appears unless the configuration turns it off; it is on by default.
                if (Config.getBoolean("language-selector.show-on-start", true)) {
                    languageCode = selectLanguage(languageCode);
                }
            } else if (languageCode.equals("_auto")) {
                languageCode = Config.getDefaultLanguage();
            }

            // The wait loop above may have ended because of a fatal error; startup stops here in
            // that case.
            if (appController.fatalError) {
                return;
            }

            this.splash.startLoading();

            AppController.getInstance().setResourceVersions(Config.getString("resource-version", null));
            // Names are lowercased, so size class 25 gives "l10nresources_ld", and the "LD"
            // fallback also becomes "ld".
            ResumableDownload downloader = downloadResource(new StringBuffer().append("l10nresources_").append(getResourcePrefix()).toString().toLowerCase(), false, this.sessionRecord);
            // A null download or version 0 skips everything below, including regions and login, so
            // startApp returns with the splash still showing.
            if (downloader != null && downloader.getVersion() != 0) {
                // Custom fonts are loaded only for size classes below 30.
                if (Display2.getInstance().getSizeClass() < 30) {
                    FontRegistry.loadCustomFonts(downloader);
                }

                appController.dispatch(downloader);
                appController.dispatchTo(languageCode, downloader);
                recorder.logEvent(this.sessionRecord, new StringBuffer().append("downloading.").append("locale").toString());
                this.splash.startLoading();

                Icons.registerIcons(downloader);
                Smileys.load();

                this.splash.startLoading();
                Fonts.applyTheme(ThemeManager.getInstance(), downloader);
                ImageManager.getInstance().resetLists();

                if (AppController.updateAvailable) {
                    DialogBuilder.showUpdateDialog(AppController.getInstance().getFormattedString(420, new String[]{AppController.latestVersion}), AppController.isCriticalUpdate());
                }

                // A critical update ends startup after its dialog is shown.
                if (AppController.isCriticalUpdate()) {
                    return;
                }

                this.splash.startLoading();

                // If regions cannot be loaded, the no-network alert is shown and startup ends.
                try {
                    RegionCache.getInstance().load();
                } catch (Exception e) {
                    showNoNetworkAlert();
                    return;
                }
                recorder.logEvent(this.sessionRecord, new StringBuffer().append("downloading.").append("regions").toString());

                String prefix = Preferences.getInstance().get("login.", "prefix");
                String phone = Preferences.getInstance().get("login.", "phone");
                String password = Preferences.getInstance().get("login.", "passSalted");
                boolean autoLogin = !("no".equals(Preferences.getInstance().get("user.", "autologon")));
                // With no stored phone, credentials come from configuration byte entries. Any
                // failure, such as a missing entry, is swallowed and the earlier values are kept.
                if (StringUtils.isEmpty(phone)) {

                    try {
                        phone = new String(Config.getBytes("_pn_number_bt"), "UTF-8");
                        password = new String(Config.getBytes("_password_bt"), "UTF-8");
                        autoLogin = Config.getBytes("_auto_enter_bt")[0] == 1;

                        String regionCode;
                        // With a pending region, the prefix becomes the region name and the phone
                        // is cut to its last maxLength minus name-length characters. Example:
                        // maxLength 12 and name "7" keep 11 characters, so a 13-character phone
                        // loses its first 2. A shorter phone clamps the offset to 0 and is kept
                        // whole.
                        if (!StringUtils.isEmpty(regionCode = AppController.getInstance().getPendingRegion())) {
                            Region region = RegionCache.getInstance().getRegion(regionCode);
                            prefix = region.name;
                            if (region.getMaxLength() > 0) {
                                int offset = region.getMaxLength() - region.name.length();
                                offset = phone.length() - offset;
                                if (offset < 0) {
                                    offset = 0;
                                }
                                phone = phone.substring(offset);
                            }
                        } else if (!StringUtils.isEmpty(password)) {
                            // With no region but a configured password, the prefix is empty and
                            // auto-login is forced on.
                            prefix = "";
                            autoLogin = true;
                        }

                        Preferences.getInstance().put("login.", "prefix", prefix);
                        Preferences.getInstance().put("login.", "phone", phone);
                        // The password is salted with prefix plus phone, and the local variable
                        // now holds the salted value that the login below uses.
                        Preferences.getInstance().put("login.", "passSalted", password = Config.saltPassword(prefix + phone, password));
                        Preferences.getInstance().put("user.", "autologon", autoLogin ? "yes" : "no");

                    } catch (Throwable ignored) {
                    }

                }

                if (AppController.isCriticalUpdate()) {
                    return;
                }

                // "true" maps to 1, numeric strings are parsed, and anything else sets 0. The
                // default is "2".
                String comboMode = Config.getString("messages.combo-mode", "2");

                try {
                    if (comboMode.equals("true")) {
                        comboMode = "1";
                    }

                    AppController.comboMode = Integer.parseInt(comboMode);
                } catch (Exception ignored) {
                    AppController.comboMode = 0;
                }

                AppController.comboBackToChat = Config.getString("messages.combo-mode.back-to-chat", "false").equalsIgnoreCase("true");

                if (AppController.logDump) {
                    Config.setSimCardLogging(Config.getString("log.dump.simcardinfo", "false").equalsIgnoreCase("true"));
                }

                boolean loggingIn = false;

                // Auto-login needs the flag plus a non-null prefix, phone and password.
                if (autoLogin && prefix != null && phone != null && password != null) {
                    // On this path smileys and sounds are loaded synchronously before the login
                    // starts.
                    loadSmiles(this.sessionRecord);
                    this.splash.startLoading();

                    loadSounds(this.sessionRecord);
                    this.splash.startLoading();

                    appController.startSplash();

                    String pendingMessage = AppController.getInstance().getPendingRegion();
                    String login = prefix.concat(phone);

                    // Starts action 5 with the login, salted password and pending region (or "").
                    // Passing this makes onResult or onCancel receive the outcome.
                    ContactLists.startAction(5, new String[]{login, password, AppController.getInstance().getPendingRegion() != null ? pendingMessage : ""}, this);

                    loggingIn = true;
                }

                // Without login the splash is closed here, and fresh lock objects are created that
                // run() later notifies and clears.
                if (!loggingIn) {
                    this.splash.startLoading();
                    this.splash.onExit();
                    this.splash = null;
                    AppController.smilesLock = new Object();
                    AppController.soundsLock = new Object();
                    appController.startSplash();

                    Proxy proxy = new Proxy("Welcome", new Class[]{registerScreenClass == null ? (registerScreenClass = loadClass("RegisterScreen")) : registerScreenClass,
                            loginScreenClass == null ? (loginScreenClass = loadClass("LoginScreen")) : loginScreenClass},
                            ModeRegistry.getExitMode());
                    // The login tab is preselected whenever a phone number is known.
                    if (phone != null) {
                        proxy.selectTab(loginScreenClass == null ? (loginScreenClass = loadClass("LoginScreen")) : loginScreenClass);
                    }

                    appController.startupScreen.show(proxy, true);

                    Config.attach(this);
                }
            }
            return;
        }
        Display2.getInstance().refresh();
    }

    /**
     * If the smiley download is missing or at version 0, loggingEnabled is set instead of loading.
     */
    private void loadSmiles(FavoriteKey favoriteKey) {
        ResumableDownload downloader = null;

        if ((downloader = downloadResource(new StringBuffer().append("l10nsmiles_").append(getResourcePrefix()).toString().toLowerCase(), false, favoriteKey)) != null && downloader.getVersion() != 0) {
            ImageManager.getInstance().setCatalog(Config.parseResource(downloader));
            SmileyPickerCanvas.loadData();
        } else {
            AppController.loggingEnabled = true;
        }
    }

    private void loadSounds(FavoriteKey favoriteKey) {
        ResumableDownload downloader = null;
        // Passing isCritical as true makes downloadResource try once and never show the alert, so
        // a failed sound download just skips loading.
        if ((downloader = downloadResource("l10nsounds", true, favoriteKey)) != null && downloader.getVersion() != 0) {
            SoundLoader.load(downloader);
        } else {
            return;
        }
    }

    /**
     * Wakes any thread waiting on each lock once its resource is loaded. Both locks must be
     * non-null, which only the no-login branch of startApp ensures.
     */
    public void run() {
        loadSmiles(this.sessionRecord);

        synchronized (AppController.smilesLock) {
            AppController.smilesLock.notify();
            AppController.smilesLock = null;
        }

        loadSounds(this.sessionRecord);

        synchronized (AppController.soundsLock) {
            AppController.soundsLock.notify();
            AppController.soundsLock = null;
        }
    }

    /**
     * Returns the input code unchanged when no language data exists. Otherwise it shows the list
     * and waits on this monitor until commandAction stores the choice in language.
     */
    private String selectLanguage(String code) {
        this.language = code;
        Config.loadLanguages(false);

        if (Config.languageData != null) {
            this.languageCodes = Config.splitList(Config.languageData);

            this.languageList = new List(AppController.getInstance().midlet.getAppProperty("MIDlet-Name"), List.IMPLICIT);

            Command command = new Command("Ok", Command.OK, 1);
            this.languageList.addCommand(command);
            int index = 0;
            int selected = -1;
            Enumeration elems = this.languageCodes.elements();

            while (elems.hasMoreElements()) {
                String key = (String) elems.nextElement();
                this.languageList.append(key, null);

                // A requested-code match always wins: it overwrites an earlier app-language match,
                // and the selected == -1 test below stops a later app-language match from
                // replacing it. With no match, index 0 is selected.
                if (Config.getLanguageCode(key).equals(code)) {
                    selected = index;
                }

                if (Config.getLanguageCode(key).equals(AppController.getLanguage()) && selected == -1) {
                    selected = index;
                }

                ++index;
            }

            this.languageList.setSelectedIndex(Math.max(selected, 0), true);
            this.languageList.setCommandListener(this);
            Display2.getInstance().show(this.languageList);

            // Blocks until commandAction stores the choice
            synchronized (this) {
                try {
                    this.wait();
                } catch (Exception ignored) {
                }
            }
        }

        return this.language;
    }

    /**
     * Downloads only when the controller's expected version is newer than the local one.
     * isCritical doubles as the success flag that ends the loop. A non-critical resource gets
     * three tries: three failures bring attempts to 0, the alert is shown, and null is returned.
     * If the controller stops running, the loop ends early and the download is returned as is.
     */
    private ResumableDownload downloadResource(String url, boolean isCritical, FavoriteKey stat) {
        Object lock = new Object();
        ResumableDownload download = null;
        try {
            int attempts = 3;

            download = new ResumableDownload(url);
            if (AppController.getInstance().getResourceVersion(url) > download.getVersion()) {
                do {
                    download.awaitCompletion(lock);

                    if (!download.isFailed() && !download.isCancelled()) {
                        isCritical = true;
                    } else {
                        --attempts;
                    }
                } while (!isCritical && attempts > 0 && AppController.getInstance().isRunning());

                if (attempts == 0 && !isCritical) {
                    showNoNetworkAlert();
                    return null;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }

        // Each non-null return logs "downloading." followed by the resource name.
        AppController.getInstance().messenger.getStatsRecorder().logEvent(stat, new StringBuffer().append("downloading.").append(url).toString());

        return download;
    }

    public void commandAction(Command command, Displayable displayable) {
        // The exit command only comes from the no-network alert; any other command comes from the
        // language list.
        if (command == this.exitCommand) {
            AppController.getInstance().exitApp();
        } else {
            Display2.activate(AppController.getInstance().midlet);
            Display2.getInstance().refresh();
            // The list index maps to languageCodes because both were filled in the same loop.
            this.language = Config.getLanguageCode((String) this.languageCodes.elementAt(this.languageList.getSelectedIndex()));
            Preferences.getInstance().put("user.", "selectedLanguage", this.language);
            Preferences.getInstance().save("user.");

            StatsRecorder recorder = AppController.getInstance().messenger.getStatsRecorder();
            FavoriteKey record = recorder.getRecord(AppController.userActionStat);
            String regionCode = AppController.getInstance().getPendingRegion();

            recorder.logEvent(record, new StringBuffer().append("launcher.").append("language-selector.").append(this.language).toString());

            if (regionCode != null) {
                recorder.logEvent(record, new StringBuffer().append("launcher.").append("region-language.").append(regionCode).append(".").append(this.language).toString());
                recorder.logEvent(record, new StringBuffer().append("launcher.").append("language-region.").append(this.language).append(".").append(regionCode).toString());
            }

            // Wakes selectLanguage, which is waiting on the same monitor.
            synchronized (this) {
                this.notify();
            }

            this.languageList = null;
        }
    }

    public void pauseApp() {
    }

    /**
     * Saves state before exiting, ignoring a failing dialog refresh.
     */
    public final void shutdown(boolean immediate) {
        this.shuttingDown = true;

        try {
            try {
                ImageManager.getInstance();
                ImageManager.refreshDialogsList();
            } catch (Exception ignored) {
            }

            SmileyPickerCanvas.updateRatings();
            Preferences.getInstance().commit();
            Display2.getInstance().releaseResources();
            AppController.getInstance().messenger.getStatsRecorder().flush();

            // A delayed exit is used only when the shutdown is not immediate, a current user
            // exists and channel 0 reports 2. A dialog is shown and the timer fires after
            // exit.timeout, 2000 ms by default.
            if (!immediate && ImageManager.getInstance().getCurrentUser() != null && AppController.getInstance().messenger.getStatus((byte) 0) == 2) {
                DialogBuilder.showDialog(DialogBuilder.newCommandDialog(AppController.getInstance().getStringById(555), new Command2[0]), false);

                AppController.getInstance().messenger.schedule(new Long(3L), new Object[0], new TimerListener(this), Config.getInt("exit.timeout", 2000));
            } else {
                exitApp();
            }

            ImageManager.getInstance();
        } catch (Throwable throwable) {
            // Any failure during shutdown falls back to an immediate exit.
            exitApp();
            throwable.printStackTrace();
        }
    }

    final void requestExit() {
        if (this.destroyed) {
            return;
        }

        this.destroyed = true;
        // exiting is set only after shutdown returns, so a destroyApp call made meanwhile is
        // caught by the destroyed guard.
        shutdown(false);
        this.exiting = true;
    }

    private void exitApp() {
        AppController.getInstance().messenger.stop();
        this.notifyDestroyed();
    }

    public void destroyApp(boolean unconditional) {
        if (!this.exiting) {
            requestExit();
        }
    }

    /**
     * args[0] carries the login outcome as a Boolean. The splash is closed either way, and a false
     * value returns to the welcome screen on the login tab with message 87.
     */
    public final void onResult(Long id, Object args[]) {
        try {
            this.splash.onExit();
            this.splash = null;

            if (!((Boolean) args[0]).booleanValue()) {
                Proxy proxy = new Proxy("Welcome", new Class[]{
                        registerScreenClass == null ? (registerScreenClass = loadClass("RegisterScreen")) : registerScreenClass,
                        loginScreenClass == null ? (loginScreenClass = loadClass("LoginScreen")) : loginScreenClass}, ModeRegistry.getExitMode());

                proxy.selectTab(loginScreenClass == null ? (loginScreenClass = loadClass("LoginScreen")) : loginScreenClass);
                AppController.getInstance().startupScreen.show(proxy, true);
                DialogBuilder.showInfo(AppController.getInstance().getStringById(87));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * A cancelled login returns to the welcome screen on the login tab with message 2.
     */
    public final void onCancel() {
        Proxy proxy = new Proxy("Welcome", new Class[]{registerScreenClass == null ? (registerScreenClass = loadClass("RegisterScreen")) : registerScreenClass, loginScreenClass == null ? (loginScreenClass = loadClass("LoginScreen")) : loginScreenClass}, ModeRegistry.getExitMode());

        proxy.selectTab(loginScreenClass == null ? (loginScreenClass = loadClass("LoginScreen")) : loginScreenClass);
        AppController.getInstance().startupScreen.show(proxy, true);
        DialogBuilder.showInfo(AppController.getInstance().getStringById(2));
    }

    public final void onTimeout(long time) {
        DialogBuilder.showQuitPrompt();
    }

    /**
     * The alert stays up until the user picks the exit command, which commandAction turns into an
     * app exit.
     */
    private void showNoNetworkAlert() {

        Alert alert = new Alert(AppController.getInstance().midlet.getAppProperty("MIDlet-Name"), "Нет подключения к сети Интернет!\nНастройте и используйте точку доступа для выхода в сеть.", null, AlertType.WARNING);

        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(this.exitCommand);
        alert.setCommandListener(this);
        Display.getDisplay(this).setCurrent(alert);
    }

    public final boolean isDestroyed() {
        return this.destroyed;
    }

    /**
     * Size classes below 20 give "vld", 20 to 29 give "ld", and 30 and above give "md". If there
     * is no display instance, "LD" is returned.
     */
    private static String getResourcePrefix() {
        try {
            int sizeClass = Display2.getInstance().getSizeClass();
            if (sizeClass < 20) {
                return "vld";
            }

            if (sizeClass >= 30) {
                return "md";
            }

            return "ld";
        } catch (NullPointerException ignored) {
        }

        return "LD";
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError, so callers need no checked-exception
     * handling.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Static access to the private exitApp for other classes in the package.
     */
    static void exitFrom(MainMidlet midlet) {
        midlet.exitApp();
    }
}
