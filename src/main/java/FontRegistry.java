public final class FontRegistry {
    private static final FontSpec[] systemFonts = new FontSpec[]{FontSpec.create(64, 0, 8), FontSpec.create(64, 0, 0), FontSpec.create(64, 1, 8), FontSpec.create(64, 1, 0)};
    private static final FontSpec[] customFonts = new FontSpec[4];
    public static String defaultFontName;
    private static boolean customFontsLoaded = false;

    private FontRegistry() {
    }

    public static FontSpec getSystemFont(int index) {
        return systemFonts[index];
    }

    public static FontSpec getFont(int index) {
        return customFontsLoaded && customFonts[index] != null ? customFonts[index] : systemFonts[index];
    }

    public static FontSpec findFont(String name) {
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
        customFontsLoaded = false;

        FontSpec fnt;
        if ((fnt = callback.getFontSpec("small")) == null) {
            return;
        } else {
            if (defaultFontName == null && fnt.getName() != null) {
                defaultFontName = fnt.getName();
            }

            customFonts[0] = fnt;
            customFonts[1] = callback.getFontSpec("medium");
            customFonts[2] = callback.getFontSpec("small-bold");
            customFonts[3] = callback.getFontSpec("medium-bold");
            customFontsLoaded = true;
        }
    }

    public static void setCustomFontsEnabled(boolean enableflag, Callback cbk) {
        int i = 0;
        if (enableflag != customFontsLoaded) {
            i = 1;
        }

        customFontsLoaded = enableflag;
        if (!enableflag) {

            int x = 0;
            while (x < customFonts.length) {
                customFonts[x] = null;
                ++x;
            }
        }

        if (i != 0) {
            Fonts.applyTheme(ThemeManager.getInstance(), cbk);
        }

    }

    public static boolean isSystemFont(FontSpec spec) {
        int x = 0;
        while (x < systemFonts.length) {
            if (systemFonts[x].equals(spec)) {
                return true;
            }
            ++x;
        }
        return false;
    }
}
