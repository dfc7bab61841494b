/*
 * Serves four font slots, 0 small, 1 medium, 2 small bold and 3 medium bold, either from fixed
 * system fonts or from custom fonts supplied by a callback. getFont prefers a loaded custom font
 * per slot and falls back to the system font when that slot is empty, and findFont maps names onto
 * slots.
 */
import javax.microedition.lcdui.Font;

public final class FontRegistry {
    private static final FontSpec[] systemFonts = new FontSpec[]{FontSpec.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), FontSpec.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM), FontSpec.create(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), FontSpec.create(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM)};
    private static final FontSpec[] customFonts = new FontSpec[4];
    public static String defaultFontName;
    private static boolean customFontsLoaded = false;

    private FontRegistry() {
    }

    public static FontSpec getSystemFont(int index) {
        return systemFonts[index];
    }

    public static FontSpec getFont(int index) {
        // Fallback is per slot: a custom set missing medium still uses the custom small font
        // alongside the system medium.
        return customFontsLoaded && customFonts[index] != null ? customFonts[index] : systemFonts[index];
    }

    public static FontSpec findFont(String name) {
        // Names match case-insensitively; the system- names bypass custom fonts, and unknown names
        // return null.
        if ("system-small".equalsIgnoreCase(name)) {
            return systemFonts[0];
        } else if ("system-small-bold".equalsIgnoreCase(name)) {
            return systemFonts[2];
        } else if ("system-medium".equalsIgnoreCase(name)) {
            return systemFonts[1];
        } else if ("system-medium-bold".equalsIgnoreCase(name)) {
            return systemFonts[3];
        } else if ("small".equalsIgnoreCase(name)) {
            return getFont(0);
        } else if ("small-bold".equalsIgnoreCase(name)) {
            return getFont(2);
        } else if ("medium".equalsIgnoreCase(name)) {
            return getFont(1);
        } else {
            return "medium-bold".equalsIgnoreCase(name) ? getFont(3) : null;
        }
    }

    public static void loadCustomFonts(Callback callback) {
        // Cleared first, so a load without a small font turns custom fonts off while leaving
        // earlier entries in the array.
        customFontsLoaded = false;

        FontSpec small;
        if ((small = callback.getFontSpec("small")) == null) {
            return;
        } else {
            // defaultFontName is set here only while it is still null, from a small font that has
            // a name.
            if (defaultFontName == null && small.getName() != null) {
                defaultFontName = small.getName();
            }

            customFonts[0] = small;
            customFonts[1] = callback.getFontSpec("medium");
            customFonts[2] = callback.getFontSpec("small-bold");
            customFonts[3] = callback.getFontSpec("medium-bold");
            customFontsLoaded = true;
        }
    }

    public static void setCustomFontsEnabled(boolean enabled, Callback callback) {
        boolean changed = false;
        // Enabling only sets the flag and loads nothing; after a disable the slots are empty, so
        // getFont keeps returning system fonts until loadCustomFonts runs.
        if (enabled != customFontsLoaded) {
            changed = true;
        }

        customFontsLoaded = enabled;
        if (!enabled) {

            int i = 0;
            while (i < customFonts.length) {
                customFonts[i] = null;
                ++i;
            }
        }

        // The theme is reapplied only when the flag actually changed.
        if (changed) {
            Fonts.applyTheme(ThemeManager.getInstance(), callback);
        }

    }

    public static boolean isSystemFont(FontSpec spec) {
        int i = 0;
        while (i < systemFonts.length) {
            // Compared with equals, so any spec equal to one of the four system specs counts.
            if (systemFonts[i].equals(spec)) {
                return true;
            }
            ++i;
        }
        return false;
    }
}
