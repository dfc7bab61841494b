/*
 * Builds the application's theme and a catalogue of LayoutParams presets. applyTheme must run
 * first: it loads four fonts into static fields, fills a Hashtable of theme properties, installs
 * images and styles on the ThemeManager, and sets vendor-dependent paddings and scroll-bar sizes.
 * Each preset method makes a new Fonts builder, changes its LayoutParams through chained with...
 * calls that return the same builder, and hands that object out through getStyle. Presets read the
 * static fonts and paddings when they are called, so a preset built before applyTheme gets null
 * fonts and the fallback paddings.
 */
import java.util.Hashtable;

/**
 * Instances are one-shot builders. The style field is created with the instance and getStyle
 * returns that same object, so a with... call made after getStyle still changes what was returned;
 * no two builders share a LayoutParams.
 */
public final class Fonts {
    /**
     * These two are read only by the static initializer that fills gradients, so later assignments
     * to them do not reach gradients[0].
     */
    private static Integer selectedColorA = new Integer(0xffc58e);
    private static Integer selectedColorB = new Integer(0xff830e);
    public static final Integer primaryColor = new Integer(0x307d4f);
    public static final Integer secondaryColor = new Integer(0x4ea06f);

    /**
     * The same two Float objects fill the last three slots of every gradient row.
     */
    private static final Float halfScale = new Float(0.5f);
    private static final Float fullScale = new Float(1.0f);

    /**
     * Three five-element rows, each handed whole to setGradient through withGradientColors: two
     * colours, then three floats. Row 0 backs createBaseStyle; row 2, built from the public
     * primary and secondary colours, backs createDisabledStyle, createTabStyle, getPageTitleStyle
     * and headerStyle.
     */
    private static final Object[][] gradients;
    static {
        gradients = new Object[][]{
            { selectedColorA, selectedColorB, halfScale, halfScale, fullScale },
            { new Integer(0xf4ce45), new Integer(0xf7c540), halfScale, halfScale, fullScale },
            { primaryColor, secondaryColor, halfScale, halfScale, fullScale }
        };
    }

    /**
     * These inset arrays are passed by reference to many presets, both as margins and as paddings;
     * zeroInsets and verticalInsets are not final, but nothing in this class reassigns them.
     */
    private static int[] zeroInsets = {0, 0, 0, 0};
    private static final int[] unitInsets = {1, 1, 1, 1};
    private static final int[] threeInsets = {3, 3, 3, 3};

    private static int[] verticalInsets = {1, 1, 0, 0};
    /**
     * A single Action(2) instance, used as the layer by the non-zero variants of
     * createButtonStyle, createTextStyle, createListStyle, createEditStyle, createTabPresetStyle,
     * createLinkStyle and createRowStyle.
     */
    private static final Action focusMarker = new Action(2);
    /**
     * The one Integer that putSpan stores under the Tab, Button and CheckBox span keys.
     */
    private static Integer themeSpan = new Integer(4);

    /**
     * Evaluates to ".press#a"; putSpan appends it to a UIID, so "Tab" yields the key
     * "Tab.press#a".
     */
    private static String spanKeySuffix = ".".concat("press#").concat("a");

    /**
     * These stay -1 until applyTheme assigns them. createFocusStyle, createDisabledStyle and
     * createSwitchStyle test for -1 and substitute 0, 2 or 1, so presets made earlier never carry
     * -1 as a padding.
     */
    private static int leftPadding = -1;
    private static int narrowLeftPadding = -1;
    private static int rightPadding = -1;

    /**
     * Null until applyTheme loads them. The font accessors near the end fall back to getDefault
     * while a font is null, but presets that pass these fields to withFont store whatever they
     * hold at call time.
     */
    private static FontSpec bigFont;
    private static FontSpec boldFont;
    public static FontSpec baseFont;
    private static FontSpec smallBoldFont;

    private LayoutParams style = new LayoutParams();

    /**
     * Installs the whole theme on theme, fetching images from callback by name. The fonts are
     * loaded first because the property table, createButtonVariantStyle and every Fonts builder
     * (its constructor reads bigFont) use them. Then come the property table, the vendor paddings,
     * the named images and the per-UIID styles, then a refreshTheme call, and last the scroll-bar
     * size and layers on the look-and-feel.
     */
    public static void applyTheme(ThemeManager theme, Callback callback) {
        int sizeClass = Display2.getInstance().getSizeClass();

        baseFont = FontRegistry.findFont("system-small");
        smallBoldFont = FontRegistry.findFont("system-small-bold");
        // A size class below 0x1e (30) picks the "medium" font names; 30 and above picks the
        // "system-medium" ones.
        bigFont = FontRegistry.findFont(sizeClass < 0x1e ? "medium" : "system-medium");
        boldFont = FontRegistry.findFont(sizeClass < 0x1e ? "medium-bold" : "system-medium-bold");

        // Keys are either bare strings or a ThemeManager UIID key followed by "press#" and one
        // character. Values mix fonts, hex strings, comma-separated inset strings, borders, a Byte
        // and an image, so readers of the table must check the type of each value.
        Hashtable table;
        (table = new Hashtable()).put(
            "5",
            bigFont
        );
        table.put("7", "0,0,0,0");
        // toHexString drops leading zeros: 0x0 becomes "0" and 0xf1ffd9 becomes "f1ffd9".
        table.put("1", Integer.toHexString(0x0));
        table.put("0", Integer.toHexString(0xf1ffd9));
        table.put(
            new StringBuffer().append(ThemeManager.LABEL_KEY).append(
                "press#".concat("6")
            ).toString(),
            Integer.toHexString(0x0)
        );
        table.put(
            new StringBuffer().append(ThemeManager.LABEL_KEY).append(
                "press#".concat("9")
            ).toString(),
            "0,0,0,0"
        );
        table.put(
            new StringBuffer().append(ThemeManager.LABEL_KEY).append(
                "press#".concat("7")
            ).toString(),
            "0,0,0,0"
        );
        
        table.put(
            new StringBuffer().append(ThemeManager.BUTTON_KEY).append(
                "press#".concat("5")
            ).toString(),
            boldFont
        );
        table.put(
            new StringBuffer().append(ThemeManager.BUTTON_KEY).append(
                "press#".concat("9")
            ).toString(),
            "2,2,0,0"
        );
        
        table.put(
            new StringBuffer().append(ThemeManager.BUTTON_KEY).append(
                "press#".concat("8")
            ).toString(),
            Border.createEmpty()
        );
        table.put(
            new StringBuffer().append(ThemeManager.CHECK_BOX_KEY).append(
                "press#".concat("6")
            ).toString(),
            Integer.toHexString(0x0)
        );
        table.put(
            new StringBuffer().append(ThemeManager.CHECK_BOX_KEY).append(
                "press#".concat("9")
            ).toString(),
            "2,2,2,15"
        );
        table.put(
            new StringBuffer().append(ThemeManager.CHECK_BOX_KEY).append(
                "press#".concat("1")
            ).toString(),
            Integer.toHexString(0xffffff)
        );
        table.put(
            new StringBuffer().append(ThemeManager.TAB_KEY).append(
                "press#".concat("5")
            ).toString(),
            baseFont
        );
        table.put(
            new StringBuffer().append(ThemeManager.TAB_KEY).append(
                "press#".concat("7")
            ).toString(),
            "0,0,1,1"
        );
        table.put(
            new StringBuffer().append(ThemeManager.TAB_KEY).append(
                "press#".concat("9")
            ).toString(),
            "1,1,2,2"
        );
        table.put(
            new StringBuffer().append(ThemeManager.TAB_KEY).append(
                "press#".concat("1")
            ).toString(),
            Integer.toHexString(0x0)
        );
        // Stored as the decimal string "255", unlike the hex strings used elsewhere in the table.
        table.put(
            new StringBuffer().append(ThemeManager.TAB_KEY).append(
                "press#".concat("6")
            ).toString(),
            Integer.toString(255)
        );
        // Fetches nine images by name; selectedTabStyle below fetches the same nine again for its
        // own border.
        table.put(
            new StringBuffer().append(ThemeManager.TAB_KEY).append(
                "press#".concat("8")
            ).toString(),
            Border.createImageBorder(
                callback.getImage("tabTopBottom"),
                callback.getImage("tabTopBottom"),
                callback.getImage("tabLeft"),
                callback.getImage("tabRight"),
                callback.getImage("tabTopLeft"),
                callback.getImage("tabTopRight"),
                callback.getImage("tabBottomLeft"),
                callback.getImage("tabBottomRight"),
                callback.getImage("tabBackground")
            )
        );
        table.put(
            new StringBuffer().append(ThemeManager.TEXT_AREA_KEY).append(
                "press#".concat("8")
            ).toString(),
            Border.createLine(1, 0xc7c6c4)
        );
        table.put(
            new StringBuffer().append(ThemeManager.SLIDER_KEY).append(
                "press#".concat("6")
            ).toString(),
            Integer.toHexString(0x0)
        );
        table.put(
            new StringBuffer().append(ThemeManager.SLIDER_KEY).append(
                "press#".concat("3")
            ).toString(),
            new Byte((byte) 0x1d)
        );
        table.put(
            new StringBuffer().append(ThemeManager.SLIDER_KEY).append(
                "press#".concat("2")
            ).toString(),
            callback.getImage("sliderBackground")
        );
        // All three UIIDs get the same Integer 4 under their ".press#a" keys.
        putSpan(table, "Tab", themeSpan);
        putSpan(table, "Button", themeSpan);
        putSpan(table, "CheckBox", themeSpan);

        // paddings that depend on the handset vendor
        String vendor = AppController.getAppProperty2("Vendor");
        // A literal's equalsIgnoreCase returns false for null, so a missing Vendor property falls
        // through to the default paddings.
        boolean isNokia = "nokia".equalsIgnoreCase(vendor);
        // This full-keyboard flag needs the vendor match, a non-legacy platform and a full
        // keyboard; it moves the wide padding from the left side to the right side below.
        boolean nokiaWithKeyboard = isNokia && !Config.isLegacyPlatform() && Config.hasFullKeyboard();

        // Example: a vendor match without the full-keyboard case gives leftPadding 0x17 (23) and
        // narrowLeftPadding 22; every other device gets 2 and 1.
        if (isNokia && !nokiaWithKeyboard) {
            leftPadding = 0x17;
        } else {
            leftPadding = 2;
        }
        narrowLeftPadding = leftPadding - 1;

        // rightPadding is 0x1d (29) for two other vendor names or for the full-keyboard case, and
        // 3 otherwise.
        if ("samsung".equalsIgnoreCase(vendor)
                || "ericsson".equalsIgnoreCase(vendor)
                || nokiaWithKeyboard) {
            rightPadding = 0x1d;
        } else {
            rightPadding = 3;
        }

        // The table goes to the theme only after every entry is in. The sliderBackground image is
        // installed twice: once in the table under the slider key and once here as a named theme
        // image.
        theme.setThemeProps(table);
        theme.setThemeImage("comboImage", callback.getImage("comboBoxSelector"));
        theme.setThemeImage("checkBoxCheckedImage", callback.getImage("checkBoxSelected"));
        theme.setThemeImage("checkBoxUncheckedImage", callback.getImage("checkBoxUnselected"));
        theme.setThemeImage("radioSelectedImage", callback.getImage("radioButtonSelected"));
        theme.setThemeImage("radioUnselectedImage", callback.getImage("radioButtonUnselected"));
        theme.setThemeImage("sliderBackground", callback.getImage("sliderBackground"));
        theme.setThemeImage("sliderLeftSide", callback.getImage("sliderLeftSide"));
        theme.setThemeImage("sliderRightSide", callback.getImage("sliderRightSide"));

        // Each style comes from its own builder, so none of these LayoutParams share an object,
        // though several share the static inset arrays.
        LayoutParams tabsStyle = new Fonts().withPadding(zeroInsets).withMargin(zeroInsets).withTransparency((byte) 0).getStyle();
        LayoutParams tabsContainerStyle = new Fonts().withPadding(zeroInsets).withMargin(zeroInsets).withTransparency((byte) -1).withBackground(0x2d7349).getStyle();
        LayoutParams scrollTrackStyle = new Fonts().withTransparency((byte) -1).getStyle();
        LayoutParams scrollThumbStyle = new Fonts().withTransparency((byte) -1).getStyle();
        LayoutParams scrollFooterStyle = new Fonts().withTransparency((byte) 0).withPadding(new int[]{1, 1, 0, 1}).getStyle();
        LayoutParams tabStyle = new Fonts().withRoundness(4).withFont(baseFont).withMargin(new int[]{0, 0, 2, 2}).withPadding(verticalInsets).withTextColor(0xffffff).withBorder(Border.createEmpty()).withTransparency((byte) 0).getStyle();
        // Differs from tabStyle in font (small bold), margin, padding, text colour 0 and an image
        // border made from the same nine images as the table's tab border.
        LayoutParams selectedTabStyle = new Fonts().withRoundness(4).withFont(smallBoldFont).withMargin(new int[]{0, 0, 1, 1}).withPadding(new int[]{1, 1, 2, 2}).withTextColor(0).withTransparency((byte) 0).withBorder(Border.createImageBorder(callback.getImage("tabTopBottom"), callback.getImage("tabTopBottom"), callback.getImage("tabLeft"), callback.getImage("tabRight"), callback.getImage("tabTopLeft"), callback.getImage("tabTopRight"), callback.getImage("tabBottomLeft"), callback.getImage("tabBottomRight"), callback.getImage("tabBackground"))).getStyle();
        LayoutParams sliderStyle = new Fonts().withTransparency((byte) 0).getStyle();
        LayoutParams selectedSliderStyle = new Fonts().withTransparency((byte) 0).getStyle();
        LayoutParams labelStyle = new Fonts().withTransparency((byte) 0).withPadding(zeroInsets).withMargin(zeroInsets).getStyle();
        LayoutParams selectedLabelStyle = new Fonts().withTransparency((byte) 0).getStyle();
        LayoutParams checkBoxStyle = new Fonts().withRoundness(4).withTransparency((byte) 0).withPadding(new int[]{2, 2, 2, 15}).getStyle();
        Border lineBorder = Border.createLine(1, 0xc7c6c4);
        LayoutParams textAreaStyle = new Fonts().withBackground(0xffffff).withTransparency((byte) -1).withBorder(lineBorder).getStyle();
        LayoutParams selectedTextAreaStyle = new Fonts().withBackground(0xffffff).withTransparency((byte) -1).withBorder(lineBorder).getStyle();

        theme.setStyle("Tabs", tabsStyle);
        theme.setStyle("TabsContainer", tabsContainerStyle);
        theme.setStyle("Tab", tabStyle);
        theme.setSelectedStyle("Tab", selectedTabStyle);
        theme.setStyle("Scroll", scrollTrackStyle);
        theme.setStyle("ScrollThumb", scrollThumbStyle);
        theme.setStyle("ScrollFooter", scrollFooterStyle);
        theme.setStyle("Slider", sliderStyle);
        theme.setSelectedStyle("Slider", selectedSliderStyle);
        theme.setStyle("Label", labelStyle);
        theme.setSelectedStyle("Label", selectedLabelStyle);
        // Variant 0 becomes the normal Button style, 1 the selected style, and 2 the style under
        // the BUTTON_KEY plus "press#" key.
        theme.setStyle("Button", createButtonVariantStyle(0));
        theme.setSelectedStyle("Button", createButtonVariantStyle(1));
        theme.setStyle(new StringBuffer().append(ThemeManager.BUTTON_KEY).append("press#").toString(), createButtonVariantStyle(2));
        theme.setStyle("CheckBox", checkBoxStyle);
        // Registered on ThemeManager.getInstance() rather than on the theme argument that the
        // other styles use.
        LayoutParams selectedCheckBoxStyle = new Fonts().withRoundness(4).withTransparency((byte) 0).withPadding(new int[]{2, 2, 2, 15}).withTextColor(0xffffff).getStyle();
        ThemeManager.getInstance().setSelectedStyle("CheckBox", selectedCheckBoxStyle);
        theme.setStyle("TextArea", textAreaStyle);
        theme.setSelectedStyle("TextArea", selectedTextAreaStyle);

        theme.getLookAndFeel().refreshTheme();

        // scroll bar size depends on the screen size class
        int scrollBarSize;
        Display2 display;
        // Size class 0 or 0xA gives 6; 0x14 gives 10 on touch devices and 6 otherwise; any other
        // class, such as 0x1e, gives 0x12 (18).
        switch ((display = Display2.getInstance()).getSizeClass()) {
            case 0:
            case 0xA:
                scrollBarSize = 6;
                break;
            case 0x14:
                scrollBarSize = display.isTouchDevice() ? 0xa : 6;
                break;
            default:
                scrollBarSize = 0x12;
                break;
        }
        ScrollStyle scrollStyle = theme.getLookAndFeel();
        scrollStyle.setScrollBarSize(scrollBarSize);

        // The vertical and horizontal metrics share these two objects: one Action(0) for both
        // scroll metrics and one Action(1) for both thumb metrics.
        Action trackLayer = new Action(0);
        Action thumbLayer = new Action(1);
        scrollStyle.getScrollMetrics().setLayer(trackLayer);
        scrollStyle.getThumbMetrics().setLayer(thumbLayer);
        scrollStyle.getHScrollMetrics().setLayer(trackLayer);
        scrollStyle.getHThumbMetrics().setLayer(thumbLayer);
    }

    private static void putSpan(Hashtable table, String uiid, Integer span) {
        table.put(
            uiid.concat(spanKeySuffix),
            span
        );
    }

    /**
     * Type 0, type 1 and any other type each pick margin and padding arrays plus a block of four
     * skin kinds: 0x19–0x1c, 0x1d–0x20 and 0x21–0x24. Inside a block, num1 and num2 only count as
     * zero or non-zero; for example type 1, num1 0, num2 5 gives 0x1e. Every result has white
     * text, bigFont and roundness 4.
     */
    public static LayoutParams createScrollBarStyle(int type, int num1, int num2) {
        int[] margins;
        int[] padding;
        int skinKind;
        switch (type) {
            case 0: {
                margins = new int[]{2, 0, 0, 0};
                padding = new int[]{0, 0, 5, 7};
                if (num1 == 0) {
                    if (num2 == 0) {
                        skinKind = 0x19;
                    } else {
                        skinKind = 0x1a;
                    }
                } else if (num2 == 0) {
                    skinKind = 0x1b;
                } else {
                    skinKind = 0x1c;
                }
                break;
            }
            case 1: {
                margins = new int[]{2, 0, 0, 0};
                padding = new int[]{0, 0, 7, 5};
                if (num1 == 0) {
                    if (num2 == 0) {
                        skinKind = 0x1d;
                    } else {
                        skinKind = 0x1e;
                    }
                } else if (num2 == 0) {
                    skinKind = 0x1f;
                } else {
                    skinKind = 0x20;
                }
                break;
            }
            default: {
                margins = new int[]{2, 0, 2, 2};
                padding = new int[]{0, 0, 5, 3};
                if (num1 == 0) {
                    if (num2 == 0) {
                        skinKind = 0x21;
                    } else {
                        skinKind = 0x22;
                    }
                } else if (num2 == 0) {
                    skinKind = 0x23;
                } else {
                    skinKind = 0x24;
                }
                break;
            }
        }
        return new Fonts().withTextColor(0xffffff).withMargin(margins).withPadding(padding).withFont(bigFont).withRoundness(4).withLayer(new Action(skinKind)).getStyle();
    }

    public static LayoutParams createDefaultStyle() {
        return new Fonts().withPadding(zeroInsets).withMargin(zeroInsets).getStyle();
    }

    /**
     * Before applyTheme the padding entry is 0; afterwards it is narrowLeftPadding, which is 1 or
     * 22.
     */
    public static LayoutParams createFocusStyle() {
        return new Fonts().withTransparency((byte) -1).withMargin(new int[]{1, 0, 1, 1}).withPadding(new int[]{0, 0, narrowLeftPadding == -1 ? 0 : narrowLeftPadding, 0}).getStyle();
    }

    /**
     * Combines the gradient background type with row 0 of gradients.
     */
    public static LayoutParams createBaseStyle() {
        return new Fonts().withFont(baseFont).withTransparency((byte) -1).withTextColor(0).withPadding(zeroInsets).withMargin(zeroInsets).withGradient().withGradientColors(gradients[0]).withRoundness(4).getStyle();
    }

    /**
     * Sets the gradient background type but passes no colours to setGradient, unlike the other
     * gradient presets.
     */
    public static LayoutParams createSmallHeaderStyle() {
        return new Fonts().withFont(smallBoldFont).withMargin(zeroInsets).withPadding(zeroInsets).withTransparency((byte) -1).withTextColor(0xffffff).withGradient().withRoundness(4).getStyle();
    }

    public static LayoutParams createHeaderStyle(int textColor) {
        return new Fonts().withTextColor(textColor).withFont(smallBoldFont).withTransparency((byte) 0).withPadding(zeroInsets).withMargin(zeroInsets).getStyle();
    }

    /**
     * Any non-zero variant gives transparency -1 with focusMarker as the layer; variant 0 gives
     * transparency 0 and no layer.
     */
    public static LayoutParams createButtonStyle(int variant, boolean isLeft) {
        Fonts builder;
        if (variant != 0) {
            builder = new Fonts().withTransparency((byte) -1).withLayer(focusMarker);
        } else {
            builder = new Fonts().withTransparency((byte) 0);
        }
        return builder.getStyle();
    }

    public static LayoutParams createTransparentStyle() {
        return new Fonts().withTextColor(0).withTransparency((byte) 0).withFont(baseFont).withMargin(verticalInsets).withPadding(zeroInsets).withRoundness(4).getStyle();
    }

    public static LayoutParams createIconOnlyStyle() {
        return new Fonts().withPadding(threeInsets).withTransparency((byte) 0).withLayer(new Action(13, 0xffffff)).withTextColor(0).withFont(baseFont).getStyle();
    }

    public static LayoutParams createWhiteSmallStyle() {
        return new Fonts().withTextColor(0xffffff).withFont(smallBoldFont).getStyle();
    }

    public static LayoutParams createSpacedStyle() {
        return new Fonts().withPadding(new int[]{8, 8, 8, 8}).withMargin(new int[]{4, 4, 4, 4}).withLayer(new Action(7)).getStyle();
    }

    public static LayoutParams createWhiteBaseStyle() {
        return new Fonts().withTextColor(0xffffff).withFont(baseFont).getStyle();
    }

    public static LayoutParams createPlainStyle() {
        return new Fonts().withPadding(new int[]{0, 0, 8, 8}).withMargin(verticalInsets).withTransparency((byte) 0).withFont(baseFont).getStyle();
    }

    public static LayoutParams createBottomInsetStyle() {
        return new Fonts().withTransparency((byte) 0).withMargin(new int[]{0, 0, 0, 5}).getStyle();
    }

    /**
     * The white background and zero margin are set before the branch, so both variants keep them;
     * only non-zero variants add focusMarker.
     */
    public static LayoutParams createTextStyle(int variant) {
        Fonts builder = new Fonts().withTransparency((byte) -1).withMargin(zeroInsets).withBackground(0xffffff);
        if (variant != 0) {
            return builder.withLayer(focusMarker).getStyle();
        }
        return builder.getStyle();
    }

    public static LayoutParams createListStyle(int variant) {
        if (variant != 0) {
            return new Fonts().withTransparency((byte) -1).withMargin(zeroInsets).withLayer(focusMarker).getStyle();
        }
        return new Fonts().withTransparency((byte) 0).withMargin(zeroInsets).getStyle();
    }

    public static LayoutParams createPanelStyle(int variant) {
        Fonts builder = new Fonts();
        if (variant != 0) {
            builder = builder.withTextColor(0xffffff);
        }
        return builder.withTransparency((byte) 0).withRoundness(3).getStyle();
    }

    /**
     * The return value of withTextColor is dropped, which still works because the call changes and
     * returns this same builder.
     */
    public static LayoutParams createTooltipStyle(int variant) {
        Fonts builder = new Fonts().withTransparency((byte) 0).withRoundness(3).withFont(smallBoldFont);
        if (variant != 0) {
            builder.withTextColor(0xffffff);
        }
        return builder.getStyle();
    }

    public static LayoutParams createFlatStyle() {
        return new Fonts().withTransparency((byte) 0).getStyle();
    }

    /**
     * Orientation 3 gives transparency 0; every other value gives -1.
     */
    public static LayoutParams createSliderStyle(int orientation) {
        Fonts builder = new Fonts()
            .withBorder(Border.createLine(1, 0xc7c6c4))
            .withBackground(0xffffff)
            .withTransparency(orientation == 3 ? (byte) 0 : (byte) -1)
            .withPadding(new int[]{0, 0, 8, 8})
            .withMargin(unitInsets)
            .withFont(baseFont);
        return builder.getStyle();
    }

    /**
     * The focused branch replaces the zero margin set earlier in the chain with 5 on every side.
     */
    public static LayoutParams createMenuStyle(int variant) {
        Fonts builder = new Fonts().withMargin(zeroInsets).withPadding(zeroInsets).withRoundness(4);
        if (variant != 0) {
            return builder.withTransparency((byte) -1).withMargin(new int[]{5, 5, 5, 5}).withTextColor(0xffffff).getStyle();
        }
        return builder.withTransparency((byte) 0).getStyle();
    }

    /**
     * A non-zero compact value swaps {4,4,4,0} for threeInsets.
     */
    public static LayoutParams createTableStyle(int compact) {
        int[] margins = {4, 4, 4, 0};
        if (compact != 0) {
            margins = threeInsets;
        }
        return new Fonts().withTransparency((byte) 0).withMargin(margins).withPadding(zeroInsets).getStyle();
    }

    public static LayoutParams createTwoToneStyle() {
        return new Fonts().withBorder(Border.createEmpty()).withTransparency((byte) 0).withRoundness(4).getStyle();
    }

    public static LayoutParams createInsetStyle() {
        return new Fonts().withMargin(new int[]{10, 10, 5, 0}).withPadding(zeroInsets).withTransparency((byte) 0).withFont(baseFont).withRoundness(4).getStyle();
    }

    /**
     * getStyle is called in the middle of the chain to set the expanded flag. Because it returns
     * the builder's own LayoutParams, the flag is still set on the style returned at the end.
     */
    public static LayoutParams createCheckStyle(int variant) {
        Fonts builder = new Fonts().withBorder(Border.createEmpty()).withRoundness(4);
        if (variant == 0) {
            builder = builder.withTransparency((byte) 0).withTextColor(0x1f4f82).withPadding(new int[]{1, 1, 15, 15});
            builder.getStyle().setExpanded(true);
        } else {
            builder = builder.withTransparency((byte) -1).withBackground(0x2c7347).withTextColor(0xffffff).withFont(boldFont).withPadding(verticalInsets);
        }
        return builder.getStyle();
    }

    /**
     * Only variant 1 gets text colour 0xffffff; 0, 2 and any other value get 0.
     */
    public static LayoutParams createLabelStyle(int variant) {
        int color = variant == 1 ? 0xffffff : 0;
        return new Fonts().withFont(smallBoldFont).withMargin(verticalInsets).withTransparency((byte) 0).withTextColor(color).getStyle();
    }

    /**
     * Non-zero variants add an Action(14) layer to the transparent, three-padded style.
     */
    public static LayoutParams createIconStyle(int variant) {
        Fonts builder = new Fonts().withTransparency((byte) 0).withPadding(threeInsets);
        if (variant != 0) {
            builder.withLayer(new Action(14));
        }
        return builder.getStyle();
    }

    /**
     * Before applyTheme the side paddings fall back to 2 and 2. Afterwards the left one is 23 or 2
     * and the right one is 29 or 3, depending on the vendor checks in applyTheme.
     */
    public static LayoutParams createDisabledStyle() {
        return new Fonts().withMargin(zeroInsets).withPadding(new int[]{0, 0, leftPadding == -1 ? 2 : leftPadding, rightPadding == -1 ? 2 : rightPadding}).withGradient().withGradientColors(gradients[2]).getStyle();
    }

    public static LayoutParams createLargeTextStyle() {
        return new Fonts().withFont(bigFont).withTextColor(0xffffff).withMargin(zeroInsets).withPadding(zeroInsets).withTransparency((byte) 0).getStyle();
    }

    public static LayoutParams createBoldTextStyle() {
        return new Fonts().withTextColor(0).withFont(boldFont).withTransparency((byte) 0).getStyle();
    }

    /**
     * The left padding falls back to 1 before applyTheme. Only variant 0 sets baseFont; other
     * variants keep bigFont from the constructor.
     */
    public static LayoutParams createSwitchStyle(int variant) {
        Fonts builder = new Fonts().withTextColor(0xffffff).withTransparency((byte) -1).withBackground(0x2d7349).withMargin(zeroInsets).withPadding(new int[]{1, 1, leftPadding == -1 ? 1 : leftPadding, 1});
        if (variant == 0) {
            builder.withFont(baseFont);
        }
        return builder.getStyle();
    }

    public static LayoutParams createGrayHeaderStyle() {
        return new Fonts().withTransparency((byte) -1).withRoundness(4).withFont(smallBoldFont).withTextColor(0x5e5e5e).withMargin(zeroInsets).withPadding(zeroInsets).getStyle();
    }

    public static LayoutParams createFramedStyle() {
        return new Fonts().withMargin(threeInsets).withPadding(unitInsets).withLayer(new Action(10)).getStyle();
    }

    public static LayoutParams createHighlightStyle() {
        return new Fonts().withTransparency((byte) -1).withBackground(0x2d7349).withPadding(zeroInsets).withMargin(zeroInsets).getStyle();
    }

    public static LayoutParams createIndentedStyle() {
        return new Fonts().withTextColor(0xffffff).withFont(baseFont).withTransparency((byte) 0).withPadding(new int[]{0, 3, 0, 0}).withMargin(zeroInsets).getStyle();
    }

    /**
     * A non-zero mode returns the bare constructor defaults.
     */
    public static LayoutParams createTabStyle(int mode) {
        if (mode == 0) {
            return new Fonts().withGradient().withGradientColors(gradients[2]).withMargin(zeroInsets).withPadding(zeroInsets).getStyle();
        }
        return new Fonts().getStyle();
    }

    public static LayoutParams createEditStyle(int mode) {
        if (mode == 0) {
            return new Fonts().withTransparency((byte) 0).withMargin(zeroInsets).getStyle();
        }
        return new Fonts().withTransparency((byte) -1).withTextColor(0xffffff).withMargin(zeroInsets).withLayer(focusMarker).getStyle();
    }

    public static LayoutParams createWhiteFillStyle() {
        return new Fonts().withTransparency((byte) -1).withBackground(0xffffff).withPadding(zeroInsets).withMargin(zeroInsets).getStyle();
    }

    public static LayoutParams createComboStyle(int color) {
        return new Fonts().withTextColor(color).withTransparency((byte) 0).withFont(smallBoldFont).getStyle();
    }

    public static LayoutParams createEmptyStyle() {
        return new Fonts().withTextColor(0).withFont(baseFont).withTransparency((byte) 0).withMargin(zeroInsets).withPadding(zeroInsets).getStyle();
    }

    public static LayoutParams createTitleStyle() {
        return new Fonts().withTransparency((byte) -1).withBackground(0xfaf8a5).withFont(FontRegistry.getSystemFont(1)).withPadding(zeroInsets).withMargin(zeroInsets).getStyle();
    }

    public static LayoutParams createCaptionStyle() {
        return new Fonts().withTransparency((byte) 0).withMargin(unitInsets).getStyle();
    }

    /**
     * prepare is called on the compound border before any style holds it.
     */
    public static LayoutParams createGradientStyle() {
        Border border;
        (border = Border.createCompound(Border.createEmpty(), Border.createLine(1, 0xd2d1d0), Border.createEmpty(), Border.createEmpty())).prepare();
        return new Fonts().withTransparency((byte) -1).withBackground(0xffffff).withBorder(border).withMargin(new int[]{0, 1, 0, 0}).getStyle();
    }

    public static LayoutParams createStrictStyle() {
        return new Fonts().withTransparency((byte) -1).withBackground(0xffffff).withPadding(threeInsets).getStyle();
    }

    public static LayoutParams createBottomStyleAlt() {
        return new Fonts().withTransparency((byte) 0).withMargin(new int[]{0, 0, 0, 5}).getStyle();
    }

    public static LayoutParams createBoldInsetStyle() {
        return new Fonts().withTransparency((byte) 0).withMargin(new int[]{4, 0, 4, 4}).withPadding(new int[]{0, 0, 5, 5}).withFont(boldFont).withRoundness(4).getStyle();
    }

    public static LayoutParams createToggleStyle(boolean active) {
        return new Fonts().withTextColor(active ? 0xb500 : 0xff0000).withMargin(new int[]{0, 0, 3, 3}).withTransparency((byte) 0).withFont(boldFont).getStyle();
    }

    /**
     * The icon is set straight on the builder's style field, because no with... method sets an
     * icon.
     */
    public static LayoutParams createIconBorderStyle() {
        Fonts builder = new Fonts().withMargin(threeInsets).withPadding(zeroInsets).withRoundness(4).withTransparency((byte) 0);
        Bitmap icon = Icons.getIcon(0x39);
        builder.style.setIcon(icon);
        return builder.getStyle();
    }

    /**
     * Gives the same result as createListStyle for each mode.
     */
    public static LayoutParams createTabPresetStyle(int mode) {
        switch (mode) {
            case 0:
                return new Fonts().withTransparency((byte) 0).withMargin(zeroInsets).getStyle();
            default:
                return new Fonts().withTransparency((byte) -1).withMargin(zeroInsets).withLayer(focusMarker).getStyle();
        }
    }

    public static LayoutParams createCaptionStyleAlt() {
        return new Fonts().withTextColor(0xffffff).withFont(smallBoldFont).withTransparency((byte) 0).withPadding(zeroInsets).withMargin(zeroInsets).getStyle();
    }

    /**
     * Starts from padding {2,2,0,0}, boldFont and skin 0x13. Variant 0 switches to padding
     * {2,2,15,15} and bigFont, variant 1 uses skin 0x14, variant 2 uses skin 0x15, and any other
     * value keeps the starting values.
     */
    private static LayoutParams createButtonVariantStyle(int variant) {
        int[] padding = {2, 2, 0, 0};
        FontSpec font = boldFont;
        int skinKind = 0x13;
        switch (variant) {
            case 0:
                padding = new int[]{2, 2, 15, 15};
                font = bigFont;
                break;
            case 1:
                skinKind = 0x14;
                break;
            case 2:
                skinKind = 0x15;
                break;
        }
        return new Fonts().withRoundness(4).withFont(font).withMargin(new int[]{0, 0, 1, 1}).withPadding(padding).withLayer(new Action(skinKind)).getStyle();
    }

    /**
     * @return the theme's base font (the system default before the theme is applied)
     */
    public static FontSpec getDefault() {
        return baseFont != null ? baseFont : FontSpec.getDefault();
    }

    public static FontSpec getSystemFont(int index) {
        return FontRegistry.getSystemFont(index);
    }

    public static FontSpec getHintFont() {
        return FontRegistry.getFont(0);
    }

    public static FontSpec getLabelFont() {
        return getDefault();
    }

    public static FontSpec getButtonFont() {
        // Falls back to the base font, or to the system default when that is null too.
        return boldFont != null ? boldFont : getDefault();
    }

    /**
     * @param state 0 normal, 1 focused, 2 pressed
     */
    public static FontSpec getLinkFont(int state) {
        // State 0 always gives getDefault; any other state gives smallBoldFont once applyTheme has
        // loaded it. For example, state 2 before applyTheme falls back to getDefault.
        return state == 0 || smallBoldFont == null ? getDefault() : smallBoldFont;
    }

    public static FontSpec getStatusFont() {
        return smallBoldFont != null ? smallBoldFont : getDefault();
    }

    public static FontSpec gridFont() {
        return getStatusFont();
    }

    public static FontSpec progressBarFont() {
        return getDefault();
    }

    /**
     * Same as variant 0: no extra layer.
     */
    public static LayoutParams createIconStyle() {
        return createIconStyle(0);
    }

    /**
     * The status line of the main screen: small bold text on the light panel colour.
     */
    public static LayoutParams createStatusStyle() {
        return new Fonts().withFont(smallBoldFont).withTransparency((byte) -1).withPadding(verticalInsets).withMargin(zeroInsets).getStyle();
    }

    // ---- presets of the screens (variant 0 normal, 1 focused, 2 pressed)

    public static LayoutParams createArrowStyle() {
        return new Fonts().withTransparency((byte) 0).withPadding(zeroInsets).withMargin(zeroInsets).getStyle();
    }

    public static LayoutParams createBadgeStyle() {
        return new Fonts().withTransparency((byte) 0).withPadding(unitInsets).withMargin(zeroInsets).getStyle();
    }

    public static LayoutParams createBoxStyle() {
        return new Fonts().withTransparency((byte) 0).withPadding(zeroInsets).withMargin(verticalInsets).getStyle();
    }

    public static LayoutParams createHeaderNameStyle() {
        return new Fonts().withFont(boldFont).withTextColor(primaryColor.intValue()).withTransparency((byte) 0).getStyle();
    }

    public static LayoutParams createHeaderInfoStyle() {
        return new Fonts().withFont(baseFont).withTextColor(0x5e5e5e).withTransparency((byte) 0).getStyle();
    }

    public static LayoutParams createNameRowStyle() {
        return new Fonts().withTransparency((byte) 0).withPadding(unitInsets).withMargin(zeroInsets).getStyle();
    }

    public static LayoutParams createProfileTextStyle() {
        return new Fonts().withFont(baseFont).withTextColor(0).withTransparency((byte) 0).withPadding(verticalInsets).withMargin(zeroInsets).getStyle();
    }

    /**
     * A link: blue text, on the green marker with white text when focused.
     */
    public static LayoutParams createLinkStyle(int variant) {
        if (variant == 0) {
            return new Fonts().withFont(baseFont).withTextColor(0x1f4f82).withTransparency((byte) 0).withPadding(verticalInsets).withMargin(zeroInsets).getStyle();
        }
        return new Fonts().withFont(baseFont).withTextColor(0xffffff).withTransparency((byte) -1).withLayer(focusMarker).withPadding(verticalInsets).withMargin(zeroInsets).getStyle();
    }

    /**
     * Variant 0 uses the given background with black text. Any other variant ignores background
     * and takes focusMarker with white text; both keep opacity -1.
     */
    private static LayoutParams createRowStyle(int variant, int background) {
        Fonts builder = new Fonts().withFont(baseFont).withPadding(threeInsets).withMargin(zeroInsets).withTransparency((byte) -1);
        if (variant == 0) {
            return builder.withBackground(background).withTextColor(0).getStyle();
        }
        return builder.withLayer(focusMarker).withTextColor(0xffffff).getStyle();
    }

    public static LayoutParams getOddRowStyle(int variant) {
        // Odd rows are white, while even rows use 0xf1ffd9, the same background the constructor
        // seeds.
        return createRowStyle(variant, 0xffffff);
    }

    public static LayoutParams getEvenRowStyle(int variant) {
        return createRowStyle(variant, 0xf1ffd9);
    }

    public static LayoutParams getFormLabelStyle(int variant) {
        return new Fonts().withFont(smallBoldFont).withTextColor(variant == 0 ? 0 : 0xffffff).withTransparency((byte) 0).withPadding(zeroInsets).withMargin(zeroInsets).getStyle();
    }

    /**
     * Alignment 3 is set on the built style after the chain, because the builder has no alignment
     * method.
     */
    public static LayoutParams getRightTextStyle(int variant) {
        LayoutParams style = new Fonts().withFont(baseFont).withTextColor(variant == 0 ? 0x5e5e5e : 0xffffff).withTransparency((byte) 0).withPadding(zeroInsets).withMargin(zeroInsets).getStyle();
        style.setAlignment(3);
        return style;
    }

    public static LayoutParams getPageTitleStyle(int variant) {
        return new Fonts().withFont(boldFont).withTextColor(0xffffff).withGradient().withGradientColors(gradients[2]).withPadding(verticalInsets).withMargin(zeroInsets).getStyle();
    }

    public static LayoutParams getSecondaryTextStyle() {
        return new Fonts().withFont(FontRegistry.getFont(0)).withTextColor(0x5e5e5e).withTransparency((byte) 0).getStyle();
    }

    public static LayoutParams getIndicatorStyle() {
        return new Fonts().withTransparency((byte) 0).withPadding(zeroInsets).withMargin(unitInsets).getStyle();
    }

    public static LayoutParams getStatusKeyStyle() {
        return new Fonts().withFont(smallBoldFont).withTextColor(0xffffff).withTransparency((byte) 0).withPadding(verticalInsets).withMargin(zeroInsets).getStyle();
    }

    public static LayoutParams getTextBoxStyle() {
        return new Fonts().withFont(baseFont).withTextColor(0).withBackground(0xffffff).withTransparency((byte) -1).withBorder(Border.createLine(1, 0xc7c6c4)).withPadding(new int[]{2, 2, 2, 2}).withMargin(unitInsets).getStyle();
    }

    /**
     * The header bar: the green gradient.
     */
    public static LayoutParams headerStyle() {
        return new Fonts().withGradient().withGradientColors(gradients[2]).withPadding(zeroInsets).withMargin(zeroInsets).getStyle();
    }

    public static LayoutParams headerLabelStyle() {
        return new Fonts().withFont(smallBoldFont).withTextColor(0xffffff).withTransparency((byte) 0).withPadding(verticalInsets).withMargin(zeroInsets).getStyle();
    }

    /**
     * Gives a soft-key command the style of the status keys.
     */
    public static void applyTo(Command2 command) {
        command.setStyle(getStatusKeyStyle());
    }

    // the message list of the chat screen
    public static LayoutParams getListStyle() {
        return new Fonts().withBackground(0xffffff).withTransparency((byte) -1).withPadding(zeroInsets).withMargin(zeroInsets).getStyle();
    }

    /**
     * Every builder starts from bigFont, text colour 0 and background 0xf1ffd9, so a preset that
     * doesn't override the font uses bigFont, which is null before applyTheme.
     */
    public Fonts() {
        this.style.setFont(bigFont);
        this.style.setTextColor(0);
        this.style.setBackgroundColor(0xf1ffd9);
    }

    private Fonts withMargin(int[] margins) {
        this.style.setMarginArray(margins);
        return this;
    }

    private Fonts withPadding(int[] padding) {
        this.style.setPaddingArray(padding);
        return this;
    }

    private Fonts withFont(FontSpec font) {
        this.style.setFont(font);
        return this;
    }

    private Fonts withTextColor(int color) {
        this.style.setTextColor(color);
        return this;
    }

    private Fonts withBackground(int color) {
        this.style.setBackgroundColor(color);
        return this;
    }

    public final Fonts withTransparency(byte transparency) {
        this.style.setTransparency(transparency);
        return this;
    }

    private Fonts withBorder(Border border) {
        this.style.setBorder(border);
        return this;
    }

    public final LayoutParams getStyle() {
        return this.style;
    }

    /**
     * Sets background type 6; the gradient presets pair it with withGradientColors.
     */
    private Fonts withGradient() {
        this.style.setBackgroundType((byte) 6);
        return this;
    }

    private Fonts withGradientColors(Object[] gradient) {
        this.style.setGradient(gradient);
        return this;
    }

    /**
     * The radius is stored through setSpan.
     */
    public final Fonts withRoundness(int radius) {
        this.style.setSpan(radius);
        return this;
    }

    /**
     * Takes any ResultCallback; the Action objects used as layers are passed here.
     */
    private Fonts withLayer(ResultCallback layer) {
        this.style.setLayer(layer);
        return this;
    }
}
