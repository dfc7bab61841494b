import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Static helpers: the settings the server sends after connecting (read with the callers' defaults),
 * languages, the password hash, threads, phone calls, SMS, web links, time conversion and statistics.
 */
public final class Config extends AppUtils {
    /** Label ids of the audio commands (MenuCommand); the program creates none of them. */
    public static final int recordCommandId = 1001;
    public static final int playCommandId = 1002;
    public static final int primaryCommandId = 1003;
    public static final int secondaryCommandId = 1004;
    /** The languages offered, "code:name,code:name" (server setting localization.languages). */
    public static String languageData;
    /** Language code -> name. */
    public static Hashtable languages;
    private static String buyMode = "buy";
    private static boolean settingsOpen;

    private Config() {
    }

    /** A jar resource of a personalised build; null when the build has none. */
    public static byte[] getBytes(String name) {
        try {
            InputStream in = Config.class.getResourceAsStream("/" + name);
            if (in == null) {
                return null;
            }
            DataInputStream data = new DataInputStream(in);
            byte[] bytes = new byte[data.available()];
            data.readFully(bytes);
            data.close();
            return bytes;
        } catch (Exception e) {
            return null;
        }
    }

    /** The value of key in a "key:value,..." map; null if absent. */
    public static String lookup(String map, String key) {
        Hashtable table = StringUtils.parseTable(map);
        return table == null ? null : (String) table.get(key);
    }

    // ---------------------------------------------------------------- languages

    public static String getDefaultLanguage() {
        return getString("localization.default-language", "ru");
    }

    /** The phone's locale (microedition.locale). */
    public static String getLocale() {
        String locale = System.getProperty("microedition.locale");
        return locale == null ? "" : locale;
    }

    public static void loadLanguages(boolean reload) {
        if (languages == null || reload) {
            languageData = getString("localization.languages", null);
            languages = StringUtils.parseTable(languageData);
        }
    }

    /** The language names of "code:name,..." in their order. */
    public static Vector splitList(String data) {
        Vector names = new Vector();
        String[] pairs = StringUtils.split(data, ",");
        for (int i = 0; i < pairs.length; i++) {
            names.addElement(pairs[i].substring(pairs[i].indexOf(':') + 1).trim());
        }
        return names;
    }

    public static Vector getOptions(Hashtable codes) {
        return splitList(languageData);
    }

    public static Object getOption(String code) {
        return languages.get(code);
    }

    public static String getLanguageCode(String name) {
        for (Enumeration codes = languages.keys(); codes.hasMoreElements();) {
            String code = (String) codes.nextElement();
            if (languages.get(code).equals(name)) {
                return code;
            }
        }
        return name;
    }

    // ---------------------------------------------------------------- passwords

    /** Hash sent and stored instead of the password: 64-bit FNV-1a of the UTF-8 of login + ":" + password, in hex. */
    public static String saltPassword(String login, String password) {
        long hash = 0xcbf29ce484222325L;
        try {
            byte[] bytes = (login + ":" + password).getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                hash = (hash ^ (bytes[i] & 0xff)) * 0x100000001b3L;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return Long.toString(hash >>> 4, 16) + Long.toString(hash & 15, 16);
    }

    // ---------------------------------------------------------------- platform

    public static String getVersion() {
        return AppController.getAppProperty2("MIDlet-Version");
    }

    public static String getPlatformName() {
        return String.valueOf(System.getProperty("microedition.platform"));
    }

    /** The phone model: the platform name up to its first '/'. */
    public static String getPlatformTag() {
        String name = getPlatformName();
        int slash = name.indexOf('/');
        return slash < 0 ? name : name.substring(0, slash);
    }

    /** Counts the SIM's message centre (which tells the operator) in the session statistics. */
    public static void setSimCardLogging(boolean enabled) {
        if (enabled) {
            StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
            stats.logEvent(stats.getRecord(AppController.sessionInfoStat), "sim.smsc." + System.getProperty("wireless.messaging.sms.smsc"));
        }
    }

    public static String getPlatformSuffix() {
        return "@".concat(getPlatformTag());
    }

    public static void attach(Runnable task) {
        new Thread(task).start();
    }

    public static void startThread(Runnable task, String name) {
        new Thread(task, name).start();
    }

    /** Opens a link in the phone's browser; exit leaves the program when the phone needs that. */
    public static boolean openUrl(String url, boolean exit) {
        try {
            if (AppController.getInstance().midlet.platformRequest(url) && exit) {
                AppController.getInstance().exitApp();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getUpdateUrl() {
        return getString("update.url", AppController.getAppProperty2("MIDlet-Info-URL"));
    }

    /** Calls the number; the program ends when the phone needs that for the call. */
    public static void dial(String number, StatsRecorder stats, FavoriteKey key, String callEvent, String exitEvent) {
        stats.logEvent(key, callEvent);
        try {
            if (AppController.getInstance().midlet.platformRequest("tel:".concat(number))) {
                stats.logEvent(key, exitEvent);
                AppController.getInstance().exitApp();
            }
        } catch (Exception e) {
            stats.logFailure(key, callEvent);
        }
    }

    /** Sends a text message through the phone (SecurityException when the user or the phone refuses). */
    public static void sendSms(String number, String text) throws IOException {
        TextMessageSender.send(number, text);
    }

    // ---------------------------------------------------------------- flags

    public static boolean isMinimizeMode() {
        return getBoolean("exit.minimize", false);
    }

    public static boolean isHostedMode() {
        return getBoolean("hosted-mode", false);
    }

    public static boolean isSearchDefault() {
        return getBoolean("search.default-tab", false);
    }

    public static boolean isSearchOnStart() {
        return getBoolean("search.on-start", true);
    }

    public static boolean isLeadingEnabled() {
        return getBoolean("leading.enabled", true);
    }

    public static boolean isVersionSupported() {
        return !AppController.isCriticalUpdate();
    }

    /** The settings screen was opened (its changes take effect on saving). */
    public static void setSettingsOpen(boolean open) {
        settingsOpen = open;
    }

    /** Names the purchase the next paid SMS belongs to (statistics). */
    public static void setBuyMode(String mode) {
        buyMode = mode;
    }

    static String getBuyMode() {
        return buyMode;
    }

    // ---------------------------------------------------------------- statistics

    public static void logEvent(String event) {
        StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
        stats.logEvent(stats.getRecord(AppController.userActionStat), event);
    }

    public static void trackAction(MenuAction action, String source) {
        StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
        stats.logEvent(stats.getRecord(AppController.actionStat), action.name + "." + source);
    }

    /** Counts value under prefix + the range of ranges it falls in ("a-b"), plus label + extra. */
    public static void logRange(FavoriteKey key, String prefix, int value, int[] ranges, String label, int extra) {
        StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
        int i = 0;
        while (i < ranges.length - 1 && value >= ranges[i + 1]) {
            i++;
        }
        stats.logEvent(key, prefix + ranges[i] + (i < ranges.length - 1 ? "-" + ranges[i + 1] : "+"));
        if (label != null) {
            stats.logEvent(key, prefix + label + "." + extra);
        }
    }

    /** Hour of the day, for statistics. */
    public static String getTimeTag() {
        return String.valueOf(calendar(System.currentTimeMillis()).get(Calendar.HOUR_OF_DAY));
    }

    // ---------------------------------------------------------------- data

    /** The smiley catalog of a downloaded bundle (l10nsmiles_*): its images under their codes, in the bundle's order. */
    public static ImageRegistry parseResource(ResumableDownload bundle) {
        ImageRegistry smileys = new ImageRegistry();
        Vector names = bundle.getNames();
        for (int i = 0; i < names.size(); i++) {
            Long id = new Long(i);
            smileys.register((String) names.elementAt(i), id);
            smileys.bindImage(id, bundle.getImage((String) names.elementAt(i)));
        }
        return smileys;
    }

    /** Server time to the phone's clock. */
    public static long toLocalTime(long serverTime) {
        return serverTime + AppController.getInstance().getClockOffset();
    }

    public static Object[] toArray(Vector items) {
        Object[] array = new Object[items.size()];
        items.copyInto(array);
        return array;
    }

    public static void appendAll(Vector target, Vector items) {
        for (int i = 0; i < items.size(); i++) {
            target.addElement(items.elementAt(i));
        }
    }

    /** Insertion sort by the comparator. */
    public static void sort(Vector items, RegionComparator order) {
        for (int i = 1; i < items.size(); i++) {
            Object item = items.elementAt(i);
            int j = i;
            while (j > 0 && order.compare(items.elementAt(j - 1), item) > 0) {
                items.setElementAt(items.elementAt(j - 1), j);
                j--;
            }
            items.setElementAt(item, j);
        }
    }

    /** Full years since the birth date {year, month 0-11, day}; 0 (no age shown) when the year is not given. */
    public static int computeAge(int[] ymd) {
        if (ymd[0] <= 0) {
            return 0;
        }
        int[] now = fromDate(new Date());
        int age = now[0] - ymd[0];
        if (now[1] < ymd[1] || now[1] == ymd[1] && now[2] < ymd[2]) {
            age--;
        }
        return age;
    }

    /** The matrix mirrored left-right (horizontal) or top-bottom. */
    public static int[][] flip(int[][] m, boolean horizontal) {
        int[][] out = new int[m.length][];
        for (int y = 0; y < m.length; y++) {
            out[y] = new int[m[y].length];
            for (int x = 0; x < m[y].length; x++) {
                out[y][x] = horizontal ? m[y][m[y].length - 1 - x] : m[m.length - 1 - y][x];
            }
        }
        return out;
    }

    /** Unread messages of the dialogs (list 11). */
    public static int getUnreadCount() {
        int unread = 0;
        Vector dialogs = ImageManager.listOf(11);
        for (int i = 0; i < dialogs.size(); i++) {
            if (dialogs.elementAt(i) instanceof ChatMessage) {
                unread += ((ChatMessage) dialogs.elementAt(i)).getBadgeCount();
            }
        }
        return unread;
    }

    /** Devices met (lists 3 and 4). */
    public static int getMetDeviceCount() {
        return ImageManager.listOf(3).size() + ImageManager.listOf(4).size();
    }

    /** Shows the user's profile. */
    public static void openProfile(UserProfile user) {
        new ActionTask(new UserInfoScreen(user, true));
    }

    /** Tab titles: compact on small screens (size class 0, 10). */
    public static LayoutParams tabStyleFor(int sizeClass) {
        return Fonts.createTabStyle(sizeClass < 20 ? 0 : 1);
    }

    /** The picture of a met device without a user. */
    public static Bitmap getDeviceIcon(DeviceRecord device) {
        return Icons.getIcon(22);
    }

    /** Snapshot encoding of the server setting camera.encoding (else the first of encodings). */
    public static String getEncoding() {
        return getString("camera.encoding", null);
    }

    public static final String[] encodings = {"jpeg", "png"};

    public static boolean isSnapshotEncodingsEnabled() {
        return getBoolean("camera.snapshot-encodings", false);
    }

    /** A Nokia with a full (QWERTY) keyboard. */
    public static boolean hasFullKeyboard() {
        return "QWERTY".equalsIgnoreCase(System.getProperty("com.nokia.keyboard.type"));
    }

    /** A Nokia without the Nokia UI API 1.1 and later. */
    public static boolean isLegacyPlatform() {
        return System.getProperty("com.nokia.mid.ui.version") == null;
    }

    /** Smileys are written into the text box by setting its whole text (phones whose insert fails). */
    public static boolean useManualInsert() {
        return getBoolean("smiles.manual-insert", false);
    }

    private static Calendar calendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        return c;
    }
}
