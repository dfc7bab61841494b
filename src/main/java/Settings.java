import java.util.Enumeration;

/**
 * The user's numbered settings and attributes (2 blink, 3 meeting visibility, 7 sound, 8 vibration,
 * 9 popup, 10 broadcast regions, 11 volume, 12 start with the phone, 15 hint stage, 24 photo size),
 * kept in the Preferences section "settings.".
 */
public final class Settings {
    private static final String SECTION = "settings.";
    private static Settings instance;

    private Settings() {
    }

    public static synchronized Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    /** The value as text ("null" when unset). */
    public final String getValue(long key) {
        return String.valueOf(Preferences.getInstance().get(SECTION, String.valueOf(key)));
    }

    /** Stores a value; persist writes it at once and gives a changed one to the server (81 with values), which answers 81 with it. */
    public final void setValue(long key, String value, boolean persist) {
        boolean changed = !String.valueOf(value).equals(getValue(key)); // not the value the server's 81 just gave
        Preferences.getInstance().put(SECTION, String.valueOf(key), value);
        if (persist) {
            save();
            try {
                if (changed) {
                    AppController.getInstance().messenger.send(new Long(81L),
                            new Object[] {new Long[] {new Long(key)}, new String[] {value}});
                }
            } catch (Exception e) {
                // not connected: the value stays on the phone
            }
        }
    }

    public final boolean getBoolean(long key) {
        return !"0".equals(Preferences.getInstance().get(SECTION, String.valueOf(key)));
    }

    public final void setBoolean(long key, boolean value) {
        setValue(key, value ? "1" : "0", false);
    }

    public static int getInt(long key, int def) {
        try {
            return Integer.parseInt(Preferences.getInstance().get(SECTION, String.valueOf(key)));
        } catch (Exception e) {
            return def;
        }
    }

    /** Meeting visibility: 0..2, 3 = off. */
    public static int getMeetingVisibility() {
        return getInt(3L, 0);
    }

    public static boolean isServiceEnabled() {
        return getMeetingVisibility() != 3;
    }

    public final boolean isStartEnabled() {
        return getBoolean(12L);
    }

    /** Ids of the stored settings (as text). */
    public final Envelope getKeys() {
        Envelope keys = new ObjectList();
        for (Enumeration e = Preferences.getInstance().values(SECTION).keys(); e.hasMoreElements();) {
            keys.add(e.nextElement());
        }
        return keys;
    }

    /** Writes what the settings screen saved: these settings and the others it puts (user.autologon). */
    public final void save() {
        Preferences.getInstance().commit();
    }
}
