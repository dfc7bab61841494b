import java.util.Calendar;
import java.util.Date;

/**
 * The settings the server sends after connecting (read with the callers' defaults), facts of the phone,
 * and dates as the date fields hold them. Config builds the program's helpers on them.
 */
public class AppUtils {
    AppUtils() {
    }

    public static String getString(String key, String def) {
        String value = AppController.getInstance().messenger.getSettings().get(key);
        return value == null ? def : value;
    }

    public static int getInt(String key, int def) {
        try {
            return Integer.parseInt(getString(key, null));
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = getString(key, null);
        return value == null ? def : "true".equalsIgnoreCase(value);
    }

    /** A date of {year, month 0-11, day}; null (none: the DateField starts empty) for null. */
    public static Date toDate(int[] ymd) {
        if (ymd == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, ymd[0]);
        c.set(Calendar.MONTH, ymd[1]);
        c.set(Calendar.DAY_OF_MONTH, ymd[2]);
        return c.getTime();
    }

    public static int[] fromDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)};
    }

    /** Smaller profile photos on small screens. */
    public static boolean useAlternateAvatar() {
        return Display2.getInstance().isSmall();
    }

    public static boolean hasLargeMemory() {
        return Runtime.getRuntime().totalMemory() > 2L * 1024 * 1024;
    }
}
