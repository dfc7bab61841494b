/*
 * Profile screen for one user, with arrows to vote for or against, an optional title and score
 * text for other users, and the user's action menu. The menu is a bottom carousel on non-touch
 * devices and a popup on touch screens. buildContent must run before refresh, which fills the menu
 * with a ProfileListItem and sets the score text. onUpdate routes the menu items, the arrows and
 * taps on the header, photo, badge or avatar. For a blocked user each action shows the blocked
 * notice instead.
 */
import javax.microedition.lcdui.Canvas;

public final class UserInfoScreen extends ProfilePanel implements ActionSource, ActionSource2 {
    private ByteUtils titleLabel;
    private TextBox2 profileText;
    private CarouselWidget carousel;
    private UserMenu popupMenu;
    private Message giftsItem;
    private final boolean showProfile;
    /** The action menu of the shown user is always built: refresh() fills it. */
    private final boolean hasMenu = true;

    public UserInfoScreen(UserProfile profile, boolean showProfile) {
        super("UserInfo", profile, true);
        this.showProfile = showProfile;
    }

    public final void buildContent() {
        super.buildContent();
        this.prevArrow.addListener(this);
        this.nextArrow.addListener(this);
        if (this.showBadge) {
            this.badgeImage.setVisible(true);
        }
        // The title and score text exist only for other users when showProfile is set; refresh
        // checks the same condition before using them.
        if (!this.user.isSelf() && this.showProfile) {
            this.titleLabel = new ByteUtils();
            this.titleLabel.setStyleName("PageTitle");
            this.titleLabel.setStyle(Fonts.createSwitchStyle(0));
            this.titleLabel.setFocusStyle(Fonts.createSwitchStyle(1));
            this.titleLabel.setPressedStyle(Fonts.createSwitchStyle(2));
            this.titleLabel.setMaxLines(1);
            this.presentsSection.add(this.titleLabel);
            this.profileText = DialogBuilder.createTextBox("");
            this.profileText.setStyleName("ProfileTextComponent");
            this.profileText.setStyle(Fonts.createTextStyle(0));
            this.presentsSection.add(this.profileText);
        }
        // Non-touch devices get the carousel in the South area and return; touch screens get a
        // popup menu that closes itself after use.
        if (this.hasMenu) {
            if (!Display2.getInstance().isTouchScreen()) {
                this.carousel = new CarouselWidget();
                this.carousel.registerActions(ProfileListItem.class, ProfileListItem.getActionMatrix());
                this.owner.add("South", this.carousel);
                return;
            }
            this.popupMenu = new UserMenu(false, "menuSystem");
            this.popupMenu.registerActions(ProfileListItem.class, ProfileListItem.getActionMatrix());
            this.popupMenu.setAutoClose(true);
        }
    }

    public final Command2[] getCommands() {
        // Command 18 comes first and reaches onCommand, which opens the action menu; Back comes
        // second.
        return new Command2[]{new Command2(18, 0, 1, this, (byte) 0), ModeRegistry.getBackCommand()};
    }

    public final boolean handleKey(int key) {
        // Returning false leaves the key unconsumed on touch screens or when no carousel exists.
        if (Display2.getInstance().isTouchScreen() || this.carousel == null) {
            return false;
        }
        return this.carousel.handleKey(key);
    }

    public final void onUpdate(ActionEvent event) {
        if (event.getSource().equals(this.giftsItem)) {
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
            // The vote is tracked before the blocked check, so it is logged even when the notice
            // is shown.
            Config.trackAction(ActionMenuHandler.voteFor, "directAction");
            if (this.user.isBlocked()) {
                DialogBuilder.showBlockedNotice();
            } else {
                DialogBuilder.navigate(this.user, true);
            }
        } else if (event.getSource().equals(this.nextArrow)) {
            Config.trackAction(ActionMenuHandler.voteAgainst, "directAction");
            if (this.user.isBlocked()) {
                DialogBuilder.showBlockedNotice();
            } else {
                DialogBuilder.navigate(this.user, false);
            }
        } else {
            int type = event.getGameAction();
            // Up and down scroll the content panel.
            if (type == Canvas.UP || type == Canvas.DOWN) {
                this.contentPanel.handleGameAction(type, null);
            }
            // A game action of -1 is treated as a tap at the event's x and y.
            if (type == -1) {
                if (this.headerSection.contains(event.getX(), event.getY())) {
                    selectFirst();
                } else if (this.owner.contains(event.getX(), event.getY())) {
                    // This check and the badge check are separate ifs, so one tap can trigger
                    // both.
                    if (this.photoSection.contains(event.getX(), event.getY()) || this.presentsTitle.contains(event.getX(), event.getY())) {
                        if (this.user.isBlocked()) {
                            DialogBuilder.showBlockedNotice();
                        } else {
                            ProfilePanel.postTask(new ExitTask(this.user));
                        }
                    }
                    // The badge check comes before the avatar; the avatar opens the "touch" page
                    // only when the user has a photo.
                    if (this.showBadge && this.badgeImage.contains(event.getX(), event.getY())) {
                        if (this.user.isBlocked()) {
                            DialogBuilder.showBlockedNotice();
                        } else {
                            Config.trackAction(ActionMenuHandler.sendGift, "directAction");
                            ActionMenuHandler.openGifts(this.user);
                        }
                    } else if (this.avatarPane.contains(event.getX(), event.getY()) && this.user.hasPhoto()) {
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
        // Non-touch devices build their own two-item menu, and its items report back to onUpdate.
        if (!Display2.getInstance().isTouchScreen()) {
            this.giftsItem = new Message(new Object[]{AppController.getInstance().getStringById(255)}, this);
            this.ownMenuItem = new Message(new Object[]{AppController.getInstance().getStringById(567)}, this);
            return new MainMenu(true, new Message[]{this.ownMenuItem, this.giftsItem});
        }
        return super.buildMenu();
    }

    public final void refresh() {
        if (!Display2.getInstance().isTouchScreen()) {
            // This depends on buildContent, which creates the carousel only on non-touch devices
            // and the popup menu only on touch screens.
            this.carousel.setItem(new ProfileListItem(this.user));
        } else {
            this.popupMenu.setItem(new ProfileListItem(this.user));
        }
        if (!this.user.isSelf() && this.showProfile) {
            this.titleLabel.clear();
            TextFormat format = new TextFormat();
            format.cellCount = 1;
            format.styles[0] = Fonts.createTitleStyle();
            this.titleLabel.setText(AppController.getInstance().getFormattedString(269, new String[]{this.user.getName()}), format);
            if (this.user.getScore() > 0) {
                // A score above 0 shows text 271 with the score; otherwise text 270 is shown.
                this.profileText.setText(AppController.getInstance().getFormattedString(271, new String[]{String.valueOf(this.user.getScore())}));
            } else {
                this.profileText.setText(AppController.getInstance().getStringById(270));
            }
        }
        super.refresh();
    }

    public final void onCommand(ActionEvent event, Command2 command) {
        if (!Display2.getInstance().isTouchScreen()) {
            // On non-touch devices every command opens the menu built by buildMenu.
            AppController.getInstance().startupScreen.showPopup(this.menu);
            return;
        }
        DialogBuilder.showDialog(this.popupMenu, false);
        // The popup starts at the left edge. For example, a bottom bar with innerY 300, a 30 px
        // title bar and a 100 px menu give y 170.
        this.popupMenu.setX(0);
        NavigationPane pane = AppController.getInstance().startupScreen;
        // place the menu right above the bottom bar
        this.popupMenu.setY((pane.getBottomBar().innerY() - pane.titleBar.getHeight()) - this.popupMenu.getHeight());
    }

    private static Class cachedClass;
    /**
     * Calls Class.forName and rethrows the checked ClassNotFoundException as a
     * NoClassDefFoundError.
     */
    private static Class loadClass(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException ex) {
           throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
