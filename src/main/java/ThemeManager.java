import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The theme: the styles of each UIID (normal, selected, pressed), built from the theme properties
 * or set whole, the theme images and flags, the localised toolkit texts and the look-and-feel.
 * Property keys are "UIID.press#attr", or "attr" for every UIID; attributes: 0 background colour
 * (hex), 1 foreground colour (hex), 2 background image, 3 background type (Byte), 5 font,
 * 6 background transparency, 7 margins "top,bottom,left,right", 8 border, 9 paddings, a span.
 */
public final class ThemeManager {
    public static final String LABEL_KEY = "Label.";
    public static final String BUTTON_KEY = "Button.";
    public static final String CHECK_BOX_KEY = "CheckBox.";
    public static final String TAB_KEY = "Tab.";
    public static final String TEXT_AREA_KEY = "TextArea.";
    public static final String SLIDER_KEY = "Slider.";
    private static final String PRESS = "press#";

    public static boolean pressedStateEnabled = true;

    private static ThemeManager instance;

    private ScrollStyle lookAndFeel;
    private Hashtable props = new Hashtable();
    private final Hashtable styles = new Hashtable();
    private final Hashtable selectedStyles = new Hashtable();
    private final Hashtable pressedStyles = new Hashtable();
    private final Hashtable images = new Hashtable();
    private Hashtable options = new Hashtable();

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public final ScrollStyle getLookAndFeel() {
        if (lookAndFeel == null) {
            lookAndFeel = new IconSkin();
        }
        return lookAndFeel;
    }

    /**
     * Takes new theme properties; the styles made from the old ones are dropped.
     */
    public final void setThemeProps(Hashtable themeProps) {
        props = themeProps;
        styles.clear();
        selectedStyles.clear();
        pressedStyles.clear();
    }

    public final void setThemeImage(String name, Bitmap image) {
        if (image == null) {
            images.remove(name);
        } else {
            images.put(name, image);
        }
    }

    public final Bitmap getImage(String name) {
        return (Bitmap) images.get(name);
    }

    public final Boolean getThemeBoolean(String key) {
        Object value = props.get(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    /**
     * Sets the normal style of a UIID, or with a "UIID.press#" key its pressed style.
     */
    public final void setStyle(String uiid, LayoutParams style) {
        if (uiid.endsWith("." + PRESS)) {
            pressedStyles.put(uiid.substring(0, uiid.length() - PRESS.length() - 1), style);
        } else {
            styles.put(uiid, style);
        }
    }

    public final void setSelectedStyle(String uiid, LayoutParams style) {
        selectedStyles.put(uiid, style);
    }

    /**
     * @return the normal style of a UIID (shared: items copy it)
     */
    public final LayoutParams loadParts(String uiid) {
        LayoutParams style = (LayoutParams) styles.get(uiid);
        if (style == null) {
            style = createStyle(uiid);
            styles.put(uiid, style);
        }
        return style;
    }

    public final LayoutParams loadFocusedParts(String uiid) {
        LayoutParams style = (LayoutParams) selectedStyles.get(uiid);
        return style != null ? style : loadParts(uiid);
    }

    public final LayoutParams loadPressedParts(String uiid) {
        LayoutParams style = (LayoutParams) pressedStyles.get(uiid);
        return style != null ? style : loadFocusedParts(uiid);
    }

    // the style of the theme properties: those for all UIIDs, then the UIID's own
    private LayoutParams createStyle(String uiid) {
        LayoutParams style = new LayoutParams();
        String prefix = uiid + "." + PRESS;
        for (int pass = 0; pass < 2; pass++) {
            Enumeration keys = props.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if (pass == 0 && key.length() == 1) {
                    apply(style, key.charAt(0), props.get(key));
                } else if (pass == 1 && key.startsWith(prefix) && key.length() == prefix.length() + 1) {
                    apply(style, key.charAt(prefix.length()), props.get(key));
                }
            }
        }
        return style;
    }

    private static void apply(LayoutParams style, char attribute, Object value) {
        switch (attribute) {
            case '0':
                style.setBackgroundColor(Integer.parseInt((String) value, 16));
                break;
            case '1':
                style.setTextColor(Integer.parseInt((String) value, 16));
                break;
            case '2':
                style.setIcon((Bitmap) value);
                break;
            case '3':
                style.setBackgroundType(((Byte) value).byteValue());
                break;
            case '5':
                style.setFont((FontSpec) value);
                break;
            case '6':
                style.setTransparency((byte) Integer.parseInt((String) value));
                break;
            case '7':
                style.setMarginArray(parseSides((String) value));
                break;
            case '8':
                style.setBorder((Border) value);
                break;
            case '9':
                style.setPaddingArray(parseSides((String) value));
                break;
            case 'a':
                style.setSpan(((Integer) value).intValue());
                break;
            default:
                break;
        }
    }

    private static int[] parseSides(String value) {
        int[] sides = new int[4];
        int start = 0;
        for (int i = 0; i < 4; i++) {
            int end = value.indexOf(',', start);
            if (end < 0) {
                end = value.length();
            }
            sides[i] = Integer.parseInt(value.substring(start, end).trim());
            start = end + 1;
        }
        return sides;
    }

    /**
     * Takes the localised texts of the toolkit ("ok", "cancel").
     */
    public final void setOptions(Hashtable texts) {
        options = texts;
    }

    public final String getOption(String key, String def) {
        String value = (String) options.get(key);
        return value != null ? value : def;
    }
}
