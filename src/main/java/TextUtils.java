import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Text basics: empty texts, templates, splitting, and times as the screens show them. StringUtils builds the
 * other formats on them.
 */
public class TextUtils {
    TextUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Replaces {0}, {1}... in the template by the arguments. */
    public static String format(String template, String[] args) {
        if (template == null || args == null) {
            return template;
        }
        for (int i = 0; i < args.length; i++) {
            template = replace(template, "{" + i + "}", args[i] == null ? "" : args[i]);
        }
        return template;
    }

    public static String replace(String s, String what, String with) {
        StringBuffer out = new StringBuffer();
        int from = 0;
        int at;
        while ((at = s.indexOf(what, from)) >= 0) {
            out.append(s.substring(from, at)).append(with);
            from = at + what.length();
        }
        return out.append(s.substring(from)).toString();
    }

    /** The parts between separators; none for an empty or null text. */
    public static String[] split(String s, String separator) {
        Vector parts = new Vector();
        if (!isEmpty(s)) {
            int from = 0;
            int at;
            while ((at = s.indexOf(separator, from)) >= 0) {
                parts.addElement(s.substring(from, at));
                from = at + separator.length();
            }
            parts.addElement(s.substring(from));
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** Time of day for today's moments, the date otherwise. */
    public static String formatTime(long time) {
        Calendar c = calendar(time);
        Calendar now = calendar(System.currentTimeMillis());
        if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            return two(c.get(Calendar.HOUR_OF_DAY)) + ":" + two(c.get(Calendar.MINUTE));
        }
        return formatDate(time);
    }

    public static String formatDate(long time) {
        Calendar c = calendar(time);
        return two(c.get(Calendar.DAY_OF_MONTH)) + "." + two(c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR);
    }

    /** Days, else hours, of a duration in milliseconds. */
    public static String formatDuration(long millis) {
        long hours = millis / 3600000L;
        return hours >= 24 ? (hours / 24) + " дн." : hours + " ч.";
    }

    static Calendar calendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        return c;
    }

    static String two(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}
