import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Static string helpers: emptiness, templates ({0}, {1}...), splitting, maps ("key:value,key:value"),
 * dates and numbers.
 */
public final class StringUtils {
    private StringUtils() {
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

    /** The elements separated by spaces. */
    public static String join(Vector items) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                out.append(' ');
            }
            out.append(items.elementAt(i));
        }
        return out.toString();
    }

    /** Reads "key:value,key:value"; null for null. */
    public static Hashtable parseTable(String s) {
        if (s == null) {
            return null;
        }
        Hashtable map = new Hashtable();
        String[] pairs = split(s, ",");
        for (int i = 0; i < pairs.length; i++) {
            int colon = pairs[i].indexOf(':');
            if (colon > 0) {
                map.put(pairs[i].substring(0, colon).trim(), pairs[i].substring(colon + 1).trim());
            }
        }
        return map;
    }

    /** Whether the text starts with a right-to-left (Hebrew or Arabic) letter. */
    public static boolean isRtl(String s) {
        for (int i = 0; s != null && i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c) || c <= ' ') {
                continue;
            }
            return c >= '\u0590' && c <= '\u08ff' || c >= '\ufb1d' && c <= '\ufefc';
        }
        return false;
    }

    /** A phone number without spaces, dashes and brackets. */
    public static String normalize(String phone) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if (c != ' ' && c != '-' && c != '(' && c != ')') {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static String capitalize(String s) {
        return isEmpty(s) ? s : s.substring(0, 1).toUpperCase().concat(s.substring(1));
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

    /** Digits in groups of three. */
    public static String formatNumber(int n) {
        String digits = String.valueOf(Math.abs(n));
        StringBuffer out = new StringBuffer(n < 0 ? "-" : "");
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }

    public static String formatCount(int n) {
        return formatNumber(n);
    }

    public static String asString(long n) {
        return String.valueOf(n);
    }

    /** The user's name as it stands in the text with the given id. */
    public static String formatUser(UserProfile user, int textId, int form) {
        return user.getName();
    }

    public static long getLastSeen(UserProfile user) {
        Long visit = user.getLastVisit();
        return visit == null ? 0L : visit.longValue();
    }

    public static String formatLastSeen(UserProfile user) {
        return formatTime(getLastSeen(user));
    }

    /** How many leading characters of the text (fullWidth wide in the font) fit into maxWidth. */
    public static int fitLength(String text, FontSpec font, int fullWidth, int maxWidth) {
        if (fullWidth <= maxWidth) {
            return text.length();
        }
        int n = text.length() * maxWidth / Math.max(1, fullWidth) + 1;
        while (n > 0 && font.stringWidth(text.substring(0, Math.min(n, text.length()))) > maxWidth) {
            n--;
        }
        return Math.min(n, text.length());
    }

    /** A user's contact (phone number or address) as text. */
    public static String formatContact(Object contact) {
        return String.valueOf(contact);
    }

    private static Calendar calendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        return c;
    }

    private static String two(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}
