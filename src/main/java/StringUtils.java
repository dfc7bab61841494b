import java.util.Hashtable;
import java.util.Vector;

/**
 * Static string helpers on top of TextUtils: maps ("key:value,key:value"), right-to-left text, phone numbers,
 * numbers, users and last-seen times.
 */
public final class StringUtils extends TextUtils {
    private StringUtils() {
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
        return user.getLastVisit() == null ? "" : formatTime(getLastSeen(user)); // not known: no date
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

}
