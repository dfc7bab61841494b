/*
 * Builds a scrollable settings form and writes its values back only when confirmed. buildContent
 * fills the form from Settings, Preferences, RegionCache and Config. Its sections are an optional
 * language chooser, region checkboxes with a custom region chooser, photo size, alerts with a live
 * volume slider, startup, Bluetooth identity, autologon and a version line. onCommand saves
 * everything, stores the selected regions and shows the startup screen. Cancel and exit from the
 * language dialog return before anything is saved. If the screen is hidden without saving, onHide
 * restores the stored volume so slider previews do not stay in effect.
 */
import java.util.Vector;

public final class SettingsScreen
        extends BaseItem
        implements ItemSelectListener,
        DimensionListener,
        ActionSource2,
        Observer {

    /**
     * Read once at construction. When no Alerts instance exists, the alert controls are never
     * built, and every later alert step is skipped.
     */
    private final boolean alertsEnabled;

    /**
     * Built only when Bluetooth is present; its four buttons follow the order of the index kept in
     * setting 3.
     */
    private SelectionGroup identityGroup;

    /**
     * Null unless photo messages are enabled; onCommand checks for null before reading it.
     */
    private SelectionGroup photoGroup;

    private CheckBoxComponent soundItem;

    private CheckBoxComponent vibrateItem;

    private CheckBoxComponent popupItem;

    private CheckBoxComponent blinkItem;

    /**
     * The stored volume read in buildContent; onHide applies it again if nothing was saved.
     */
    private int volume;

    private SliderComponent volumeSlider;

    private CheckBoxComponent startupItem;

    private CheckBoxComponent autologonItem;

    /**
     * Holds the region checkboxes named common, home and custom, followed by customPanel;
     * onCommand scans it by those names.
     */
    private Form2 listPanel;
    /**
     * Holds customFieldRow only while the custom checkbox is checked.
     */
    private Form2 customPanel;
    private ListMenu customField;
    private FileChooser customSelector;
    private Form2 customFieldRow;

    private final boolean compact;

    /**
     * Set once the custom chooser has been opened; from then on getFrame returns it instead of the
     * form's focus target.
     */
    private Item2 activePanel;

    /**
     * Cleared by onCommand only on the save path, after the cancel and exit returns.
     */
    private boolean untouched = true;

    private Form2 versionPanel;

    /**
     * The region first shown in the custom field; onUpdate uses it to decide whether to open the
     * chooser.
     */
    private Region defaultCustomRegion;
    private ListMenu languageField;
    /**
     * Set by onResize when a different language is picked; stored by the next onCommand that gets
     * past the cancel check.
     */
    private String selectedLanguage;
    /**
     * Created in onResize. onCommand tells the dialog commands apart by reference.
     */
    private Command2 exitCommand;
    private Command2 cancelCommand;

    public SettingsScreen() {
        this(false);
    }

    public SettingsScreen(boolean compact) {
        super("Settings", new Form2(new BoxLayout(2)), false);

        this.compact = compact;

        alertsEnabled = Alerts.getInstance() != null;


        // Marks settings as open as soon as the screen is constructed.
        Config.setSettingsOpen(true);

        // When Bluetooth is not active, setting 3, which onCommand fills with the identity index,
        // is set to "3" before the form is built.
        if (!BluetoothManager.isActive()) {
            Settings.getInstance().setValue(
                    3L,
                    "3", true);
        }
    }

    public final int getScreenId() {
        return 301;
    }

    public final void buildContent() {
        owner.setScrollable(true);

        // The language section appears only when Config provides a language list.
        if (Config.languages != null) {

            owner.add(
                    createTitleItem(548));
            Form2 head = new Form2(new BoxLayout(2));

            languageField = DialogBuilder.createListMenu(this);
            // Five sixths of the display width: a 240 pixel display gives 200.
            int languageWidth = (Display2.getInstance().getWidth() * 5) / 6;

            head.add(DialogBuilder.createFormItemWithWidth(
                    "", languageField, false, languageWidth));

            owner.add(head);
        }
        owner.add(createTitleItem(321));

        listPanel = new Form2(new BoxLayout(2));
        owner.add(listPanel);

        CheckBoxComponent item;
        final String COMMON_ID = "common";

        AppController app = AppController.getInstance();

        // The common checkbox exists only when RegionCache has a selected region. It is checked
        // when a type 8 region is selected.
        if (RegionCache.getInstance().getSelectedRegion() != null) {

            item = new CheckBoxComponent(
                    RegionCache.getInstance().getSelectedRegion().toString());
            item.setName(COMMON_ID);
            item.addListener(this);

            item.setChecked(
                    RegionCache.getSelectedRegionOfType(8)
                    != null);
            styleLineItem(item);

            listPanel.add(item);
        }

        final String HOME_ID = "home";

        item = new CheckBoxComponent(
                RegionCache.getInstance().getHomeRegion().toString());
        item.setName(HOME_ID);
        item.addListener(this);
        item.setChecked(RegionCache.getSelectedRegionOfType(9) != null);
        styleLineItem(item);

        listPanel.add(item);

        final String CUSTOM_ID = "custom";

        item = new CheckBoxComponent(
                app.getStringById(323));
        item.setName(CUSTOM_ID);
        item.addListener(this);

        // A stored type 10 region means the custom checkbox starts checked and its field row
        // starts visible.
        Region customRegion =
                RegionCache.getSelectedRegionOfType(10);

        item.setChecked(customRegion != null);
        styleLineItem(item);

        listPanel.add(item);

        customPanel = new Form2(new BoxLayout(2));

        customField = new ListMenu(this);

        Region region = null;

        // Default choice for the custom field: the stored custom region, then home's first child,
        // then the selected region's first child, then home itself.
        if (customRegion != null) {
            region = customRegion;
        } else {

            Region home = RegionCache.getInstance().getHomeRegion();

            if (home.hasChildren()) {
                region = (Region) home.getChildren().elementAt(0);
            }

            if (region == null) {

                Region common = RegionCache.getInstance().getSelectedRegion();

                if (common != null && common.hasChildren()) {
                    region = (Region) common.getChildren().elementAt(0);
                } else {
                    region = home;
                }
            }
        }

        defaultCustomRegion = region;

        customField.setText(region.toString());
        customSelector = new FileChooser(
                1, region, this);

        int selectorWidth = (Display2.getInstance().getWidth() * 5) / 6;

        customFieldRow = DialogBuilder.createFormItemWithWidth(
                "", customField, false, selectorWidth);

        if (customRegion != null) {
            customPanel.add(customFieldRow);
        }
        listPanel.add(customPanel);

        if (Config.getBoolean("photo-message.enabled", true)) {
            owner.add(
                    createTitleItem(520));

            photoGroup = new SelectionGroup();

            RadioButton small = new RadioButton(
                    app.getStringById(521));
            styleLineItem(small);
            // Small starts selected, but setSelectedItem below overrides that from setting 24.
            small.setSelected(true);
            photoGroup.addItem(small);
            owner.add(small);

            RadioButton big = new RadioButton(
                    app.getStringById(522));
            styleLineItem(big);
            photoGroup.addItem(big);
            owner.add(big);

            Settings s = Settings.getInstance();
            // A stored "0" selects the second button; onCommand writes true when the first button
            // is selected.
            boolean isZero = s.getValue(24L).equals("0");

            photoGroup.setSelectedItem(
                    isZero ? big : small);
        }

        if (alertsEnabled) {
            owner.add(
                    createTitleItem(314));

            soundItem = new CheckBoxComponent(
                    app.getStringById(315));
            // Each alert checkbox is tied to its own setting key: 7, 8, 9 and 2; onCommand writes
            // them back under the same keys.
            addSettingItem(soundItem, 7L);

            vibrateItem = new CheckBoxComponent(
                    app.getStringById(316));
            addSettingItem(vibrateItem, 8L);

            popupItem = new CheckBoxComponent(
                    app.getStringById(317));
            addSettingItem(popupItem, 9L);


            blinkItem = new CheckBoxComponent(
                    app.getStringById(318));
            addSettingItem(blinkItem, 2L);

            owner.add(createTitleItem(319));

            final Form2 volumeLine = new Form2(new BorderLayout());
            volumeLine.setFullWidth(false);
            styleLineItem(volumeLine);

            volumeSlider = new SliderComponent();
            volumeSlider.setSmallStep();
            volumeSlider.setFocusable(true);
            volumeSlider.enableDrag();
            SliderComponent.setKnobImage(
                    Icons.getIcon(30));

            volumeSlider.setMinimumOne();

            Settings.getInstance();
            // Falls back to 1 when setting 11 is missing, which matches the slider's minimum of
            // one.
            volume = Settings.getInt(11L, 1);

            volumeSlider.setFullRange();
            volumeSlider.setValue(volume);

            volumeSlider.setListener(this);

            Item2 minVolume = new TextLabel(Icons.getIcon(44));
            minVolume.setStyle(Fonts.createIconStyle());
            minVolume.setFocusStyle(Fonts.createIconStyle());
            minVolume.setPressedStyle(Fonts.createIconStyle());

            Item2 maxVolume = new TextLabel(Icons.getIcon(45));
            maxVolume.setStyle(Fonts.createIconStyle());
            maxVolume.setFocusStyle(Fonts.createIconStyle());
            maxVolume.setPressedStyle(Fonts.createIconStyle());

            volumeLine.add("West", minVolume);
            volumeLine.add("East", maxVolume);
            volumeLine.add("Center", volumeSlider);

            volumeLine.setFocusedItem(volumeSlider);

            owner.add(volumeLine);
        }

        owner.add(
                createTitleItem(320));

        startupItem = new CheckBoxComponent(
                app.getStringById(303));
        // Setting 12 holds the startup flag and is written back in onCommand.
        addSettingItem(startupItem, 12L);

        if (AppController.hasBluetooth()) {

            owner.add(
                    createTitleItem(305));

            identityGroup = new SelectionGroup();


            RadioButton rb = new RadioButton(
                    app.getStringById(306));
            styleLineItem(rb);
            identityGroup.addItem(rb);
            owner.add(rb);


            rb = new RadioButton(
                    app.getStringById(307));
            styleLineItem(rb);
            identityGroup.addItem(rb);
            owner.add(rb);


            rb = new RadioButton(
                    app.getStringById(308));
            styleLineItem(rb);
            identityGroup.addItem(rb);
            owner.add(rb);


            rb = new RadioButton(
                    app.getStringById(309));
            styleLineItem(rb);
            identityGroup.addItem(rb);
            owner.add(rb);

            Settings s = Settings.getInstance();

            // Selects the radio button whose position equals the stored visibility index.
            int index = s.getMeetingVisibility();

            identityGroup.setSelectedIndex(index);
        }

        owner.add(
                createTitleItem(327));

        autologonItem = new CheckBoxComponent(
                app.getStringById(303));
        styleLineItem(autologonItem);
        owner.add(autologonItem);

        String v = Preferences.getInstance().get("user.", "autologon");

        // With no stored preference the box starts checked; any stored value other than "no" also
        // checks it.
        if (v != null) {
            autologonItem.setChecked(!"no".equals(v));
        } else {
            autologonItem.setChecked(true);
        }

        v = Config.getVersion();

        // The version line is added only when Config reports a non-empty version.
        if ((v != null) && (v.length() > 0)) {

            versionPanel = new Form2();

            final ByteUtils versionLabel = new ByteUtils();

            versionLabel.setText(
                    app.getStringById(456)
                    .concat(" ").concat(v));

            versionLabel.getLayoutParams().setAlignment(4);
            versionLabel.getSelectedStyle().setAlignment(4);
            versionLabel.setFullWidth(true);

            versionPanel.add(versionLabel);
            owner.add(versionPanel);
        }
    }

    /**
     * Adds the checkbox to the main form, not to listPanel, and sets its start state from the
     * boolean setting; saving happens in onCommand.
     */
    private void addSettingItem(
            CheckBoxComponent item,
            final long setting) {
        styleLineItem(item);
        owner.add(item);

        Settings s = Settings.getInstance();
        item.setChecked(s.getBoolean(setting));
    }

    public final void selectItem(Region listRegion) {
        customField.setText(listRegion.toString());
    }

    public final void onHide() {
        super.onHide();
        // Nothing was saved, so the volume from before any slider previews is applied again.
        if (untouched) {
            if (alertsEnabled) {
                Alerts.getInstance().setVolume(volume);
            }
        }
    }

    public final void onDataChanged(
            int type, int value, Object payload) {
        // Right-to-left layouts mirror the slider on a 0 to 10 scale: 3 becomes 7. onCommand
        // applies the same mapping.
        if (AppController.rightToLeft) {
            value = 10 - value;
        }
        // Applies the slider value at once and plays an alert so the new volume can be heard,
        // without saving it.
        if (alertsEnabled) {
            Alerts.getInstance().setVolume(value);
            Alerts.getInstance().play(
                    0,
                    false,
                    true);
        }
    }

    public final void onUpdate(ActionEvent e) {
        // Tapping the custom field opens its chooser and keeps its row as the frame from then on.
        if (e.getSource().equals(customField)) {
            activePanel = customFieldRow;
            new ActionTask(customSelector, 0);
        }
        if ((e.getSource() instanceof CheckBoxComponent)) {
            CheckBoxComponent cb = (CheckBoxComponent) e.getSource();
            String id = cb.getName();
            if ("custom".equals(id)) {
                // Unchecking removes the field row. Checking adds it back and opens the chooser at
                // once when no custom region is stored and the field still shows the default
                // region's string, compared by reference.
                if (!cb.isChecked()) {
                    customPanel.removeAll();
                } else {
                    customPanel.add(customFieldRow);
                    if ((RegionCache.getSelectedRegionOfType(10) == null) && ((defaultCustomRegion == null) || (customField.getText() == defaultCustomRegion.toString()))) {
                        customField.fireAction(e);
                    }
                }
                // The panel is revalidated after the add or remove so the layout reflects the
                // change.
                customPanel.revalidate();
            }
        }
    }

    private static TextLabel createTitleItem(int stringId) {

        TextLabel item = new TextLabel(
                AppController.getInstance().getStringById(stringId));

        item.setStyle(Fonts.createFlatStyle());
        item.setRightToLeft(AppController.rightToLeft);

        return item;
    }

    public final boolean isClosable() {
        return true;
    }

    /**
     * Two commands: the confirm command handled by onCommand, and the shared back command.
     */
    public final Command2[] getCommands() {
        Command2[] commands = new Command2[2];

        commands[0] = new Command2(21, 0, 1, this, (byte) 0);
        commands[1] = ModeRegistry.getBackCommand();

        return commands;
    }

    public final void onCommand(ActionEvent e, Command2 command) {

        StatsRecorder rec = AppController.getInstance().messenger.getStatsRecorder();
        FavoriteKey actionKey = rec.getRecord(AppController.userActionStat);

        // Cancel from the language dialog only logs the event: nothing is saved and
        // selectedLanguage stays set.
        if (command == cancelCommand) {
            rec.logEvent(actionKey, "language-select." + "without-exit");
            return;
        }

        // The language is stored before the exit check, so choosing exit keeps the new language.
        // Region pair events are logged only when a pending region exists.
        if (selectedLanguage != null) {
            Preferences.getInstance().put("user.", "selectedLanguage", selectedLanguage);
            String fromRegion = AppController.getInstance().getPendingRegion();
            rec.logEvent(actionKey, "language-select." + "user-defined." + selectedLanguage);
            if (fromRegion != null) {
                rec.logEvent(actionKey, "language-select." + "region-language." + fromRegion + "." + selectedLanguage);
                rec.logEvent(actionKey, "language-select." + "language-region." + selectedLanguage + "." + fromRegion);
            }
        }
        // Exit logs and quits before any form value is written.
        if (command == exitCommand) {
            rec.logEvent(
                    rec.getRecord(AppController.userActionStat),
                    "language-select." + "exit");
            AppController.getInstance().exitApp();
            return;
        }

        untouched = false;

        Settings s = Settings.getInstance();

        // The new identity is stored first. Bluetooth is then stopped if the service is off,
        // restarted if visibility changed, or restarted only if it is not running.
        if (AppController.hasBluetooth()) {

            int oldIdentity = Settings.getMeetingVisibility();

            s.setValue(
                    3L,
                    String.valueOf(identityGroup.getSelectedIndex()),
                    true);

            if (!Settings.isServiceEnabled()) {
                BluetoothManager.stop();
            } else if (Settings.getMeetingVisibility() != oldIdentity) {
                BluetoothManager.restart(Settings.getMeetingVisibility());
            } else {
                if (!BluetoothManager.isActive()) {
                    BluetoothManager.restart(Settings.getMeetingVisibility());
                }
            }
        }

        if (photoGroup != null) {
            s.setBoolean(24L, photoGroup.getSelectedIndex() == 0);
        }

        if (alertsEnabled) {

            s.setBoolean(7L, soundItem.isChecked());
            s.setBoolean(8L, vibrateItem.isChecked());
            s.setBoolean(9L, popupItem.isChecked());

            s.setBoolean(2L, blinkItem.isChecked());

            int newVolume = volumeSlider.getValue();

            // The volume goes to Alerts with the same right-to-left mirroring as onDataChanged.
            if (AppController.rightToLeft) {
                newVolume = 10 - newVolume;
            }

            Alerts.getInstance().setVolume(newVolume);
        }

        s.setBoolean(12L, startupItem.isChecked());

        if (listPanel != null) {
            Vector regions = new Vector();

            // Only checked checkboxes count, and customPanel is not a checkbox, so it is skipped.
            for (int i = 0; i < listPanel.size(); i++) {
                Item2 child = listPanel.getItem(i);
                CheckBoxComponent item;

                if (child instanceof CheckBoxComponent) {
                    item = (CheckBoxComponent) child;
                    if (item.isChecked()) {

                        final String key =
                                item.getName();
                        Region listRegion;

                        if (key.equals("common")) {
                            listRegion = RegionCache.getInstance().getSelectedRegion();

                            if (listRegion != null) {
                                regions.addElement(listRegion);
                            }

                        } else if (key.equals("home")) {
                            listRegion = RegionCache.getInstance().getHomeRegion();

                            if (listRegion != null) {
                                regions.addElement(listRegion);
                            }

                        } else if (key.equals("custom")) {

                            listRegion = customSelector.getCurrentDirectory();

                            // A custom region counts only when the chooser has one and its code is
                            // not empty.
                            if ((listRegion != null) && !StringUtils.isEmpty(listRegion.code)) {
                                regions.addElement(listRegion);
                            }
                        }
                    }
                }
            }


            // The collected list replaces the whole selection, so unchecked regions are dropped.
            RegionCache.getInstance().setSelectedRegions(regions);
        }

        Preferences.getInstance().put(
                "user.",
                "autologon",
                autologonItem.isChecked() ? "yes" : "no");

        // Settings are saved only after every value is set, and then the startup screen is shown.
        s.save();

        AppController.getInstance().startupScreen.show(1);
    }

    /**
     * Before the custom chooser is used, a compact screen focuses inside the region list and a
     * full screen uses the form's focus target.
     */
    public final Item2 getFrame() {
        if (activePanel != null) {
            return activePanel;
        }
        return compact ? listPanel.getFocusTarget() : owner.getFocusTarget();
    }

    /**
     * Gives a control the line style, with edit styles 0, 1 and 2 for normal, focused and pressed,
     * plus the app's text direction.
     */
    private static void styleLineItem(Item2 item) {
        item.setStyleName("LineFormItem");
        item.setStyle(Fonts.createEditStyle(0));
        item.setFocusStyle(Fonts.createEditStyle(1));
        item.setPressedStyle(Fonts.createEditStyle(2));
        item.setRightToLeft(AppController.rightToLeft);
    }

    /**
     * Reacts to a language change: if the chosen code differs from the current one, it is
     * remembered and a dialog offers exit or cancel. If the code is the same, nothing happens.
     */
    public final void onResize(int oldIndex, int newIndex) {
        String selected = Config.getLanguageCode(languageField.getText());

        if (!selected.equals(AppController.getInstance().getLanguageCode())) {
            selectedLanguage = selected;
            exitCommand = new Command2(
                    8, 0, this);

            cancelCommand = new Command2(
                    23, 1, this);

            Command2[] commands = {
                exitCommand,
                cancelCommand
            };

            DialogBuilder.createDialogWithCommands(
                    AppController.getInstance().getStringById(
                    550), commands);
        }
    }
}
