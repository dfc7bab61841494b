/*
 * Guided tutorial that demonstrates the user carousel on one chosen user and then leads to that
 * user's profile. A run() scheduled once a second drives state: 0 adds the user cell and carousel,
 * 1 and 2 animate the arrow buttons while feeding the carousel keys, and 3 waits after the user's
 * own arrow press. State 4 waits for key 8 and state 5 follows the jump to the profile. register
 * and onEvent find a user first, keeping a dialog open while none is known. The skip commands, or
 * finding no user, end the tutorial through completeTeaching.
 */
import java.util.Vector;

public final class TeachingActionBar extends BaseItem implements Runnable, EventHandler, ActionSource2 {
    private FavoriteKey eventKey;
    private final String startLabel;
    private final String fireLabel;
    private final String finishLabel;
    /**
     * The tutorial step, from 0 to 5, read and advanced by run, handleKey and onCommand.
     */
    private byte state;
    /**
     * Counts scripted presses in the current direction, with the sign giving the direction; run
     * flips it to produce the back-and-forth demonstration.
     */
    private int direction;
    /**
     * The time the user entered state 3, used to wait three seconds before showing the finish
     * text.
     */
    private long startTime;
    private Form2 arrowPanel;
    private TextLabel leftButton;
    private ByteUtils centerLabel;
    private TextLabel rightButton;
    private CarouselWidget carousel;
    private Item2 userCell;
    private UserListItem currentUser;
    private MessageDialog dialog;
    private Command2 skipCommand;
    private Command2 downloadSkipCommand;
    private boolean showSkip;

    public TeachingActionBar() {
        super("TeachingActionBar", new Form2(new BoxLayout(2)), true);
        AppController app = AppController.getInstance();
        this.startLabel = app.getStringById(611);
        this.fireLabel = app.getStringById(612);
        this.finishLabel = app.getFormattedString(613, new String[]{app.getStringById(429)});
        this.state = 0;
        this.direction = 1;
        // The config key "leading.show-slip", true by default, decides whether the skip commands
        // are offered at all.
        this.showSkip = Config.getBoolean("leading.show-slip", true);
        // The two skip commands are built with the same arguments; onCommand tells them apart by
        // identity to log whether the skip came during teaching or while waiting for users.
        this.skipCommand = new Command2(615, 1, 0, this, (byte) 0);
        this.downloadSkipCommand = new Command2(615, 1, 0, this, (byte) 0);
    }

    public final void buildContent() {
        Form2 bar = new Form2(new BoxLayout(1));
        LayoutParams barStyle = Fonts.createSwitchStyle(0);
        bar.setStyle(barStyle);
        this.arrowPanel = new Form2(new BorderLayout());
        this.leftButton = new TextLabel(Icons.getIcon(39).rotate(270));
        this.leftButton.getLayoutParams().setMargin(4, 4, 4, 4);
        this.rightButton = new TextLabel(Icons.getIcon(39).rotate(90));
        this.rightButton.getLayoutParams().setMargin(4, 4, 4, 4);
        this.arrowPanel.add("West", this.leftButton);
        this.arrowPanel.add("East", this.rightButton);
        bar.add(this.arrowPanel);
        int arrowsWidth = this.leftButton.getWidth() + this.rightButton.getWidth();
        int arrowsHeight = Math.max(this.leftButton.getHeight(), this.rightButton.getHeight());
        // The arrow panel is sized to fit the arrows and icons 32 and 11, which later take the
        // arrows' place, so swapping icons does not change the layout.
        int width = Math.max(Math.max(arrowsWidth, Icons.getIcon(32).getWidth()), Icons.getIcon(11).getWidth());
        int height = Math.max(Math.max(arrowsHeight, Icons.getIcon(32).getHeight()), Icons.getIcon(11).getHeight());
        // horizontal margins and paddings of the bar
        int insets = barStyle.getMargin(2) + barStyle.getMargin(3) + barStyle.getPaddingFor(2) + barStyle.getPaddingFor(3);

        this.arrowPanel.setPreferredWidth(width);

        // The label gets the display width left over after the bar's horizontal insets and the
        // arrow panel.
        int labelWidth = (Display2.getInstance().getWidth() - insets) - width;
        this.centerLabel = createLabel(this.startLabel, labelWidth);
        // The fire and finish labels are built only to measure their heights; only centerLabel is
        // added, and it is given new text later.
        Item2 fireLabelView = createLabel(this.fireLabel, labelWidth);
        Item2 finishLabelView = createLabel(this.finishLabel, labelWidth);
        bar.add(this.centerLabel);
        // The bar height fits the tallest icon and the tallest of the three texts plus margins 0
        // and 1, so the bar keeps one height as the text changes.
        bar.setPreferredHeight(Math.max(height, Math.max(Math.max(this.centerLabel.getHeight(), fireLabelView.getHeight()), finishLabelView.getHeight())) + barStyle.getMargin(1) + barStyle.getMargin(0));
        this.owner.add(bar);
        this.carousel = new CarouselWidget();
        // The UserListItem class is loaded by name on first use and cached in classCache.
        this.carousel.registerActions(classCache == null ? (classCache = loadClass("UserListItem")) : classCache, UserListItem.getActionMatrix());
        Vector items = ImageManager.getList(18);
        if (!items.isEmpty()) {
            // Picks the first online user from list 18, or else its first entry. An empty list
            // leaves currentUser null, so register shows the waiting dialog and onEvent supplies
            // the user later.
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
        // Either skip command logs which one was used, then ends the tutorial.
        if (command == this.skipCommand || command == this.downloadSkipCommand) {
            if (command == this.skipCommand) {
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
        // The event ids this handler is registered for; onMessage reacts to 20 and 22.
        return new int[]{18, 20, 22};
    }

    public final Command2[] getCommands() {
        if (this.showSkip) {
            return new Command2[]{this.skipCommand};
        }
        return null;
    }

    public final void onEvent(int type, int cmdType, int arg2, Object data) {
        // Reacts only to a user list arriving while no user is chosen, and picks with the same
        // rule as buildContent: the first online user, else the first entry.
        if (cmdType == 1 && this.currentUser == null && (data instanceof Object[])) {
            Object[] users = (Object[]) data;
            for (int index = 0; index < users.length && this.currentUser == null; index++) {
                UserListItem item = (UserListItem) users[index];
                if (item.user.isOnline()) {
                    this.currentUser = item;
                }
            }
            if (users.length > 0 && this.currentUser == null) {
                this.currentUser = (UserListItem) users[0];
            }
            // Closes the waiting dialog from register if it is still open.
            if (!(this.dialog == null || this.dialog.isClosed())) {
                this.dialog.close();
            }
            // With a user found, the tutorial starts by calling run at the current state; with
            // none, it logs the error and ends.
            if (this.currentUser != null) {
                run();
                return;
            }
            trackEvent("error-no-user");
            completeTeaching();
        }
    }

    public final void onMessage(int type, Object data) {
        boolean matches = false;
        if (this.currentUser != null) {
            switch (type) {
                case 20:
                    // Type 20 carries a profile compared with the shown user; type 22 carries a
                    // user id.
                    matches = ((UserProfile) data).equals(this.currentUser.user);
                    break;
                case 22:
                    matches = this.currentUser.user.id.equals(data);
                    break;
            }
        }
        if (matches && this.userCell != null) { // else the first step has yet to show the user
            // The refreshed view replaces the old cell at the same place in its parent and becomes
            // the new userCell.
            Item2 view = new ListCell().create(this.currentUser, 0, true);
            this.userCell.getParent().replace(this.userCell, view);
            this.userCell = view;
            this.userCell.getParent().revalidate();
        }
    }

    public final void register() {
        super.register();
        // A known user in state 0 starts run after one second. Otherwise, with no user yet or a
        // state past 0, waiting dialog 614 is shown, with the download-skip command when showSkip
        // is set.
        if (this.state == 0 && this.currentUser != null) {
            AppController.schedule2(this, 1000L);
            return;
        }
        this.dialog = DialogBuilder.newCommandDialog(AppController.getInstance().getStringById(614), this.showSkip ? new Command2[]{this.downloadSkipCommand} : null);
        DialogBuilder.showDialog(this.dialog, false);
    }

    public final void run() {
        switch (this.state) {
            case 0:
                // The user cell is added as passive, together with the carousel. The state then
                // moves to 1 and the timer keeps running.
                this.userCell = new ListCell().create(this.currentUser, 0, true);
                this.userCell.setPassive(true);
                this.owner.add(this.userCell);
                this.owner.add(this.carousel);
                this.carousel.setItem(this.currentUser);
                this.owner.revalidate();
                this.state = 1;
                AppController.schedule2(this, 1000L);
                trackEvent("left-right");
                return;
            case 1:
                TextLabel pressedButton;
                Bitmap pressedIcon;
                int key;
                // Press step: with a positive direction the right arrow is shown pressed and key 5
                // is sent to the carousel; otherwise the left arrow is shown pressed and key 2 is
                // sent.
                if (this.direction > 0) {
                    pressedButton = this.rightButton;
                    pressedIcon = Icons.getIcon(38).rotate(90);
                    key = 5;
                } else {
                    pressedButton = this.leftButton;
                    pressedIcon = Icons.getIcon(38).rotate(270);
                    key = 2;
                }
                pressedButton.setIcon(pressedIcon);
                pressedButton.repaint();
                this.carousel.handleKey(key);
                this.state = 2;
                AppController.schedule2(this, 1000L);
                return;
            case 2:
                TextLabel releasedButton;
                Bitmap releasedIcon;
                // Release step. Tracing direction: 1, then 2, then 3 becomes -1; next -2, then -3
                // becomes 1. This gives two right presses, then two left presses, repeating.
                if (this.direction > 0) {
                    releasedButton = this.rightButton;
                    releasedIcon = Icons.getIcon(39).rotate(90);
                    this.direction++;
                    if (this.direction % 3 == 0) {
                        this.direction = -1;
                    }
                } else {
                    releasedButton = this.leftButton;
                    releasedIcon = Icons.getIcon(39).rotate(270);
                    this.direction--;
                    if (this.direction % 3 == 0) {
                        this.direction = 1;
                    }
                }
                releasedButton.setIcon(releasedIcon);
                releasedButton.repaint();
                this.state = 1;
                AppController.schedule2(this, 1000L);
                return;
            case 3:
                // Three seconds after the user's press, the left button shows icon 11, the label
                // shows the finish text, the state becomes 4 and the carousel selects viewProfile.
                // No further run is scheduled. Before that, run checks again every second.
                if (System.currentTimeMillis() - this.startTime > 3000) {
                    this.leftButton.setIcon(Icons.getIcon(11));
                    this.leftButton.repaint();
                    this.centerLabel.clear();
                    this.centerLabel.setText(this.finishLabel, (byte) 2);
                    this.centerLabel.repaint();
                    this.state = 4;
                    this.carousel.selectItem(ActionMenuHandler.viewProfile);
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
                // A real arrow press during the demonstration moves to state 3, with a single
                // centred icon 32 and the fire text. Because the state is below 4, the key also
                // reaches the carousel.
                if (this.state == 2 || this.state == 1) {
                    this.state = 3;
                    trackEvent("fire");
                    this.arrowPanel.removeAll();
                    this.leftButton.setIcon(Icons.getIcon(32));
                    this.arrowPanel.add("Center", this.leftButton);
                    this.arrowPanel.repaint();
                    this.centerLabel.clear();
                    this.centerLabel.setText(this.fireLabel, (byte) 2);
                    this.centerLabel.repaint();
                    this.startTime = System.currentTimeMillis();
                }
                // From state 4 on, arrow keys are consumed and no longer move the carousel.
                if (this.state >= 4) {
                    return true;
                }
                break;
            case 8:
                // In state 4, key 8 marks the tutorial done and stacks the default page, the
                // search results and the shown user's profile. It queues a hint dialog for when
                // the search screen appears and moves to state 5. Key 8 is consumed in every
                // state.
                if (this.state == 4) {
                    trackEvent("profile");
                    Preferences.getInstance().put("user.", "leadingDone", "yes");
                    Preferences.getInstance().save("user.");
                    FamiliarSearchScreen searchScreen = new FamiliarSearchScreen(SearchParamsForm.toParams(ImageManager.getInstance().getSearchFilter()), "SearchResult");
                    UserInfoScreen profileScreen = new UserInfoScreen(this.currentUser.user, false);
                    AppController.getInstance().startupScreen.showScreens(new BaseItem[]{new DefaultPage(), searchScreen, profileScreen}, true);
                    Command2 okCommand = new Command2(4, 0, this);
                    // The hint joins strings 617 and 605 on separate lines.
                    String text = AppController.getInstance().getStringById(617).concat("\n").concat(AppController.getInstance().getStringById(605));
                    MessageDialog hintDialog = new MessageDialog(text, new Command2[]{okCommand}, null, true);
                    AppController.getInstance().startupScreen.setOnShown(searchScreen, new ActionTask(hintDialog, 0, false));
                    DialogBuilder.showInfo(AppController.getInstance().getStringById(616));
                    this.state = 5;
                }
                return true;
        }
        return this.carousel.handleKey(keyCode);
    }

    protected final int getPriority() {
        return -1;
    }

    private void trackEvent(String event) {
        StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
        // The stats record key is fetched on the first event and reused afterwards.
        if (this.eventKey == null) {
            this.eventKey = stats.getRecord(AppController.userActionStat);
        }
        stats.logEvent(this.eventKey, "teaching.".concat(event));
    }

    /**
     * Marks the tutorial done in the "user." preferences, then opens the default page with the
     * search results on top and shows info 605.
     */
    private static void completeTeaching() {
        Preferences.getInstance().put("user.", "leadingDone", "yes");
        Preferences.getInstance().save("user.");
        FamiliarSearchScreen searchScreen = new FamiliarSearchScreen(SearchParamsForm.toParams(ImageManager.getInstance().getSearchFilter()), "SearchResult");
        AppController.getInstance().startupScreen.showScreens(new BaseItem[]{new DefaultPage(), searchScreen}, true);
        DialogBuilder.showInfo(AppController.getInstance().getStringById(605));
    }

    private static Class classCache;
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
