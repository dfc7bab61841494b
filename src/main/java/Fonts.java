import java.util.Hashtable;

public final class Fonts {
    private static Integer selectedColorA = new Integer(0xffc58e);
    private static Integer selectedColorB = new Integer(0xff830e);
    public static final Integer primaryColor = new Integer(0x307d4f);
    public static final Integer secondaryColor = new Integer(0x4ea06f);

    private static final Float halfScale = new Float(0.5f);
    private static final Float fullScale = new Float(1.0f);

    private static final Object[][] stylePresets;
    static {
        stylePresets = new Object[][]{
            { selectedColorA, selectedColorB, halfScale, halfScale, fullScale },
            { new Integer(0xf4ce45), new Integer(0xf7c540), halfScale, halfScale, fullScale },
            { primaryColor, secondaryColor, halfScale, halfScale, fullScale }
        };
    }

    private static int[] zeroInsets = {0, 0, 0, 0};
    private static final int[] unitInsets = {1, 1, 1, 1};
    private static final int[] threeInsets = {3, 3, 3, 3};

    private static int[] sideInsets = {1, 1, 0, 0};
    private static final Action roundedBorder = new Action(2);
    private static Integer defaultTabIndex = new Integer(4);

    private static String keySuffix = ".".concat("press#").concat("a");

    private static int comboSizeMode = -1;
    private static int comboSizeSpan = -1;
    private static int checkBoxSizeMode = -1;

    private static FontSpec bigFont;
    private static FontSpec boldFont;
    public static FontSpec baseFont;
    private static FontSpec smallBoldFont;

    private LayoutParams style = new LayoutParams();

    public static void applyTheme(ThemeManager theme, Callback callback) {
        int width = Display2.getInstance().getSizeClass();

        baseFont = FontRegistry.findFont("system-small");
        smallBoldFont = FontRegistry.findFont("system-small-bold");
        bigFont = FontRegistry.findFont(width < 0x1e ? "medium" : "system-medium");
        boldFont = FontRegistry.findFont(width < 0x1e ? "medium-bold" : "system-medium-bold");

        Callback b = callback;
        ThemeManager t = theme;

        Hashtable table;
        (table = new Hashtable()).put(
            "5",
            bigFont
        );
        table.put("7", "0,0,0,0");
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
        table.put(
            new StringBuffer().append(ThemeManager.TAB_KEY).append(
                "press#".concat("6")
            ).toString(),
            Integer.toString(255)
        );
        table.put(
            new StringBuffer().append(ThemeManager.TAB_KEY).append(
                "press#".concat("8")
            ).toString(),
            Border.createImageBorder(
                b.getImage("tabTopBottom"),
                b.getImage("tabTopBottom"),
                b.getImage("tabLeft"),
                b.getImage("tabRight"),
                b.getImage("tabTopLeft"),
                b.getImage("tabTopRight"),
                b.getImage("tabBottomLeft"),
                b.getImage("tabBottomRight"),
                b.getImage("tabBackground")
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
            b.getImage("sliderBackground")
        );
        putTabKeys(table, "Tab", defaultTabIndex);
        putTabKeys(table, "Button", defaultTabIndex);
        putTabKeys(table, "CheckBox", defaultTabIndex);

        // margins that depend on the handset vendor
        String vendor = AppController.getAppProperty2("Vendor");
        boolean isNokia = "nokia".equalsIgnoreCase(vendor);
        boolean nokiaFlag = isNokia && !Config.isLegacyPlatform() && Config.hasFullKeyboard();

        if (isNokia && !nokiaFlag) {
            comboSizeMode = 0x17;
        } else {
            comboSizeMode = 2;
        }
        comboSizeSpan = comboSizeMode - 1;

        if ("samsung".equalsIgnoreCase(vendor)
                || "ericsson".equalsIgnoreCase(vendor)
                || nokiaFlag) {
            checkBoxSizeMode = 0x1d;
        } else {
            checkBoxSizeMode = 3;
        }

        t.setThemeProps(table);
        t.setThemeImage("comboImage", b.getImage("comboBoxSelector"));
        t.setThemeImage("checkBoxCheckedImage", b.getImage("checkBoxSelected"));
        t.setThemeImage("checkBoxUncheckedImage", b.getImage("checkBoxUnselected"));
        t.setThemeImage("radioSelectedImage", b.getImage("radioButtonSelected"));
        t.setThemeImage("radioUnselectedImage", b.getImage("radioButtonUnselected"));
        t.setThemeImage("sliderBackground", b.getImage("sliderBackground"));
        t.setThemeImage("sliderLeftSide", b.getImage("sliderLeftSide"));
        t.setThemeImage("sliderRightSide", b.getImage("sliderRightSide"));

        Callback callback2 = b;
        ThemeManager t2 = t;

        LayoutParams style0 = new Fonts().withMargin(zeroInsets).withPadding(zeroInsets).withAlignment((byte) 0).getStyle();
        LayoutParams style1 = new Fonts().withMargin(zeroInsets).withPadding(zeroInsets).withAlignment((byte) -1).withForeground(0x2d7349).getStyle();
        LayoutParams style2 = new Fonts().withAlignment((byte) -1).getStyle();
        LayoutParams style3 = new Fonts().withAlignment((byte) -1).getStyle();
        LayoutParams style4 = new Fonts().withAlignment((byte) 0).withMargin(new int[]{1, 1, 0, 1}).getStyle();
        LayoutParams style5 = new Fonts().withRoundness(4).withFont(baseFont).withPadding(new int[]{0, 0, 2, 2}).withMargin(sideInsets).withBackground(0xffffff).withBorder(Border.createEmpty()).withAlignment((byte) 0).getStyle();
        LayoutParams style6 = new Fonts().withRoundness(4).withFont(smallBoldFont).withPadding(new int[]{0, 0, 1, 1}).withMargin(new int[]{1, 1, 2, 2}).withBackground(0).withAlignment((byte) 0).withBorder(Border.createImageBorder(callback2.getImage("tabTopBottom"), callback2.getImage("tabTopBottom"), callback2.getImage("tabLeft"), callback2.getImage("tabRight"), callback2.getImage("tabTopLeft"), callback2.getImage("tabTopRight"), callback2.getImage("tabBottomLeft"), callback2.getImage("tabBottomRight"), callback2.getImage("tabBackground"))).getStyle();
        LayoutParams style7 = new Fonts().withAlignment((byte) 0).getStyle();
        LayoutParams style8 = new Fonts().withAlignment((byte) 0).getStyle();
        LayoutParams emptyStyle = new Fonts().withAlignment((byte) 0).withMargin(zeroInsets).withPadding(zeroInsets).getStyle();
        LayoutParams style10 = new Fonts().withAlignment((byte) 0).getStyle();
        LayoutParams style11 = new Fonts().withRoundness(4).withAlignment((byte) 0).withMargin(new int[]{2, 2, 2, 15}).getStyle();
        Border roundBorder = Border.createLine(1, 0xc7c6c4);
        LayoutParams style13 = new Fonts().withForeground(0xffffff).withAlignment((byte) -1).withBorder(roundBorder).getStyle();
        LayoutParams style14 = new Fonts().withForeground(0xffffff).withAlignment((byte) -1).withBorder(roundBorder).getStyle();

        t2.setStyle("Tabs", style0);
        t2.setStyle("TabsContainer", style1);
        t2.setStyle("Tab", style5);
        t2.setSelectedStyle("Tab", style6);
        t2.setStyle("Scroll", style2);
        t2.setStyle("ScrollThumb", style3);
        t2.setStyle("ScrollFooter", style4);
        t2.setStyle("Slider", style7);
        t2.setSelectedStyle("Slider", style8);
        t2.setStyle("Label", emptyStyle);
        t2.setSelectedStyle("Label", style10);
        t2.setStyle("Button", createButtonVariantStyle(0));
        t2.setSelectedStyle("Button", createButtonVariantStyle(1));
        t2.setStyle(new StringBuffer().append(ThemeManager.BUTTON_KEY).append("press#").toString(), createButtonVariantStyle(2));
        t2.setStyle("CheckBox", style11);
        LayoutParams style15 = new Fonts().withRoundness(4).withAlignment((byte) 0).withMargin(new int[]{2, 2, 2, 15}).withBackground(0xffffff).getStyle();
        ThemeManager.getInstance().setSelectedStyle("CheckBox", style15);
        t2.setStyle("TextArea", style13);
        t2.setSelectedStyle("TextArea", style14);

        theme.getLookAndFeel().refreshTheme();

        // scroll bar size depends on the screen size class
        int scrollBarSize;
        Display2 display2;
        switch ((display2 = Display2.getInstance()).getSizeClass()) {
            case 0:
            case 0xA:
                scrollBarSize = 6;
                break;
            case 0x14:
                scrollBarSize = display2.isTouchDevice() ? 0xa : 6;
                break;
            default:
                scrollBarSize = 0x12;
                break;
        }
        ScrollStyle scrollStyle;
        ((scrollStyle = (ScrollStyle) (t2 = theme).getLookAndFeel())).setScrollBarSize(scrollBarSize);

        ScrollStyle scrollBar = scrollStyle;
        Action r2 = new Action(0);
        Action r3 = new Action(1);
        scrollBar.getScrollMetrics().setLayer(r2);
        scrollBar.getThumbMetrics().setLayer(r3);
        scrollBar.getHScrollMetrics().setLayer(r2);
        scrollBar.getHThumbMetrics().setLayer(r3);
    }

    private static void putTabKeys(Hashtable table, String key, Integer value) {
        table.put(
            key.concat(keySuffix),
            value
        );
    }

    public static LayoutParams createScrollBarStyle(int type, int num1, int num2) {
        int[] padding;
        int[] margins;
        int iconId;
        switch (type) {
            case 0: {
                padding = new int[]{2, 0, 0, 0};
                margins = new int[]{0, 0, 5, 7};
                if (num1 == 0) {
                    if (num2 == 0) {
                        iconId = 0x19;
                    } else {
                        iconId = 0x1a;
                    }
                } else if (num2 == 0) {
                    iconId = 0x1b;
                } else {
                    iconId = 0x1c;
                }
                break;
            }
            case 1: {
                padding = new int[]{2, 0, 0, 0};
                margins = new int[]{0, 0, 7, 5};
                if (num1 == 0) {
                    if (num2 == 0) {
                        iconId = 0x1d;
                    } else {
                        iconId = 0x1e;
                    }
                } else if (num2 == 0) {
                    iconId = 0x1f;
                } else {
                    iconId = 0x20;
                }
                break;
            }
            default: {
                padding = new int[]{2, 0, 2, 2};
                margins = new int[]{0, 0, 5, 3};
                if (num1 == 0) {
                    if (num2 == 0) {
                        iconId = 0x21;
                    } else {
                        iconId = 0x22;
                    }
                } else if (num2 == 0) {
                    iconId = 0x23;
                } else {
                    iconId = 0x24;
                }
                break;
            }
        }
        return new Fonts().withBackground(0xffffff).withPadding(padding).withMargin(margins).withFont(bigFont).withRoundness(4).withImage(new Action(iconId)).getStyle();
    }

    public static LayoutParams createDefaultStyle() {
        return new Fonts().withMargin(zeroInsets).withPadding(zeroInsets).getStyle();
    }

    public static LayoutParams createFocusStyle() {
        return new Fonts().withAlignment((byte) -1).withPadding(new int[]{1, 0, 1, 1}).withMargin(new int[]{0, 0, comboSizeSpan == -1 ? 0 : comboSizeSpan, 0}).getStyle();
    }

    public static LayoutParams createBaseStyle() {
        return new Fonts().withFont(baseFont).withAlignment((byte) -1).withBackground(0).withMargin(zeroInsets).withPadding(zeroInsets).withTransparency().withPresets(stylePresets[0]).withRoundness(4).getStyle();
    }

    public static LayoutParams createSmallHeaderStyle() {
        return new Fonts().withFont(smallBoldFont).withPadding(zeroInsets).withMargin(zeroInsets).withAlignment((byte) -1).withBackground(0xffffff).withTransparency().withRoundness(4).getStyle();
    }

    public static LayoutParams createHeaderStyle(int backgroundColor) {
        return new Fonts().withBackground(backgroundColor).withFont(smallBoldFont).withAlignment((byte) 0).withMargin(zeroInsets).withPadding(zeroInsets).getStyle();
    }

    public static LayoutParams createButtonStyle(int alignment, boolean isLeft) {
        Fonts font;
        if (alignment != 0) {
            font = new Fonts().withAlignment((byte) -1).withImage(roundedBorder);
        } else {
            font = new Fonts().withAlignment((byte) 0);
        }
        return font.getStyle();
    }

    public static LayoutParams createTransparentStyle() {
        return new Fonts().withBackground(0).withAlignment((byte) 0).withFont(baseFont).withPadding(sideInsets).withMargin(zeroInsets).withRoundness(4).getStyle();
    }

    public static LayoutParams createIconOnlyStyle() {
        return new Fonts().withMargin(threeInsets).withAlignment((byte) 0).withImage(new Action(13, 0xffffff)).withBackground(0).withFont(baseFont).getStyle();
    }

    public static LayoutParams createWhiteSmallStyle() {
        return new Fonts().withBackground(0xffffff).withFont(smallBoldFont).getStyle();
    }

    public static LayoutParams createSpacedStyle() {
        return new Fonts().withMargin(new int[]{8, 8, 8, 8}).withPadding(new int[]{4, 4, 4, 4}).withImage(new Action(7)).getStyle();
    }

    public static LayoutParams createWhiteBaseStyle() {
        return new Fonts().withBackground(0xffffff).withFont(baseFont).getStyle();
    }

    public static LayoutParams createPlainStyle() {
        return new Fonts().withMargin(new int[]{0, 0, 8, 8}).withPadding(sideInsets).withAlignment((byte) 0).withFont(baseFont).getStyle();
    }

    public static LayoutParams createBottomInsetStyle() {
        return new Fonts().withAlignment((byte) 0).withPadding(new int[]{0, 0, 0, 5}).getStyle();
    }

    public static LayoutParams createTextStyle(int alignment) {
        Fonts font = new Fonts().withAlignment((byte) -1).withPadding(zeroInsets).withForeground(0xffffff);
        if (alignment != 0) {
            return font.withImage(roundedBorder).getStyle();
        }
        return font.getStyle();
    }

    public static LayoutParams createListStyle(int alignment) {
        if (alignment != 0) {
            return new Fonts().withAlignment((byte) -1).withPadding(zeroInsets).withImage(roundedBorder).getStyle();
        }
        return new Fonts().withAlignment((byte) 0).withPadding(zeroInsets).getStyle();
    }

    public static LayoutParams createPanelStyle(int background) {
        Fonts font = new Fonts();
        if (background != 0) {
            font = font.withBackground(0xffffff);
        }
        return font.withAlignment((byte) 0).withRoundness(3).getStyle();
    }

    public static LayoutParams createTooltipStyle(int background) {
        Fonts font = new Fonts().withAlignment((byte) 0).withRoundness(3).withFont(smallBoldFont);
        if (background != 0) {
            font.withBackground(0xffffff);
        }
        return font.getStyle();
    }

    public static LayoutParams createFlatStyle() {
        return new Fonts().withAlignment((byte) 0).getStyle();
    }

    public static LayoutParams createSliderStyle(int orientation) {
        Fonts style = new Fonts()
            .withBorder(Border.createLine(1, 0xc7c6c4))
            .withForeground(0xffffff)
            .withAlignment(orientation == 3 ? (byte) 0 : (byte) -1)
            .withMargin(new int[]{0, 0, 8, 8})
            .withPadding(unitInsets)
            .withFont(baseFont);
        return style.getStyle();
    }

    public static LayoutParams createMenuStyle(int background) {
        Fonts f = new Fonts().withPadding(zeroInsets).withMargin(zeroInsets).withRoundness(4);
        if (background != 0) {
            return f.withAlignment((byte) -1).withPadding(new int[]{5, 5, 5, 5}).withBackground(0xffffff).getStyle();
        }
        return f.withAlignment((byte) 0).getStyle();
    }

    public static LayoutParams createTableStyle(int compact) {
        int[] padding = {4, 4, 4, 0};
        if (compact != 0) {
            padding = threeInsets;
        }
        return new Fonts().withAlignment((byte) 0).withPadding(padding).withMargin(zeroInsets).getStyle();
    }

    public static LayoutParams createTwoToneStyle() {
        return new Fonts().withBorder(Border.createEmpty()).withAlignment((byte) 0).withRoundness(4).getStyle();
    }

    public static LayoutParams createInsetStyle() {
        return new Fonts().withPadding(new int[]{10, 10, 5, 0}).withMargin(zeroInsets).withAlignment((byte) 0).withFont(baseFont).withRoundness(4).getStyle();
    }

    public static LayoutParams createCheckStyle(int variant) {
        Fonts font = new Fonts().withBorder(Border.createEmpty()).withRoundness(4);
        if (variant == 0) {
            font = font.withAlignment((byte) 0).withBackground(0x1f4f82).withMargin(new int[]{1, 1, 15, 15});
            font.getStyle().setExpanded(true);
        } else {
            font = font.withAlignment((byte) -1).withForeground(0x2c7347).withBackground(0xffffff).withFont(boldFont).withMargin(sideInsets);
        }
        return font.getStyle();
    }

    public static LayoutParams createLabelStyle(int background) {
        int color = background == 1 ? 0xffffff : 0;
        return new Fonts().withFont(smallBoldFont).withPadding(sideInsets).withAlignment((byte) 0).withBackground(color).getStyle();
    }

    public static LayoutParams createIconStyle(int variant) {
        Fonts font = new Fonts().withAlignment((byte) 0).withMargin(threeInsets);
        if (variant != 0) {
            font.withImage(new Action(14));
        }
        return font.getStyle();
    }

    public static LayoutParams createDisabledStyle() {
        return new Fonts().withPadding(zeroInsets).withMargin(new int[]{0, 0, comboSizeMode == -1 ? 2 : comboSizeMode, checkBoxSizeMode == -1 ? 2 : checkBoxSizeMode}).withTransparency().withPresets(stylePresets[2]).getStyle();
    }

    public static LayoutParams createLargeTextStyle() {
        return new Fonts().withFont(bigFont).withBackground(0xffffff).withPadding(zeroInsets).withMargin(zeroInsets).withAlignment((byte) 0).getStyle();
    }

    public static LayoutParams createBoldTextStyle() {
        return new Fonts().withBackground(0).withFont(boldFont).withAlignment((byte) 0).getStyle();
    }

    public static LayoutParams createSwitchStyle(int background) {
        Fonts font = new Fonts().withBackground(0xffffff).withAlignment((byte) -1).withForeground(0x2d7349).withPadding(zeroInsets).withMargin(new int[]{1, 1, comboSizeMode == -1 ? 1 : comboSizeMode, 1});
        if (background == 0) {
            font.withFont(baseFont);
        }
        return font.getStyle();
    }

    public static LayoutParams createGrayHeaderStyle() {
        return new Fonts().withAlignment((byte) -1).withRoundness(4).withFont(smallBoldFont).withBackground(0x5e5e5e).withPadding(zeroInsets).withMargin(zeroInsets).getStyle();
    }

    public static LayoutParams createFramedStyle() {
        return new Fonts().withPadding(threeInsets).withMargin(unitInsets).withImage(new Action(10)).getStyle();
    }

    public static LayoutParams createHighlightStyle() {
        return new Fonts().withAlignment((byte) -1).withForeground(0x2d7349).withMargin(zeroInsets).withPadding(zeroInsets).getStyle();
    }

    public static LayoutParams createIndentedStyle() {
        return new Fonts().withBackground(0xffffff).withFont(baseFont).withAlignment((byte) 0).withMargin(new int[]{0, 3, 0, 0}).withPadding(zeroInsets).getStyle();
    }

    public static LayoutParams createTabStyle(int mode) {
        if (mode == 0) {
            return new Fonts().withTransparency().withPresets(stylePresets[2]).withPadding(zeroInsets).withMargin(zeroInsets).getStyle();
        }
        return new Fonts().getStyle();
    }

    public static LayoutParams createEditStyle(int mode) {
        if (mode == 0) {
            return new Fonts().withAlignment((byte) 0).withPadding(zeroInsets).getStyle();
        }
        return new Fonts().withAlignment((byte) -1).withBackground(0xffffff).withPadding(zeroInsets).withImage(roundedBorder).getStyle();
    }

    public static LayoutParams createWhiteFillStyle() {
        return new Fonts().withAlignment((byte) -1).withForeground(0xffffff).withMargin(zeroInsets).withPadding(zeroInsets).getStyle();
    }

    public static LayoutParams createComboStyle(int color) {
        return new Fonts().withBackground(color).withAlignment((byte) 0).withFont(smallBoldFont).getStyle();
    }

    public static LayoutParams createEmptyStyle() {
        return new Fonts().withBackground(0).withFont(baseFont).withAlignment((byte) 0).withPadding(zeroInsets).withMargin(zeroInsets).getStyle();
    }

    public static LayoutParams createTitleStyle() {
        return new Fonts().withAlignment((byte) -1).withForeground(0xfaf8a5).withFont(FontRegistry.getSystemFont(1)).withMargin(zeroInsets).withPadding(zeroInsets).getStyle();
    }

    public static LayoutParams createCaptionStyle() {
        return new Fonts().withAlignment((byte) 0).withPadding(unitInsets).getStyle();
    }

    public static LayoutParams createGradientStyle() {
        Border border;
        (border = Border.createCompound(Border.createEmpty(), Border.createLine(1, 0xd2d1d0), Border.createEmpty(), Border.createEmpty())).prepare();
        return new Fonts().withAlignment((byte) -1).withForeground(0xffffff).withBorder(border).withPadding(new int[]{0, 1, 0, 0}).getStyle();
    }

    public static LayoutParams createStrictStyle() {
        return new Fonts().withAlignment((byte) -1).withForeground(0xffffff).withMargin(threeInsets).getStyle();
    }

    public static LayoutParams createBottomStyleAlt() {
        return new Fonts().withAlignment((byte) 0).withPadding(new int[]{0, 0, 0, 5}).getStyle();
    }

    public static LayoutParams createBoldInsetStyle() {
        return new Fonts().withAlignment((byte) 0).withPadding(new int[]{4, 0, 4, 4}).withMargin(new int[]{0, 0, 5, 5}).withFont(boldFont).withRoundness(4).getStyle();
    }

    public static LayoutParams createToggleStyle(boolean active) {
        return new Fonts().withBackground(active ? 0xb500 : 0xff0000).withPadding(new int[]{0, 0, 3, 3}).withAlignment((byte) 0).withFont(boldFont).getStyle();
    }

    public static LayoutParams createIconBorderStyle() {
        Fonts font = new Fonts().withPadding(threeInsets).withMargin(zeroInsets).withRoundness(4).withAlignment((byte) 0);
        Bitmap icon = Icons.getIcon(0x39);
        ((Fonts) font).style.setIcon(icon);
        return font.getStyle();
    }

    public static LayoutParams createTabPresetStyle(int mode) {
        switch (mode) {
            case 0:
                return new Fonts().withAlignment((byte) 0).withPadding(zeroInsets).getStyle();
            default:
                return new Fonts().withAlignment((byte) -1).withPadding(zeroInsets).withImage(roundedBorder).getStyle();
        }
    }

    public static LayoutParams createCaptionStyleAlt() {
        return new Fonts().withBackground(0xffffff).withFont(smallBoldFont).withAlignment((byte) 0).withMargin(zeroInsets).withPadding(zeroInsets).getStyle();
    }

    private static LayoutParams createButtonVariantStyle(int variant) {
        int[] padding = {2, 2, 0, 0};
        FontSpec font = boldFont;
        int iconId = 0x13;
        switch (variant) {
            case 0:
                padding = new int[]{2, 2, 15, 15};
                font = bigFont;
                break;
            case 1:
                iconId = 0x14;
                break;
            case 2:
                iconId = 0x15;
                break;
        }
        return new Fonts().withRoundness(4).withFont(font).withPadding(new int[]{0, 0, 1, 1}).withMargin(padding).withImage(new Action(iconId)).getStyle();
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
        return boldFont != null ? boldFont : getDefault();
    }

    /**
     * @param state 0 normal, 1 focused, 2 pressed
     */
    public static FontSpec getLinkFont(int state) {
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

    public static LayoutParams createIconStyle() {
        return createIconStyle(0);
    }

    /**
     * The status line of the main screen: small bold text on the light panel colour.
     */
    public static LayoutParams createStatusStyle() {
        return new Fonts().withFont(smallBoldFont).withAlignment((byte) -1).withMargin(sideInsets).withPadding(zeroInsets).getStyle();
    }

    // ---- presets of the screens (variant 0 normal, 1 focused, 2 pressed)

    public static LayoutParams createArrowStyle() {
        return new Fonts().withAlignment((byte) 0).withMargin(zeroInsets).withPadding(zeroInsets).getStyle();
    }

    public static LayoutParams createBadgeStyle() {
        return new Fonts().withAlignment((byte) 0).withMargin(unitInsets).withPadding(zeroInsets).getStyle();
    }

    public static LayoutParams createBoxStyle() {
        return new Fonts().withAlignment((byte) 0).withMargin(zeroInsets).withPadding(sideInsets).getStyle();
    }

    public static LayoutParams createHeaderNameStyle() {
        return new Fonts().withFont(boldFont).withBackground(primaryColor.intValue()).withAlignment((byte) 0).getStyle();
    }

    public static LayoutParams createHeaderInfoStyle() {
        return new Fonts().withFont(baseFont).withBackground(0x5e5e5e).withAlignment((byte) 0).getStyle();
    }

    public static LayoutParams createNameRowStyle() {
        return new Fonts().withAlignment((byte) 0).withMargin(unitInsets).withPadding(zeroInsets).getStyle();
    }

    public static LayoutParams createProfileTextStyle() {
        return new Fonts().withFont(baseFont).withBackground(0).withAlignment((byte) 0).withMargin(sideInsets).withPadding(zeroInsets).getStyle();
    }

    /**
     * A link: blue text, on the green marker with white text when focused.
     */
    public static LayoutParams createLinkStyle(int variant) {
        if (variant == 0) {
            return new Fonts().withFont(baseFont).withBackground(0x1f4f82).withAlignment((byte) 0).withMargin(sideInsets).withPadding(zeroInsets).getStyle();
        }
        return new Fonts().withFont(baseFont).withBackground(0xffffff).withAlignment((byte) -1).withImage(roundedBorder).withMargin(sideInsets).withPadding(zeroInsets).getStyle();
    }

    private static LayoutParams createRowStyle(int variant, int background) {
        Fonts f = new Fonts().withFont(baseFont).withMargin(threeInsets).withPadding(zeroInsets).withAlignment((byte) -1);
        if (variant == 0) {
            return f.withForeground(background).withBackground(0).getStyle();
        }
        return f.withImage(roundedBorder).withBackground(0xffffff).getStyle();
    }

    public static LayoutParams getOddRowStyle(int variant) {
        return createRowStyle(variant, 0xffffff);
    }

    public static LayoutParams getEvenRowStyle(int variant) {
        return createRowStyle(variant, 0xf1ffd9);
    }

    public static LayoutParams getFormLabelStyle(int variant) {
        return new Fonts().withFont(smallBoldFont).withBackground(variant == 0 ? 0 : 0xffffff).withAlignment((byte) 0).withMargin(zeroInsets).withPadding(zeroInsets).getStyle();
    }

    public static LayoutParams getRightTextStyle(int variant) {
        LayoutParams style = new Fonts().withFont(baseFont).withBackground(variant == 0 ? 0x5e5e5e : 0xffffff).withAlignment((byte) 0).withMargin(zeroInsets).withPadding(zeroInsets).getStyle();
        style.setAlignment(3);
        return style;
    }

    public static LayoutParams getPageTitleStyle(int variant) {
        return new Fonts().withFont(boldFont).withBackground(0xffffff).withTransparency().withPresets(stylePresets[2]).withMargin(sideInsets).withPadding(zeroInsets).getStyle();
    }

    public static LayoutParams getSecondaryTextStyle() {
        return new Fonts().withFont(FontRegistry.getFont(0)).withBackground(0x5e5e5e).withAlignment((byte) 0).getStyle();
    }

    public static LayoutParams getIndicatorStyle() {
        return new Fonts().withAlignment((byte) 0).withMargin(zeroInsets).withPadding(unitInsets).getStyle();
    }

    public static LayoutParams getStatusKeyStyle() {
        return new Fonts().withFont(smallBoldFont).withBackground(0xffffff).withAlignment((byte) 0).withMargin(sideInsets).withPadding(zeroInsets).getStyle();
    }

    public static LayoutParams getTextBoxStyle() {
        return new Fonts().withFont(baseFont).withBackground(0).withForeground(0xffffff).withAlignment((byte) -1).withBorder(Border.createLine(1, 0xc7c6c4)).withMargin(new int[]{2, 2, 2, 2}).withPadding(unitInsets).getStyle();
    }

    /**
     * The header bar: the green gradient.
     */
    public static LayoutParams headerStyle() {
        return new Fonts().withTransparency().withPresets(stylePresets[2]).withMargin(zeroInsets).withPadding(zeroInsets).getStyle();
    }

    public static LayoutParams headerLabelStyle() {
        return new Fonts().withFont(smallBoldFont).withBackground(0xffffff).withAlignment((byte) 0).withMargin(sideInsets).withPadding(zeroInsets).getStyle();
    }

    /**
     * Gives a soft-key command the style of the status keys.
     */
    public static void applyTo(Command2 command) {
        command.setStyle(getStatusKeyStyle());
    }

    // the message list of the chat screen
    public static LayoutParams getListStyle() {
        return new Fonts().withForeground(0xffffff).withAlignment((byte) -1).withMargin(zeroInsets).withPadding(zeroInsets).getStyle();
    }

    public Fonts() {
        this.style.setFont(bigFont);
        this.style.setMinWidth(0);
        this.style.setMaxWidth(0xf1ffd9);
    }

    private Fonts withPadding(int[] padding) {
        this.style.setMarginArray(padding);
        return this;
    }

    private Fonts withMargin(int[] margin) {
        this.style.setPaddingArray(margin);
        return this;
    }

    private Fonts withFont(FontSpec font) {
        this.style.setFont(font);
        return this;
    }

    private Fonts withBackground(int color) {
        this.style.setMinWidth(color);
        return this;
    }

    private Fonts withForeground(int color) {
        this.style.setMaxWidth(color);
        return this;
    }

    public final Fonts withAlignment(byte alignment) {
        this.style.setAlignment(alignment);
        return this;
    }

    private Fonts withBorder(Border border) {
        this.style.setBorder(border);
        return this;
    }

    public final LayoutParams getStyle() {
        return this.style;
    }

    private Fonts withTransparency() {
        this.style.setKind((byte) 6);
        return this;
    }

    private Fonts withPresets(Object[] presets) {
        this.style.setExtras(presets);
        return this;
    }

    public final Fonts withRoundness(int radius) {
        this.style.setSpan(radius);
        return this;
    }

    private Fonts withImage(ResultCallback callback) {
        this.style.setLayer(callback);
        return this;
    }
}
