public final class UserInfoScreen extends ProfilePanel implements ActionSource, ActionSource2 {
    private ByteUtils titleLayout;
    private TextBox2 profileText;
    private CarouselWidget menuSystem;
    private MenuPanel teachingMenu;
    private Message logoutAction;
    private final boolean showProfile;

    public UserInfoScreen(UserProfile profile, boolean showProfile) {
        super("UserInfo", profile, true);
        this.showProfile = showProfile;
    }

    public final void buildLayout() {
        super.buildLayout();
        this.prevArrow.setListener(this);
        this.nextArrow.setListener(this);
        if (this.showBadge) {
            this.badgeImage.setVisible(true);
        }
        if (!this.user.isSelf() && this.showProfile) {
            this.titleLayout = new ByteUtils();
            this.titleLayout.setStyle("PageTitle");
            this.titleLayout.setNormalParts(Styles.createSwitchStyle(0));
            this.titleLayout.setFocusedParts(Styles.createSwitchStyle(1));
            this.titleLayout.setPressedParts(Styles.createSwitchStyle(2));
            this.titleLayout.setMaxLines(1);
            this.presentsSection.add(this.titleLayout);
            this.profileText = DialogBuilder.createText("");
            this.profileText.setStyle("ProfileTextComponent");
            this.profileText.setNormalParts(Styles.createTextStyle());
            this.presentsSection.add(this.profileText);
        }
        if (this.hasMenu) {
            if (!Device.getInstance().isTouchScreen()) {
                this.menuSystem = new CarouselWidget();
                this.menuSystem.setItemType(cachedClass == null ? (cachedClass = loadClass("gj")) : cachedClass, gj.getRenderer());
                this.menu.add("South", this.menuSystem);
                return;
            }
            this.teachingMenu = new MenuPanel(false, "menuSystem");
            this.teachingMenu.setItemType(cachedClass == null ? (cachedClass = loadClass("gj")) : cachedClass, gj.getRenderer());
            this.teachingMenu.setPopup(true);
        }
    }

    public final Command2[] getCommands() {
        return new Command2[]{new Command2(18, 0, 1, this, (byte) 0), Commands.createBack()};
    }

    public final boolean handleKey(int key) {
        if (Device.getInstance().isTouchScreen() || this.menuSystem == null) {
            return false;
        }
        return this.menuSystem.handleKey(key);
    }

    public final void onUpdate(ActionEvent event) {
        if (event.getSource().equals(this.logoutAction)) {
            if (this.user.isBlocked()) {
                DialogBuilder.showBlockedNotice();
            } else {
                ProfilePanel.postTask(new ExitTask(this.user));
            }
        } else if (event.getSource().equals(this.ownMenuItem)) {
            if (this.user.isBlocked()) {
                DialogBuilder.showBlockedNotice();
            } else {
                openPage("menu");
            }
        } else if (event.getSource().equals(this.prevArrow)) {
            Config.reportAction(Presets.prevAction, "directAction");
            if (this.user.isBlocked()) {
                DialogBuilder.showBlockedNotice();
            } else {
                DialogBuilder.navigate(this.user, true);
            }
        } else if (event.getSource().equals(this.nextArrow)) {
            Config.reportAction(Presets.nextAction, "directAction");
            if (this.user.isBlocked()) {
                DialogBuilder.showBlockedNotice();
            } else {
                DialogBuilder.navigate(this.user, false);
            }
        } else {
            int type = event.getType();
            if (type == 1 || type == 6) {
                CommandTask.dispatch(type, null);
            }
            if (type == -1) {
                if (this.headerPane.contains(event.getX(), event.getY())) {
                    selectFirst();
                } else if (this.menu.contains(event.getX(), event.getY())) {
                    if (this.photoSection.contains(event.getX(), event.getY()) || this.presentsTitle.contains(event.getX(), event.getY())) {
                        if (this.user.isBlocked()) {
                            DialogBuilder.showBlockedNotice();
                        } else {
                            ProfilePanel.postTask(new ExitTask(this.user));
                        }
                    }
                    if (this.showBadge && this.badgeImage.contains(event.getX(), event.getY())) {
                        if (this.user.isBlocked()) {
                            DialogBuilder.showBlockedNotice();
                        } else {
                            Config.reportAction(Presets.badgeAction, "directAction");
                            new ActionTask(new ProfileRequest(this.user));
                        }
                    } else if (this.avatarPane.contains(event.getX(), event.getY()) && this.textFormat.getContent() != null) {
                        if (this.user.isBlocked()) {
                            DialogBuilder.showBlockedNotice();
                        } else {
                            openPage("touch");
                        }
                    }
                }
            }
        }
    }

    protected final MainMenu buildMenu() {
        if (!Device.getInstance().isTouchScreen()) {
            this.logoutAction = new Message(new Object[]{AppController.getInstance().getStringById(255)}, this);
            this.ownMenuItem = new Message(new Object[]{AppController.getInstance().getStringById(567)}, this);
            return new MainMenu(true, new Message[]{this.ownMenuItem, this.logoutAction});
        }
        return super.buildMenu();
    }

    public final void refresh() {
        if (!Device.getInstance().isTouchScreen()) {
            this.menuSystem.setModel(new gj(this.user));
        } else {
            this.teachingMenu.setModel(new gj(this.user));
        }
        if (!this.user.isSelf() && this.showProfile) {
            this.titleLayout.clear();
            CellParams params = new CellParams();
            params.cellCount = 1;
            params.styles[0] = Styles.createTitleStyle();
            this.titleLayout.setText(AppController.getInstance().getStringById(269, new String[]{this.user.getName()}), params);
            if (this.user.getScore() > 0) {
                this.profileText.setText(AppController.getInstance().getStringById(271, new String[]{String.valueOf(this.user.getScore())}));
            } else {
                this.profileText.setText(AppController.getInstance().getStringById(270));
            }
        }
        super.refresh();
    }

    public final void onSelection(ActionEvent event, Command2 command) {
        if (!Device.getInstance().isTouchScreen()) {
            AppController.getInstance().startupScreen.showMenu(this.mainMenu);
            return;
        }
        DialogBuilder.showDialog(this.teachingMenu, false);
        this.teachingMenu.setX(0);
        NavigationPane pane = AppController.getInstance().startupScreen;
        // place the menu right above the bottom bar
        this.teachingMenu.setY((pane.getBottomBar().innerY() - pane.titleBar.getHeight()) - this.teachingMenu.getHeight());
    }

    private static Class cachedClass;
    private static Class loadClass(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException ex) {
           throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
