import java.util.Vector;

public final class TeachingActionBar extends BaseItem implements Runnable, EventHandler, ActionSource2 {
    private FavoriteKey eventKey;
    private final String startLabel;
    private final String fireLabel;
    private final String finishLabel;
    private byte state;
    private int direction;
    private long startTime;
    private Form2 layout;
    private TextLabel leftButton;
    private ByteUtils centerLabel;
    private TextLabel rightButton;
    private CarouselWidget slider;
    private Item2 currentScreen;
    private UserListItem currentUser;
    private MessageDialog dialog;
    private Command2 skipButton;
    private Command2 downloadSkipButton;
    private boolean showSlip;

    public TeachingActionBar() {
        super("TeachingActionBar", new Form2(new BoxLayout(2)), true);
        AppController app = AppController.getInstance();
        this.startLabel = app.getStringById(611);
        this.fireLabel = app.getStringById(612);
        this.finishLabel = app.getFormattedString(613, new String[]{app.getStringById(429)});
        this.state = 0;
        this.direction = 1;
        this.showSlip = Config.getBoolean("leading.show-slip", true);
        this.skipButton = new Command2(615, 1, 0, this, (byte) 0);
        this.downloadSkipButton = new Command2(615, 1, 0, this, (byte) 0);
    }

    public final void buildContent() {
        Form2 bar = new Form2(new BoxLayout(1));
        LayoutParams fontConstraints = Fonts.createSwitchStyle(0);
        bar.setStyle(fontConstraints);
        this.layout = new Form2(new BorderLayout());
        this.leftButton = new TextLabel(Icons.getIcon(39).rotate(270));
        this.leftButton.getLayoutParams().setMargin(4, 4, 4, 4);
        this.rightButton = new TextLabel(Icons.getIcon(39).rotate(90));
        this.rightButton.getLayoutParams().setMargin(4, 4, 4, 4);
        this.layout.add("West", this.leftButton);
        this.layout.add("East", this.rightButton);
        bar.add(this.layout);
        int preferredWidth = this.leftButton.getWidth() + this.rightButton.getWidth();
        int preferredHeight = Math.max(this.leftButton.getHeight(), this.rightButton.getHeight());
        int width = Math.max(Math.max(preferredWidth, Icons.getIcon(32).getWidth()), Icons.getIcon(11).getWidth());
        int height = Math.max(Math.max(preferredHeight, Icons.getIcon(32).getHeight()), Icons.getIcon(11).getHeight());
        // horizontal margins and paddings of the bar
        int insets = fontConstraints.getMargin(2) + fontConstraints.getMargin(3) + fontConstraints.getPaddingFor(2) + fontConstraints.getPaddingFor(3);

        this.layout.setPreferredWidth(width);

        int labelWidth = (Display2.getInstance().getWidth() - insets) - width;
        this.centerLabel = createLabel(this.startLabel, labelWidth);
        Item2 fireLabelView = createLabel(this.fireLabel, labelWidth);
        Item2 finishLabelView = createLabel(this.finishLabel, labelWidth);
        bar.add(this.centerLabel);
        bar.setPreferredHeight(Math.max(height, Math.max(Math.max(this.centerLabel.getHeight(), fireLabelView.getHeight()), finishLabelView.getHeight())) + fontConstraints.getMargin(1) + fontConstraints.getMargin(0));
        this.owner.add(bar);
        this.slider = new CarouselWidget();
        this.slider.registerActions(classCache == null ? (classCache = loadClass("UserListItem")) : classCache, UserListItem.getStyleMatrix());
        Vector items = ImageManager.getList(18);
        if (!items.isEmpty()) {
            for (int index = 0; index < items.size() && this.currentUser == null; index++) {
                UserListItem item = (UserListItem) items.elementAt(index);
                if (item.user.isOnline()) {
                    this.currentUser = item;
                }
            }
            if (this.currentUser == null) {
                this.currentUser = (UserListItem) items.firstElement();
            }
        }
        trackEvent("start");
    }

    public final void onCommand(ActionEvent event, Command2 command) {
        if (command == this.skipButton || command == this.downloadSkipButton) {
            if (command == this.skipButton) {
                trackEvent("skip-teaching");
            } else {
                trackEvent("skip-downloading");
            }
            completeTeaching();
        } else if (this.state == 5) {
            trackEvent("finish");
        }
    }

    private static ByteUtils createLabel(String text, int width) {
        ByteUtils label = new ByteUtils();
        label.setStyle(Fonts.createSwitchStyle(0));
        label.setWidth(width);
        label.setText(text, (byte) 2);
        return label;
    }

    protected final EventHandler getListener() {
        return this;
    }

    protected final int[] getEventIds() {
        return new int[]{18, 20, 22};
    }

    public final Command2[] getCommands() {
        if (this.showSlip) {
            return new Command2[]{this.skipButton};
        }
        return null;
    }

    public final void onEvent(int type, int cmdType, int i3, Object data) {
        if (cmdType == 1 && this.currentUser == null && (data instanceof Object[])) {
            Object[] objArr = (Object[]) data;
            for (int index = 0; index < objArr.length && this.currentUser == null; index++) {
                UserListItem item = (UserListItem) objArr[index];
                if (item.user.isOnline()) {
                    this.currentUser = item;
                }
            }
            if (objArr.length > 0 && this.currentUser == null) {
                this.currentUser = (UserListItem) objArr[0];
            }
            if (!(this.dialog == null || this.dialog.isClosed())) {
                this.dialog.close();
            }
            if (this.currentUser != null) {
                run();
                return;
            }
            trackEvent("error-no-user");
            completeTeaching();
        }
    }

    public final void onMessage(int router, Object data) {
        boolean matches = false;
        if (this.currentUser != null) {
            switch (router) {
                case 20:
                    matches = ((UserProfile) data).equals(this.currentUser.user);
                    break;
                case 22:
                    matches = this.currentUser.user.id.equals(data);
                    break;
            }
        }
        if (matches && this.currentScreen != null) { // else the first step has yet to show the user
            Item2 view = new ListCell().create(this.currentUser, 0, true);
            this.currentScreen.getParent().replace(this.currentScreen, view);
            this.currentScreen = view;
            this.currentScreen.getParent().revalidate();
        }
    }

    public final void register() {
        super.register();
        if (this.state == 0 && this.currentUser != null) {
            AppController.schedule2(this, 1000L);
            return;
        }
        this.dialog = DialogBuilder.newCommandDialog(AppController.getInstance().getStringById(614), this.showSlip ? new Command2[]{this.downloadSkipButton} : null);
        DialogBuilder.showDialog(this.dialog, false);
    }

    public final void run() {
        switch (this.state) {
            case 0:
                this.currentScreen = new ListCell().create(this.currentUser, 0, true);
                this.currentScreen.setPassive(true);
                this.owner.add(this.currentScreen);
                this.owner.add(this.slider);
                this.slider.setItem(this.currentUser);
                this.owner.revalidate();
                this.state = 1;
                AppController.schedule2(this, 1000L);
                trackEvent("left-right");
                return;
            case 1:
                TextLabel button;
                Bitmap icon;
                int key;
                if (this.direction > 0) {
                    button = this.rightButton;
                    icon = Icons.getIcon(38).rotate(90);
                    key = 5;
                } else {
                    button = this.leftButton;
                    icon = Icons.getIcon(38).rotate(270);
                    key = 2;
                }
                button.setIcon(icon);
                button.repaint();
                this.slider.handleKey(key);
                this.state = 2;
                AppController.schedule2(this, 1000L);
                return;
            case 2:
                TextLabel button2;
                Bitmap icon2;
                if (this.direction > 0) {
                    button2 = this.rightButton;
                    icon2 = Icons.getIcon(39).rotate(90);
                    this.direction++;
                    if (this.direction % 3 == 0) {
                        this.direction = -1;
                    }
                } else {
                    button2 = this.leftButton;
                    icon2 = Icons.getIcon(39).rotate(270);
                    this.direction--;
                    if (this.direction % 3 == 0) {
                        this.direction = 1;
                    }
                }
                button2.setIcon(icon2);
                button2.repaint();
                this.state = 1;
                AppController.schedule2(this, 1000L);
                return;
            case 3:
                if (System.currentTimeMillis() - this.startTime > 3000) {
                    this.leftButton.setIcon(Icons.getIcon(11));
                    this.leftButton.repaint();
                    this.centerLabel.clear();
                    this.centerLabel.setText(this.finishLabel, (byte) 2);
                    this.centerLabel.repaint();
                    this.state = 4;
                    this.slider.selectItem(ActionMenuHandler.viewProfile);
                    return;
                }
                AppController.schedule2(this, 1000L);
                return;
            default:
                return;
        }
    }

    public final boolean handleKey(int keyCode) {
        switch (keyCode) {
            case 2:
            case 5:
                if (this.state == 2 || this.state == 1) {
                    this.state = 3;
                    trackEvent("fire");
                    this.layout.removeAll();
                    this.leftButton.setIcon(Icons.getIcon(32));
                    this.layout.add("Center", this.leftButton);
                    this.layout.repaint();
                    this.centerLabel.clear();
                    this.centerLabel.setText(this.fireLabel, (byte) 2);
                    this.centerLabel.repaint();
                    this.startTime = System.currentTimeMillis();
                }
                if (this.state >= 4) {
                    return true;
                }
                break;
            case 8:
                if (this.state == 4) {
                    trackEvent("profile");
                    Preferences.getInstance().put("user.", "leadingDone", "yes");
                    Preferences.getInstance().save("user.");
                    FamiliarSearchScreen teachingScreen = new FamiliarSearchScreen(SearchParamsForm.toParams(ImageManager.getInstance().getTable()), "SearchResult");
                    UserInfoScreen profileScreen = new UserInfoScreen(this.currentUser.user, false);
                    AppController.getInstance().startupScreen.showScreens(new BaseItem[]{new DefaultPage(), teachingScreen, profileScreen}, true);
                    Command2 okCommand = new Command2(4, 0, this);
                    String text = AppController.getInstance().getStringById(617).concat("\n").concat(AppController.getInstance().getStringById(605));
                    MessageDialog hintDialog = new MessageDialog(text, new Command2[]{okCommand}, null, true);
                    AppController.getInstance().startupScreen.setOnShown(teachingScreen, new ActionTask(hintDialog, 0, false));
                    DialogBuilder.showInfo(AppController.getInstance().getStringById(616));
                    this.state = 5;
                }
                return true;
        }
        return this.slider.handleKey(keyCode);
    }

    protected final int getPriority() {
        return -1;
    }

    private void trackEvent(String event) {
        StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
        if (this.eventKey == null) {
            this.eventKey = stats.getRecord(AppController.userActionStat);
        }
        stats.logEvent(this.eventKey, "teaching.".concat(event));
    }

    private static void completeTeaching() {
        Preferences.getInstance().put("user.", "leadingDone", "yes");
        Preferences.getInstance().save("user.");
        FamiliarSearchScreen searchScreen = new FamiliarSearchScreen(SearchParamsForm.toParams(ImageManager.getInstance().getTable()), "SearchResult");
        AppController.getInstance().startupScreen.showScreens(new BaseItem[]{new DefaultPage(), searchScreen}, true);
        DialogBuilder.showInfo(AppController.getInstance().getStringById(605));
    }

    private static Class classCache;
    private static Class loadClass(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
