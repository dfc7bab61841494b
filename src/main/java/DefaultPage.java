/*
 * Builds and runs a home page with three parts: a status strip at the top, a content panel driven
 * by a PageController in the middle, and a footer grid of tiles below. The status strip holds a
 * one-line status text and a link that opens the status editor. The footer has six tiles in two
 * rows of three, plus a seventh advert tile that can be appended later. The tiles live in the
 * shared tabs vector: findTab looks one up by tabId and indexOfTab by position, and arrangeTabs
 * derives margins and arrow-key neighbours from position. buildContent must run before register,
 * the event handlers, or the commands that use pageController, feedPane and footerPanel. After
 * that, register, onEvent and onMessage refresh tile labels, tile activation calls openTab, and
 * run() rotates the advert text on a repeating timer.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class DefaultPage extends BaseItem implements ActionSource, ResultCallback, ItemListener, Runnable, EventHandler, ActionSource2 {
    /**
     * Evaluated once at class load: any "advertising.count" above zero enables the advert tile
     * (the default is 10), while zero or a negative value disables it everywhere below.
     */
    private static final boolean advertisingEnabled = Config.getInt("advertising.count", 10) > 0;
    private PageController pageController;
    /**
     * Holds the tiles in insertion order, ids 0–5 at positions 0–5 and the advert tile (id 6) at
     * position 6 when present, so a tile's position always equals its tabId.
     */
    private Vector tabs = new Vector();
    private ByteUtils feedPane;
    private Button searchBox;
    /**
     * Tile whose id is used by content-panel taps, getFrame and expand/collapse in
     * register/unregister; it starts as tile 1 or tile 4 and changes on focus or tap.
     */
    private TitledPanel selectedTab;
    private Form2 footerPanel;
    private Form2 contentPanel;
    private Command2 leftMenuItem;
    private Command2 rightMenuItem;

    public DefaultPage() {
        super("Preview", new Form2(new BorderLayout()), false);
    }

    /**
     * Dereferences pageController and selectedTab without a null check, so buildContent must have
     * run first; the controller is paused and the tile collapsed before the base class
     * unregisters.
     */
    public final void unregister() {
        this.pageController.pause();
        this.selectedTab.setExpanded(false);
        super.unregister();
    }

    public final void dispose() {
        super.dispose();
        this.pageController.destroy();
    }

    /**
     * Order matters here: the status strip and footer are sized before the content height is
     * derived from them, and the PageController is created only after that height is set.
     */
    public final void buildContent() {
        this.owner.setStyleName("DefaultPageContent");
        this.owner.setStyle(Fonts.createDefaultStyle());

        Form2 contentForm = new Form2(new BorderLayout());
        Display2 display = Display2.getInstance();
        int sizeClass = display.getSizeClass();

        Form2 statusPane = new Form2(new BorderLayout());
        statusPane.setStyleName("StatusPane");
        statusPane.setStyle(Fonts.createStatusStyle());
        statusPane.setFocusStyle(Fonts.createStatusStyle());
        statusPane.setPressedStyle(Fonts.createStatusStyle());
        // The same layer, this page, is set on the normal, selected and pressed style objects, so
        // all three states of the status strip use it.
        LayoutParams[] boundsTargets = {statusPane.getLayoutParams(), statusPane.getSelectedStyle(), statusPane.getPressedStyle()};
        for (int i = 0; i < boundsTargets.length; i++) {
            boundsTargets[i].setLayer(this);
        }

        // The default height is 27; size classes 0, 10 and 20 use 14, and every other class keeps
        // 27 until the cap applied after the feed is added.
        int panelHeight = 27;
        switch (Display2.getInstance().getSizeClass()) {
            case 0:
                panelHeight = 14;
                break;
            case 10:
                panelHeight = 14;
                break;
            case 20:
                panelHeight = 14;
                break;
        }
        statusPane.setHeight(panelHeight);

        this.searchBox = DialogBuilder.createStatusLink();
        this.searchBox.addListener(this);
        statusPane.add("East", this.searchBox);
        // The status link takes initial focus inside the strip.
        statusPane.setFocusedItem(this.searchBox);

        this.feedPane = new ByteUtils();
        this.feedPane.setMaxLines(1);
        // The feed gets whatever width the link and the first style's spacing leave, e.g. display
        // 240 − link 60 − margins 2 and 2 − padding 4 = 172.
        int feedWidth = display.getWidth() - this.searchBox.getWidth()
                - boundsTargets[0].getMargin(2)
                - boundsTargets[0].getMargin(3)
                - boundsTargets[0].getPaddingFor(2);
        this.feedPane.setWidth(feedWidth);
        statusPane.add("Center", this.feedPane);

        // This clamps to getPanelHeight; size class 20 is always forced to it, even upward. For
        // example, class 20 starts at 14 and becomes 20 (27 on touch), class 0 keeps 14 under a
        // cap of 16, and an unlisted non-touch class drops from 27 to 20.
        int maxHeight = getPanelHeight();
        if (statusPane.getHeight() > maxHeight) {
            statusPane.setHeight(maxHeight);
        } else if (sizeClass == 20) {
            statusPane.setHeight(maxHeight);
        }

        // Centres the single text line vertically, e.g. a strip of 20 with a feed of 12 gives 4; a
        // feed taller than the strip yields a negative padding.
        int topPadding =
                (statusPane.getHeight() - this.feedPane.getHeight()) / 2;
        LayoutParams[] paddedTargets = {this.feedPane.getLayoutParams(), this.feedPane.getSelectedStyle(), this.feedPane.getPressedStyle()};
        for (int i = 0; i < paddedTargets.length; i++) {
            paddedTargets[i].setPaddingAt(0, topPadding);
        }

        contentForm.add("North", statusPane);
        AppController app = AppController.getInstance();
        // Tiles are created with ids 0–5 in order, so each tile's vector position matches its
        // tabId.
        this.tabs.addElement(
                new TitledPanel(this, 94, 513, 0));
        this.tabs.addElement(
                new TitledPanel(this, 95, 514, 1));
        this.tabs.addElement(
                new TitledPanel(this, 96, 515, 2));
        this.tabs.addElement(
                new TitledPanel(this, 98, 517, 3));
        this.tabs.addElement(
                new TitledPanel(this, 601, 601, 4));
        this.tabs.addElement(
                new TitledPanel(this, 99, 518, 5));

        // These labels are placeholders from the string table; register replaces them with the
        // counted labels from updateTabLabel.
        findTab(0).setMessage(app.getStringById(101));
        findTab(2).setMessage(app.getStringById(102));
        findTab(3).setMessage(app.getStringById(603));
        // Initial friends counts come from the sizes of lists 13 and 14, with no repaint, because
        // the page is not shown yet.
        setOnlineCounts(ImageManager.listOf(13).size(), ImageManager.listOf(14).size(), false);

        for (int i = 0; i < this.tabs.size(); i++) {
            if (i != 6 || sizeClass == 0) {
                ((TitledPanel)this.tabs.elementAt(i)).setLabelStyle(Config.tabStyleFor(sizeClass));
            }
        }

        // Tile 1 opens first unless search is configured as the default, in which case tile 4
        // does; the same value seeds the PageController.
        int initialTab = 1;
        if (Config.isSearchDefault()) {
            initialTab = 4;
        }
        this.selectedTab = findTab(initialTab);

        this.footerPanel = new Form2(new BoxLayout(2));
        // Both rows use this one 1×3 GridLayout instance, and each row takes three tiles in id
        // order.
        GridLayout gridLayout = new GridLayout(1, 3);
        Form2 topRow = new Form2(gridLayout);
        topRow.add(findTab(0));
        topRow.add(findTab(1));
        topRow.add(findTab(2));
        Form2 bottomRow = new Form2(gridLayout);
        bottomRow.add(findTab(3));
        bottomRow.add(findTab(4));
        bottomRow.add(findTab(5));
        this.footerPanel.add(topRow);
        this.footerPanel.add(bottomRow);
        // the tiles take the whole width of the page (rows without padding): their two lines fit them
        this.footerPanel.setStyle(Fonts.createDefaultStyle());
        topRow.setStyle(Fonts.createDefaultStyle());
        bottomRow.setStyle(Fonts.createDefaultStyle());

        // Must run after all six tiles exist, since neighbours are looked up by id through
        // findTab.
        arrangeTabs();
        contentForm.add("South", this.footerPanel);

        Form2 paddedContent = new Form2(new PaddedLayout());
        paddedContent.add(contentForm);
        this.owner.add("Center", paddedContent);

        this.contentPanel = new Form2(new PaddedLayout());
        // The content panel gets the leftover screen height, e.g. 320 − strip 20 − footer 60 −
        // header 30 − command bar 30 = 180.
        int availableHeight = display.getHeight()
                - statusPane.getHeight()
                - this.footerPanel.getHeight()
                - app.startupScreen.getHeader().getHeight()
                - app.startupScreen.commandBar.getHeight();
        this.contentPanel.setHeight(availableHeight);
        this.pageController = new PageController(this.contentPanel, initialTab);
        this.pageController.start();

        contentForm.add("Center", this.contentPanel);
        app.startupScreen.commandBar.refresh();
    }

    public final String getName() {
        return this.pageController.getTitle();
    }

    /**
     * pageController may still be null here, so it is guarded; feedPane is not guarded and
     * requires buildContent to have run.
     */
    public final void register() {
        if (this.pageController != null) {
            this.pageController.resume();
        }

        refreshFeed();

        // The size check keeps a second advert tile from being appended when the page is
        // registered again.
        if (advertisingEnabled && ImageManager.listOf(12).size() > 0
                   && this.tabs.size() < 7) {
            addAdTab();
        }

        updateTabLabel(3);
        updateTabLabel(0);
        updateTabLabel(2);
        // Passes false because every tile is repainted in the loop below anyway.
        refreshOnlineCounts(false);
        this.selectedTab.setExpanded(true);

        for (int i = 0; i < this.tabs.size(); i++) {
            ((TitledPanel)this.tabs.elementAt(i)).repaint();
        }

        super.register();
    }

    /**
     * Cap for the status strip height: 16 for size classes 0 and 10, 27 for class 30 and for touch
     * screens in any other class, and 20 otherwise.
     */
    private static int getPanelHeight() {
        Display2 display = Display2.getInstance();
        switch (display.getSizeClass()) {
            case 0:
            case 10:
                return 16;
            case 30:
                return 27;
            default:
                if (display.isTouchScreen()) {
                    return 27;
                }
                return 20;
        }
    }

    /**
     * Matches on tabId, not position; it returns null when no tile has the id, e.g. id 6 before
     * the advert tile is added, which the advert checks rely on.
     */
    private TitledPanel findTab(int index) {
        int count = this.tabs.size();

        for (int i = 0; i < count; i++) {
            TitledPanel tab = (TitledPanel)this.tabs.elementAt(i);
            if (index == tab.tabId) {
                return tab;
            }
        }

        return null;
    }

    /**
     * Recomputes margins, arrow-key neighbours and layers for every tile. It runs at build time,
     * after the advert tile is appended, and through rearrangeTabs.
     */
    private void arrangeTabs() {
        Action sideAction = new Action(22);
        Action adAction = new Action(23);
        int count = this.tabs.size();

        for (int i = 0; i < count; i++) {
            TitledPanel tab = (TitledPanel)this.tabs.elementAt(i);
            int tabIndex = indexOfTab(tab);
            int adTab = tab.tabId == 6 ? 1 : 0;
            boolean topRow = tabIndex / 3 == 0;
            boolean rightColumn = tabIndex % 3 == 2;
            // The four margin values: the first is 0 only for the advert tile; the second is 0 on
            // the first row; the third is always 1; the fourth is 1 for the advert tile or the
            // third column. Position 4 gives (1,1,1,0), position 2 gives (1,0,1,1) and the advert
            // tile gives (0,1,1,1).
            int topMargin = adTab != 0 ? 0 : 1;
            int bottomMargin = topRow ? 0 : 1;
            int rightMargin = adTab != 0 || rightColumn ? 1 : 0;
            tab.getLayoutParams().setMargin(topMargin, bottomMargin, 1, rightMargin);
            tab.getSelectedStyle().setMargin(topMargin, bottomMargin, 1, rightMargin);
            tab.getPressedStyle().setMargin(topMargin, bottomMargin, 1, rightMargin);

            // Keyboard navigation targets
            int right;
            int left;
            int up;
            int down;
            // With six tiles, neighbours wrap modulo the count. Position 0 gets right 1, left 5
            // and up/down 3; position 1 gets up/down 4, so up and down always reach the tile in
            // the other row.
            if (count <= 6) {
                right = (tabIndex + 1) % count;
                left = (tabIndex + count - 1) % count;
                up = (tabIndex + count - 3) % count;
                down = (tabIndex + 3) % count;
            } else {
                // With the advert tile present, a fixed table applies. First-row tiles move to the
                // tile below for both up and down, and second-row tiles go up to the tile above
                // and down to the advert tile. The advert tile goes down to tile 1, up to tile 4,
                // and left/right to itself.
                switch (i) {
                    case 0:
                        right = i + 1;
                        left = 5;
                        up = down = i + 3;
                        break;
                    case 1:
                        right = i + 1;
                        left = i - 1;
                        up = down = i + 3;
                        break;
                    case 2:
                        right = i + 1;
                        left = i - 1;
                        down = up = i + 3;
                        break;
                    case 3:
                        right = i + 1;
                        left = i - 1;
                        up = i - 3;
                        down = 6;
                        break;
                    case 4:
                        right = i + 1;
                        left = i - 1;
                        up = i - 3;
                        down = 6;
                        break;
                    case 5:
                        right = 0;
                        left = i - 1;
                        up = i - 3;
                        down = 6;
                        break;
                    default:
                        down = 1;
                        up = 4;
                        left = 6;
                        right = 6;
                        break;
                }
            }

            // Neighbours are computed as positions but looked up by tabId; this resolves correctly
            // only because each tile's id equals its position.
            tab.setRightNeighbor(findTab(right));
            tab.setLeftNeighbor(findTab(left));
            tab.setUpNeighbor(findTab(up));
            tab.setDownNeighbor(findTab(down));
        }

        Action mainAction = new Action(19);

        // The active tile gets its own new Action(20). Otherwise position 6 shares adAction,
        // positions 3–5 share sideAction and positions 0–2 share mainAction.
        for (int i = 0; i < this.tabs.size(); i++) {
            TitledPanel tab = (TitledPanel)this.tabs.elementAt(i);
            LayoutParams params = tab.getLayoutParams();

            if (tab.isActive()) {
                params.setLayer(new Action(20));
            } else if (i == 6) {
                params.setLayer(adAction);
            } else if (i >= 3) {
                params.setLayer(sideAction);
            } else {
                params.setLayer(mainAction);
            }
        }
    }

    protected final int[] getEventIds() {
        return new int[]{20, 13, 14, 3, 4, 11, 2, 17, 12};
    }

    /**
     * Events 2 and 17 recount the tile fed by lists 2 and 17, event 11 updates the unread count,
     * event 12 appends the advert tile once, and events 13/14 recount online friends with a
     * repaint. Other subscribed ids do nothing here.
     */
    public final void onEvent(int event, int param1, int param2, Object data) {
        switch (event) {
            case 2:
            case 17:
                updateTabLabel(2);
                findTab(2).repaint();
                return;
            case 11:
                updateTabLabel(0);
                findTab(0).repaint();
                return;
            case 12:
                if (advertisingEnabled && findTab(6) == null) {
                    addAdTab();
                    // The footer is revalidated because the advert tile was added to it after
                    // layout.
                    footerPanel.revalidate();
                }
            default:
                break;
            case 13:
            case 14:
                refreshOnlineCounts(true);
                return;
        }
    }

    /**
     * Only a type-20 message whose UserProfile id equals the current user's id refreshes the
     * status text and tile 3; profiles of other users are ignored.
     */
    public final void onMessage(int type, Object payload) {
        switch (type) {
            case 20:
                UserProfile profile = (UserProfile)payload;
                if (ImageManager.getInstance().getCurrentUser().id.equals(profile.id)) {
                    if (this.feedPane != null) {
                        refreshFeed();
                    }

                    updateTabLabel(3);
                    findTab(3).repaint();
                }
            default:
                break;
        }
    }

    /**
     * Each call schedules another repeating timer, so callers first check that no advert tile
     * exists. The period comes from config in milliseconds (default 30000), and a non-numeric
     * value makes parseLong throw NumberFormatException.
     */
    private void addAdTab() {
        TitledPanel adTab = new TitledPanel(this, 100, 519, 6);
        this.tabs.addElement(adTab);
        refreshAd();

        // The advert tile goes straight into the vertical footer box as a third child beneath the
        // two grid rows.
        this.footerPanel.add(findTab(6));
        arrangeTabs();
        long delay = Long.parseLong(Config.getString("ad.update-preiod", "30000"));
        AppController.scheduleRepeating(this, delay, delay);
    }

    /**
     * Picks a random entry of list 12 and replaces tile 6's text with its label in style 1; an
     * empty list leaves the old text. Tile 6 must already exist.
     */
    private void refreshAd() {
        Vector banners = ImageManager.listOf(12);

        if (banners.size() > 0) {
            MenuEntry selected = (MenuEntry) banners.elementAt(
                    (new Random()).nextInt(banners.size()));
            TitledPanel.primaryTextOf(findTab(6)).clear();
            TitledPanel.primaryTextOf(findTab(6)).appendStyled(selected.label, (byte)1);
        }
    }

    /**
     * Timer callback: a repaint happens only while the advert tile is attached to a parent, though
     * the text is refreshed either way.
     */
    public final void run() {
        TitledPanel adTab;
        if (advertisingEnabled && (adTab = findTab(6)) != null) {
            refreshAd();
            if (adTab.getParent() != null) {
                adTab.repaint();
            }
        }
    }

    private void refreshOnlineCounts(boolean animate) {
        ImageManager manager = ImageManager.getInstance();
        int online = manager.selectedCount();
        // Offline is derived rather than counted, e.g. 50 friends with 12 selected gives 12 online
        // and 38 offline.
        int offline = ImageManager.getInstance().getCurrentUser().getFriendCount() - online;
        setOnlineCounts(online, offline, animate);
    }

    private void setOnlineCounts(int online, int offline, boolean animate) {
        TitledPanel friendsTab = findTab(1);
        // With 12 and 38 this produces "*online* 12  *offline* 38", with two spaces between the
        // halves.
        friendsTab.setMessage("*online*".concat(" ").concat(String.valueOf(online)).concat("  ").concat("*offline*").concat(" ").concat(String.valueOf(offline)));

        if (animate) {
            friendsTab.repaint();
        }
    }

    protected final EventHandler getListener() {
        return this;
    }

    /**
     * Replaces the strip text with the current user's status text in style 1 and repaints it.
     */
    private void refreshFeed() {
        this.feedPane.clear();
        this.feedPane.appendStyled(ImageManager.getInstance().getCurrentUser().getStatusText(), (byte)1);
        this.feedPane.repaint();
    }

    /**
     * Only types 0, 2 and 3 change a label; any other value is ignored.
     */
    private void updateTabLabel(int type) {
        if (this.tabs == null) {
            return;
        }

        AppController app = AppController.getInstance();

        switch (type) {
            case 0:
                int messageCount = Config.getUnreadCount();
                findTab(0).setMessage(
                        app.getStringById(101)
                                .concat(" ").concat(String.valueOf(messageCount)));
                break;
            case 2:
                int noticeCount = 0;
                long now = System.currentTimeMillis();
                Vector notices = ImageManager.listOf(2);

                int i;
                for (i = 0; i < notices.size(); ++i) {
                    ReminderScreen notice = (ReminderScreen) notices.elementAt(i);
                    // A notice counts if its local start time is under an hour (3600000 ms) old,
                    // unless it is a type-2 notice from the current user. A 30-minute-old notice
                    // from another user counts; a 30-minute-old type-2 notice from oneself does
                    // not.
                    if (now - Config.toLocalTime(notice.startTime) < 3600000L
                           && (!notice.user.id.equals(ImageManager.getInstance().getCurrentUser().id)
                               || notice.type != 2)) {
                        ++noticeCount;
                    }
                }

                int guestCount = 0;
                notices = ImageManager.listOf(17);

                for (i = 0; i < notices.size(); ++i) {
                    LongKeyItem notice = (LongKeyItem) notices.elementAt(i);
                    // With no recorded check time (0), guests from the last hour count. Otherwise
                    // only those stamped strictly after lastCheckTime count, so an equal timestamp
                    // is excluded.
                    if (GuestsScreen.lastCheckTime == 0L) {
                        if (now - notice.timeStamp < 3600000L) {
                            ++guestCount;
                        }
                    } else if (GuestsScreen.lastCheckTime - notice.timeStamp < 0L) {
                        ++guestCount;
                    }
                }

                String eventLabel = String.valueOf(noticeCount + guestCount);
                findTab(2).setMessage(app.getStringById(102)
                        .concat(" ").concat(eventLabel));
                break;
            case 3:
                int rating;
                String label;
                // A score of zero or below shows string 105 instead of the number.
                if ((rating = ImageManager.getInstance().getCurrentUser().getScore()) <= 0) {
                    label = app.getStringById(105);
                } else {
                    label = String.valueOf(rating);
                }

                findTab(3).setMessage(app.getStringById(603)
                        .concat(" ").concat(label));
                break;
        }
    }

    /**
     * Fresh command objects are made on every call and stored, so onCommand matches by identity
     * only against the most recently returned pair. In right-to-left mode the two positions are
     * swapped.
     */
    public final Command2[] getCommands() {
        this.leftMenuItem = new Command2(
                18, AppController.rightToLeft ? 1 : 0, this);
        boolean hosted = Config.isHostedMode();
        this.rightMenuItem = new Command2(hosted ? 19 : 10,
                                          AppController.rightToLeft ? 0 : 1, this);

        return new Command2[]{this.leftMenuItem, this.rightMenuItem};
    }

    /**
     * The menu differs only outside hosted mode in the full version, which adds settingsItem.
     * Hosted and demo modes share the same eight entries.
     */
    public final void onCommand(ActionEvent e, Command2 command) {
        if (command == this.leftMenuItem) {
            MainMenu menu;
            if (!Config.isHostedMode()) {
                if (AppController.isDemoVersion()) {
                    menu = new MainMenu(true,
                            new Message[]{
                                    MainMenu.searchItem,
                                    MainMenu.photoItem,
                                    MainMenu.profileMenuItem,
                                    MainMenu.buyMenuItem,
                                    MainMenu.inviteItem,
                                    MainMenu.shopItem,
                                    MainMenu.adsItem,
                                    MainMenu.helpItem});
                } else {
                    menu = new MainMenu(true,
                            new Message[]{
                                    MainMenu.searchItem,
                                    MainMenu.photoItem,
                                    MainMenu.profileMenuItem,
                                    MainMenu.buyMenuItem,
                                    MainMenu.settingsItem,
                                    MainMenu.inviteItem,
                                    MainMenu.shopItem,
                                    MainMenu.adsItem,
                                    MainMenu.helpItem});
                }
            } else {
                menu = new MainMenu(true,
                        new Message[]{
                                MainMenu.searchItem,
                                MainMenu.photoItem,
                                MainMenu.profileMenuItem,
                                MainMenu.buyMenuItem,
                                MainMenu.inviteItem,
                                MainMenu.shopItem,
                                MainMenu.adsItem,
                                MainMenu.helpItem});
            }

            AppController.getInstance().startupScreen.showPopup(menu);
        }

        if (command == this.rightMenuItem) {
            // In hosted mode the right command exits the application instead of opening the status
            // editor.
            if (Config.isHostedMode()) {
                Display2.getInstance().exitApp();
            } else {
                DialogBuilder.showStatusEditor();
            }
        }

    }

    public final Item2 getFrame() {
        return this.selectedTab;
    }

    /**
     * Consumed events are dropped. A tap on the status link opens the editor. On touch devices any
     * tile tap opens that tile, but with keys only the active tile opens; either way the tile is
     * expanded. Taps inside the content panel reopen the selected tile.
     */
    public final void onUpdate(ActionEvent e) {
        if (e.isConsumed()) {
            return;
        }
        if (e.getSource().equals(searchBox)) {
            selectedTab.clearFocus();
            DialogBuilder.showStatusEditor();
            return;
        }

        if (e.getSource() instanceof TitledPanel) {
            TitledPanel sourceTab = (TitledPanel) e.getSource();

            if (Display2.isTouchDevice() || sourceTab.isActive()) {
                int i = indexOfTab(sourceTab);
                this.selectedTab = sourceTab;
                openTab(i);
            }

            sourceTab.setExpanded(true);
        } else if (this.contentPanel.contains(e.getX(), e.getY())) {
            openTab(this.selectedTab.tabId);
        }
    }

    public final boolean keyPressed(int keyCode) {
        // The pound key is consumed on press and repeat, and acts only on release, so holding it
        // opens the status editor once.
        if (keyCode == Canvas.KEY_POUND) {
            return true;
        } else {
            return super.keyPressed(keyCode);
        }
    }

    public final boolean keyReleased(int keyCode) {
        if (keyCode == Canvas.KEY_POUND) {
            DialogBuilder.showStatusEditor();
            return true;
        } else {
            return super.keyReleased(keyCode);
        }
    }

    public final boolean keyRepeated(int keyCode) {
        if (keyCode == Canvas.KEY_POUND) {
            return true;
        }
        return super.keyRepeated(keyCode);
    }

    /**
     * Before buildContent there is no controller, so focus changes are ignored. Refocusing the
     * same tile does nothing; a different tile becomes selected and its content is shown. The item
     * must be a TitledPanel or the cast throws.
     */
    public final void onFocusGained(Item2 item) {
        if (this.pageController == null) {
            return;
        }

        if (this.selectedTab.tabId != ((TitledPanel) item).tabId) {
            this.selectedTab = (TitledPanel) item;
            this.pageController.showTab(this.selectedTab.tabId);
        }
    }

    public final void onFocusLost(Item2 item) {
        ((TitledPanel) item).setExpanded(false);
    }

    /**
     * Compares with equals and throws IndexOutOfBoundsException when the tile is not in the
     * vector.
     */
    private int indexOfTab(TitledPanel tab) {
        for (int i = 0; i < this.tabs.size(); ++i) {
            if (this.tabs.elementAt(i).equals(tab)) {
                return i;
            }
        }

        throw new IndexOutOfBoundsException();
    }

    /**
     * These caches are filled by loadClass the first time the matching tile opens and reused
     * afterwards.
     */
    private static Class firstFriendsClass;
    private static Class secondFriendsClass;
    private static Class firstEventsClass;
    private static Class secondEventsClass;
    private static Class firstRatingClass;
    private static Class secondRatingClass;

    /**
     * The argument is a tabId (equal to the position). Each case builds one screen and hands it to
     * a new ActionTask, except the multi-region case, which pushes a picker dialog and leaves
     * screen null.
     */
    private void openTab(int tabVariant) {
        BaseItem screen = null;
        switch (tabVariant) {
            case 0:
                screen = new MessagesScreen();
                break;
            case 1:
                screen = new Proxy("Friends", new Class[]{
                        firstFriendsClass == null ? (firstFriendsClass = loadClass("InvitationScreen")) : firstFriendsClass,
                        secondFriendsClass == null ? (secondFriendsClass = loadClass("OfflineFriendsScreen")) : secondFriendsClass},
                        ModeRegistry.getBackCommand());
                break;
            case 2:
                screen = new Proxy("Events", new Class[]{
                        firstEventsClass == null ? (firstEventsClass = loadClass("EventsScreen")) : firstEventsClass,
                        secondEventsClass == null ? (secondEventsClass = loadClass("GuestsScreen")) : secondEventsClass},
                        ModeRegistry.getBackCommand());
                break;
            case 3:
                boolean ratingFirst = Config.getBoolean("rating.main-tab", true);

                // "rating.main-tab" (default true) puts RatingScreen first; false puts
                // MeetingsMenu first. Both share one pair of cached classes.
                screen = new Proxy(null, ratingFirst ? new Class[]{
                        firstRatingClass == null ? (firstRatingClass = loadClass("RatingScreen")) : firstRatingClass,
                        secondRatingClass == null ? (secondRatingClass = loadClass("MeetingsMenu")) : secondRatingClass} : new Class[]{
                        secondRatingClass == null ? (secondRatingClass = loadClass("MeetingsMenu")) : secondRatingClass,
                        firstRatingClass == null ? (firstRatingClass = loadClass("RatingScreen")) : firstRatingClass},
                        ModeRegistry.getBackCommand()
                );
                break;
            case 4:
                screen = new FamiliarSearchScreen(
                        SearchParamsForm.toParams(
                                ImageManager.getInstance().getSearchFilter()),
                        "SearchResult");
                break;
            case 5:
                // No selection, or an empty selection, opens SettingsScreen; a single region opens
                // its BroadcastScreen; several regions open a picker.
                if (RegionCache.getInstance().hasSelection()) {
                    Vector regions = RegionCache.getInstance().getSelectedRegions();
                    switch (regions.size()) {
                        case 0:
                            screen = new SettingsScreen(true);
                            break;
                        case 1:
                            Region region = (Region) regions.elementAt(0);
                            screen = new BroadcastScreen(region, BroadcastScreen.optionsFor(region));
                            break;
                        default:
                            TitledPanel settingsTab = findTab(5);
                            BroadcastPicker regionPicker = new BroadcastPicker(settingsTab, this.pageController);
                            regionPicker.setX(0);
                            // The picker sits just above the settings tile, relative to the owner,
                            // e.g. tile y 280 − picker 100 − owner y 20 = 160.
                            int pickerY = settingsTab.getScreenY() - regionPicker.getTotalHeight() - this.owner.getScreenY();
                            regionPicker.setY(pickerY);
                            AppController.getInstance().startupScreen.pushDialog(regionPicker);
                            break;
                    }

                    break;
                }

                screen = new SettingsScreen(true);
                break;
            case 6:
                screen = new AdScreen();
                break;
            default:
                break;
        }

        if (screen != null) {
            new ActionTask(screen);
        }
    }

    /**
     * Parameters 8, 9 and 10 share the configured "chunk.size" (default 10); all others defer to
     * the base class.
     */
    public final int getLimit(int paramId) {
        switch (paramId) {
            case 8:
            case 9:
            case 10:
                return Config.getInt("chunk.size", 10);
            default:
                return super.getLimit(paramId);
        }
    }

    /**
     * Estimates how many images fill the list: available height minus footer and strip cap,
     * divided by the row height and rounded up, then doubled. For example, 250 − 60 − 20 = 170,
     * and 170/48 rounds up to 4, giving 8.
     */
    public final int getImagesLimit() {
        int startupHeight = AppController.getInstance().startupScreen.getContentArea().getAvailableHeight();
        int listHeight =
                startupHeight - this.footerPanel.getHeight() - getPanelHeight();
        int rowHeight = ImageManager.imageSizes[11].getHeight();

        return 2 * (int)Math.ceil((double)listHeight / (double)rowHeight);
    }

    public final void paint(Painter render, Bounds context) {
        int bgMain = 16173637;
        int bgAlt = 15721559;

        int x = context.getX();
        int y = context.getY();
        int width = context.getSize().getWidth();
        int height = context.getSize().getHeight();

        int[] oldClip = render.getClip();
        // The clip's last value is reduced by one during the fill and then restored, so the bottom
        // row is drawn afterwards by the line in the second colour.
        render.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3] - 1);
        render.drawRgbRegion(bgMain, bgAlt, x, y, width, height, false);
        render.setClip(oldClip);
        render.setColor(bgAlt);
        // The line is inset by one pixel at each end, e.g. x 0 and width 240 draw from 1 to 238 on
        // row y + height − 1.
        render.drawLine(x + 1, y + height - 1, x + width - 1 - 1, y + height - 1);
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError, an unchecked Error carrying the
     * original message.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Static package-level hook that lets other classes rerun the private arrangeTabs on a given
     * page.
     */
    static void rearrangeTabs(DefaultPage page) {
        page.arrangeTabs();
    }
}
