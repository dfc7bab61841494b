/*
 * Builds and maintains a profile screen for one user: a header with status icon, name and
 * last-seen time, an avatar with an optional gift badge, a vote rating row, detail text rows and a
 * strip of gift images. buildContent creates all the widgets and sends two requests, 31 for the
 * profile and 45 for the gifts, so it must run before refresh, register, onHide or paint, which
 * use those widgets. Gift replies come through onResult, which hops to the event thread via
 * CallbackRunner; onPresentsResponse then rebuilds the presents list and calls updatePresents.
 * onMessage handles three event ids: a changed user redraws through refresh, a photo id reloads
 * the avatar, and a gift id reloads that gift's icon. refresh rewrites the text from the user
 * object, and paint draws the green and red vote bar because the rating label's style layer is
 * this panel.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class ProfilePanel extends BaseItem implements ResultCallback, DataListener, EventHandler, ActionSource2, CancellableTask {
    /**
     * Grey style for row labels, static and so shared by every panel through labelFormat and the
     * dating-status line.
     */
    private static LayoutParams labelColor = Fonts.createComboStyle(0x5e5e5e);
    /**
     * Green and red styles for the dating-status answer, the same colours paint uses for the two
     * halves of the vote bar.
     */
    private static final LayoutParams positiveColor = Fonts.createComboStyle(0x00b500);
    private static final LayoutParams negativeColor = Fonts.createComboStyle(0xff0000);
    protected MainMenu menu;
    private TextLabel statusBadge;
    private ByteUtils headerText;
    private ByteUtils subtitleLabel;
    protected TextLabel avatarPane;
    protected Form2 photoSection;
    private Form2 textSection;
    protected Form2 presentsSection;
    public TextLabel presentsTitle;
    protected Form2 presentsContainer;
    protected Form2 headerSection;
    protected Form2 contentPanel;
    private Form2 nameRow;
    protected Button prevArrow;
    protected Button nextArrow;
    private TextLabel positiveLabel;
    private TextLabel negativeLabel;
    private TextLabel ratingBar;
    private Form2 arrowRow;
    /**
     * Position in contentPanel where refresh inserts arrowRow, taken after the photo section is
     * added so the rating row sits between the photo and the name row.
     */
    private int insertIndex;
    protected TextLabel badgeImage;
    /**
     * Gift total from the last 45 reply; onMessage compares it with the user's count to decide
     * whether to request the gifts again.
     */
    private int presentCount;
    /**
     * Photo id whose image the avatar shows; it stays null until refresh sees a photo id, and
     * while null any event 22 reloads the avatar.
     */
    private Long lastAvatarId;
    protected final UserProfile user;
    /**
     * UserEntry items from the last gift reply, in reply order; the first one supplies the badge
     * icon.
     */
    private Vector presents;
    private final TextFormat labelFormat;
    private Command2 menuCommand;
    /**
     * One-element array shared with the CommandTask of the profile request; onHide sets it to
     * false.
     */
    private boolean[] loadedFlag;
    /**
     * Menu entry built in buildMenu; onUpdate matches events by this source and opens the photo
     * viewer.
     */
    protected Message ownMenuItem;
    /**
     * Read from Config for each instance; when true the avatar gets a fixed size and oversized
     * images are centred through padding.
     */
    private boolean showAvatarCrop = Config.getBoolean("profile.avatar-crop", false);
    /**
     * When false, badgeImage is never created, so each badge access checks this flag first.
     */
    protected boolean showBadge = Config.getBoolean("profile.badge", true);

    /**
     * Shows the signed-in user's own profile.
     */
    public ProfilePanel() {
        this(ImageManager.getInstance().getCurrentUser());
    }

    private ProfilePanel(UserProfile user) {
        this("CurrentUserInfo", user, false);
    }

    protected ProfilePanel(String name, UserProfile user, boolean closable) {
        super(name, new Form2(new BorderLayout()), closable);
        this.presents = new Vector();
        this.user = user;
        labelFormat = new TextFormat();
        labelFormat.fontStyle = 2;
        labelFormat.styles[0] = ProfilePanel.labelColor;
        // buildMenu is overridable and runs inside the constructor, so an override runs before its
        // own subclass's fields are initialised.
        menu = buildMenu();
    }
    
    /**
     * onMessage has a case for each of these ids.
     */
    protected final int[] getEventIds() {
        return new int[] {
        	20,
        	22,
        	25
        };
    }
    
    public final void onEvent(int action, int eventType, int newFlags, Object payload) {}
    
    public final void onMessage(int eventType, Object payload) {
        switch (eventType) {
        case 20:
            final UserProfile changedUser = (UserProfile) payload;
            // Only changes to the shown user matter; a changed gift total triggers a new gift
            // request before the text is redrawn.
            if (user.equals(changedUser)) {
                if (presentCount != user.getPresentCount()) requestPresents();
                refresh();
                return;
            }
            break;
        case 22:
            // Once a photo id is known, only an event carrying that same id reloads the avatar;
            // before that, any event of this type does.
            if (lastAvatarId != null && !lastAvatarId.equals(payload)) break;
            updateAvatar();
            return;
        case 25:
            // Walks only the gifts that also have a label in the container; indexes line up
            // because updatePresents adds one label per gift in list order.
            for(int i = 0; i < presents.size() && i < presentsContainer.size(); ++i) {
                // When the first gift's id matches, the badge shows that gift's image; size class
                // 30 selects image kind 1 instead of 0, as in updatePresents.
                if (showBadge && presents.size() > 0 && ((UserEntry) presents.firstElement()).userId.equals(payload)) {
                    final int iconKind = (Display2.getInstance().getSizeClass() == 30) ? 1 : 0;
                    final Bitmap icon = ImageManager.getInstance().getImage((byte) iconKind, ((UserEntry) this.presents.firstElement()).userId);
                    // With no cached image the badge keeps its current state until a later event.
                    if (icon != null) {
                        this.badgeImage.setVisible(true);
                        this.badgeImage.setIcon(icon);
                        this.avatarPane.repaint();
                    }
                }
                if (((UserEntry) presents.elementAt(i)).userId.equals(payload)) {
                    final Bitmap presentImage = loadPresentImage((Long) payload);
                    ((TextLabel) presentsContainer.getItem(i)).setIcon(presentImage);
                    presentsContainer.getItem(i).repaint();
                }
            }
            break;
        }
    }
    
    protected final EventHandler getListener() {
        return this;
    }
    
    /**
     * Creates a new menu command on each call; onCommand compares by identity, so only the command
     * from the latest call opens the menu.
     */
    public Command2[] getCommands() {
        menuCommand = new Command2(18, 0, 1, this, (byte) 0);
        return new Command2[] { menuCommand, ModeRegistry.getBackCommand() };
    }

    public void onCommand(ActionEvent ae, Command2 command) {
        if (command == this.menuCommand) {
            AppController.getInstance().startupScreen.showPopup(this.menu);
        }
    }
    
    public void onUpdate(final ActionEvent ae) {
        // Choosing the own-menu entry opens the avatar in the photo viewer.
        if (ae.getSource().equals(ownMenuItem)) {
            openPage("own-menu");
            return;
        }
        final int action = ae.getGameAction();
        switch (action) {
            case Canvas.UP:
            case Canvas.DOWN:
                this.contentPanel.handleGameAction(action, null);
                // scroll keys also go through the common handling below
            default: {
                super.onUpdate(ae);
                // For action -1 the event's coordinates decide what opens: header, name row,
                // photo, text rows or gifts, checked in that order.
                if (action == -1) {
                    if (this.headerSection.contains(ae.getX(), ae.getY())) {
                        this.selectFirst();
                    } else if (this.owner.contains(ae.getX(), ae.getY())) {
                        if (this.nameRow.contains(ae.getX(), ae.getY())) {
                            DialogBuilder.showStatusEditor();
                        } else if (this.photoSection.contains(ae.getX(), ae.getY())) {
                            // Uploading a photo requires the signed-in user to be enabled;
                            // otherwise the unblock dialog appears.
                            if (ImageManager.getInstance().getCurrentUser().isEnabled()) {
                                postTask(new PhotoBrowser("photo-choose", new PhotoUploader()));
                            } else {
                                DialogBuilder.showUnblockPhoto();
                            }
                        } else if (this.textSection.contains(ae.getX(), ae.getY())) {
                            ae.consume();
                            postTask(new ProfileEditor());
                        } else if (this.presentsTitle.contains(ae.getX(), ae.getY()) || this.presentsContainer.contains(ae.getX(), ae.getY())) {
                            postTask(new OwnGiftsScreen());
                        }
                    }
                }
            }
        }
    }

    protected final void openPage(final String source) {
        // Does nothing when the user has no photo; the viewer starts with the icon already shown
        // in avatarPane.
        if (user.hasPhoto()) {
            final PhotoViewer viewer = new PhotoViewer(this.avatarPane.getIcon(), user.getPhotoId());
            postTask(viewer);
            // The logged event name is zoomIn's name, a dot and the source, so
            // openPage("own-menu") logs that name followed by ".own-menu".
            final String event = ActionMenuHandler.zoomIn.name.concat(".").concat(source);
            final StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
            final FavoriteKey key = stats.getRecord(AppController.profileStat);
            stats.logEvent(key, event);
        }
    }
    
    protected static void postTask(final Object o) {
        // The ActionTask is not kept anywhere, so any effect comes from its constructor.
        new ActionTask(o);
    }
    
    /**
     * Menu order is fixed: guest page when the config flag allows it, the own-menu entry, photo,
     * profile, account only for account type 5, black list, then gifts.
     */
    protected MainMenu buildMenu() {
        final boolean premium = (int) ImageManager.getInstance().getCurrentUser().accountType.longValue() == 5;
        final boolean showGuests = Config.getBoolean("menu.profile-guest", true);
        this.ownMenuItem = new Message(new Object[] {AppController.getInstance().getStringById(567)}, this);
        final Vector items = new Vector();
        if (showGuests) items.addElement(MainMenu.guestPageItem);
        items.addElement(this.ownMenuItem);
        items.addElement(MainMenu.photoItem);
        items.addElement(MainMenu.profileItem);
        if (premium) items.addElement(MainMenu.accountItem);
        items.addElement(MainMenu.blackListItem);
        items.addElement(MainMenu.giftsItem);
        // Copies the Vector into the array MainMenu takes, keeping the order.
        final Message[] entries = new Message[items.size()];
        for (int i = 0; i < items.size(); ++i) {
            entries[i] = (Message) items.elementAt(i);
        }
        return new MainMenu(true, entries);
    }

    public void buildContent() {
        this.contentPanel = new Form2();
        this.contentPanel.setLayout(new BoxLayout(2));
        this.contentPanel.setScrollableY(true);
        this.headerSection = new Form2(new BoxLayout(1));
        this.statusBadge = DialogBuilder.createOnlineIndicator();
        this.headerSection.setStyleName("PageTitle");
        this.headerSection.setStyle(Fonts.createSwitchStyle(0));
        this.headerSection.setFocusStyle(Fonts.createSwitchStyle(1));
        this.headerSection.setPressedStyle(Fonts.createSwitchStyle(2));
        this.headerText = new ByteUtils();
        this.headerText.setAlignment(1);
        this.headerSection.add(this.statusBadge);
        this.headerSection.add(this.headerText);
        // The header goes North in the panel body; contentPanel is added Center near the end of
        // this method.
        this.owner.add("North", this.headerSection);
        this.photoSection = new Form2(new PaddedLayout());
        final Form2 photoContainer = new Form2(new FlowLayout());
        this.avatarPane = new TextLabel();
        this.avatarPane.setStyle(Fonts.createDisabledStyle());
        this.avatarPane.setFocusStyle(Fonts.createDisabledStyle());
        this.avatarPane.setPressedStyle(Fonts.createDisabledStyle());
        if (showAvatarCrop) {
            // Only a landscape screen without touch uses 3/5 of the height; for example height 320
            // gives 192, against 213 at 2/3.
            final boolean landscape = Display2.getInstance().isLandscape() && !Display2.getInstance().isTouchScreen();
            final int h = landscape ? (Display2.getInstance().getHeight() * 3 / 5) : (Display2.getInstance().getHeight() * 2 / 3);
            this.avatarPane.setPreferredSize(new ImageSize(Display2.getInstance().getWidth(), h));
        }
        photoContainer.add(avatarPane);
        this.photoSection.add(photoContainer);
        if (showBadge) {
            // The badge starts hidden with icon 46 and becomes visible only once a gift image is
            // found.
            badgeImage = new TextLabel(Icons.getIcon(46));
            this.badgeImage.setStyle(Fonts.createBadgeStyle());
            this.badgeImage.setFocusStyle(Fonts.createBadgeStyle());
            this.badgeImage.setPressedStyle(Fonts.createBadgeStyle());
            final LayoutParams badgeLayout = this.badgeImage.getSelectedStyle();
            badgeLayout.setSpan(4);
            // Sizing the badge to its icon gives it a known width and height for the placement
            // below.
            if (badgeLayout.getIcon() != null) {
                final ImageSize imageSize = new ImageSize(badgeLayout.getIcon().getWidth(), badgeLayout.getIcon().getHeight());
                this.badgeImage.setPreferredSize(imageSize);
                this.badgeImage.setMinimumSize(imageSize);
            }
            this.badgeImage.setVisible(false);
            this.photoSection.add(badgeImage);
        }
        // Without a photo the avatar shows a text and is as tall as the larger of the badge and
        // image size 11.
        if (!user.hasPhoto()) {
            this.avatarPane.setText(AppController.getInstance().getStringById(564));
            final int minHeight = this.showBadge ? this.badgeImage.getHeight() : 0;
            final int height = ImageManager.imageSizes[11].getHeight();
            this.avatarPane.setPreferredHeight(Math.max(minHeight, height));
        }
        if (showBadge) {
            // In landscape, the badge also moves left by half the space beside an image of size 8,
            // clamped at 0; for example width 480 with image width 240 gives 120.
            int badgeOffset;
            if (Display2.getInstance().isLandscape()) {
                badgeOffset = (Display2.getInstance().getWidth() - ImageManager.imageSizes[8].getWidth()) / 2;
                if (badgeOffset < 0) {
                    badgeOffset = 0;
                }
                this.badgeImage.setX(Display2.getInstance().getWidth() - badgeOffset - this.badgeImage.getStyle().getMargin(3) - this.badgeImage.getWidth());
            }
            else {
                this.badgeImage.setX(Display2.getInstance().getWidth() - this.badgeImage.getStyle().getMargin(3) - this.badgeImage.getWidth());
            }
            // badgeOffset is reused for the vertical gap; the badge moves to the avatar's bottom
            // only when the avatar is taller than the badge.
            badgeOffset = this.avatarPane.getHeight() - this.badgeImage.getHeight();
            if (badgeOffset > 0) {
                this.badgeImage.setY(badgeOffset);
            }
        }
        this.contentPanel.add(photoSection);
        this.arrowRow = new Form2(new BorderLayout());
        (this.prevArrow = new Button(Icons.getIcon(14))).setStyle(Fonts.createArrowStyle());
        this.prevArrow.setFocusStyle(Fonts.createArrowStyle());
        this.prevArrow.setPressedStyle(Fonts.createArrowStyle());
        this.prevArrow.setAlignment(3);
        (this.nextArrow = new Button(Icons.getIcon(13))).setStyle(Fonts.createArrowStyle());
        this.nextArrow.setFocusStyle(Fonts.createArrowStyle());
        this.nextArrow.setPressedStyle(Fonts.createArrowStyle());
        this.nextArrow.setAlignment(2);
        // Arrows are focusable only on another user's profile on a touch screen, where they also
        // get link borders.
        if (user.equals(ImageManager.getInstance().getCurrentUser()) || !Display2.getInstance().isTouchScreen()) {
            this.prevArrow.setFocusable(false);
            this.nextArrow.setFocusable(false);
        }
        else {
            DialogBuilder.setLinkBorders(this.prevArrow);
            DialogBuilder.setLinkBorders(this.nextArrow);
        }
        this.arrowRow.add("West", this.prevArrow);
        this.arrowRow.add("East", this.nextArrow);
        final Form2 centerNavigation = new Form2(new BorderLayout());
        this.positiveLabel = new TextLabel();
        this.positiveLabel.setStyle(Fonts.createToggleStyle(true));
        this.negativeLabel = new TextLabel();
        this.negativeLabel.setStyle(Fonts.createToggleStyle(false));
        centerNavigation.add("West", this.positiveLabel);
        centerNavigation.add("East", this.negativeLabel);
        // the rating bar is drawn by paint()
        (this.ratingBar = new TextLabel()).getStyle().setLayer(this);
        centerNavigation.add("Center", this.ratingBar);
        this.arrowRow.add("Center", centerNavigation);
        // arrowRow is not added here; refresh inserts it at this index when there is something to
        // show.
        this.insertIndex = this.contentPanel.size();
        this.nameRow = new Form2();
        this.nameRow.setStyle(Fonts.createNameRowStyle());
        this.subtitleLabel = new ByteUtils();
        this.subtitleLabel.setAlignment(0);
        final LayoutParams layoutParams = this.nameRow.getStyle();
        // The subtitle can span the screen width less the name row's margins and padding at
        // indices 2 and 3.
        this.subtitleLabel.setMaxWidth(Display2.getInstance().getWidth() - layoutParams.getMargin(2) - layoutParams.getMargin(3) - layoutParams.getPaddingFor(2) - layoutParams.getPaddingFor(3));
        this.nameRow.add(this.subtitleLabel);
        this.contentPanel.add(this.nameRow);
        this.textSection = new Form2(new BoxLayout(2));
        this.contentPanel.add(this.textSection);
        this.presentsSection = new Form2(new BoxLayout(2));
        this.contentPanel.add(this.presentsSection);
        (this.presentsTitle = new TextLabel()).setStyleName("PageTitle");
        this.presentsTitle.setStyle(Fonts.createSwitchStyle(0));
        this.presentsTitle.setFocusStyle(Fonts.createSwitchStyle(1));
        this.presentsTitle.setPressedStyle(Fonts.createSwitchStyle(2));
        this.presentsContainer = new Form2();
        this.presentsContainer.setStyleName("PresentsContainer");
        this.presentsContainer.setStyle(Fonts.createTableStyle(0));
        this.presentsContainer.setFocusStyle(Fonts.createTableStyle(1));
        this.presentsContainer.setPressedStyle(Fonts.createTableStyle(2));
        this.owner.add("Center", this.contentPanel);
        try {
            // A fresh flag for each call; the CommandTask gets this same array, so the write in
            // onHide reaches it.
            this.loadedFlag = new boolean[] { true };
            // Request 31 with the user id; its reply goes to a CommandTask holding the user and
            // the flag, not to this panel.
            AppController.getInstance().messenger.send(new Long(31L), new Object[] { this.user.id }, new CommandTask(new Long(31L), new Object[] { this.user, this.loadedFlag, null }));
        }
        catch (final IOException ex) {
            DialogBuilder.showConnectionError();
        }
        this.requestPresents();
    }
    
    private void requestPresents() {
        try {
            // Request 45 for the user's gifts, with 6 and 0 as parameters; the reply comes back
            // through onResult.
            AppController.getInstance().messenger.send(new Long(45L), new Object[] { new Long[] { new Long(6L), new Long(0L) }, this.user.id }, this);
        }
        catch (final IOException ex) {
            DialogBuilder.showConnectionError();
        }
    }
    
    public final void onPresentsResponse(final Long command, final Object[] result) {
        // Expects result[1] to be the gift total as a Long and result[2] the gift envelopes; any
        // other command is ignored.
        if (command.longValue() == 45L) {
            this.presentCount = (int) (long) (Long) result[1];
            // The total is stored in the user too, so the next event 20 does not request the gifts
            // again unless it changes.
            this.user.setPresentCount(this.presentCount);
            final Envelope[] entries = (Envelope[]) result[2];
            // The whole list is replaced, and each envelope is converted with Painter.readSession.
            this.presents.removeAllElements();
            for (int i = 0; i < entries.length; ++i) {
                final UserEntry entry = Painter.readSession(entries[i]);
                this.presents.addElement(entry);
            }
            this.updatePresents();
        }
    }
    
    /** The reply to the gifts request (45) goes to onPresentsResponse on the event thread. */
    public final void onResult(final Long command, final Object[] result) {
        Display2.getInstance().runLater(new CallbackRunner(this, command, result));
    }

    /**
     * Cancellation and timeout leave the gift list with its last contents.
     */
    public final void onCancel() {
    }
    
    public final void onTimeout(final long errorCode) {
    }
    
    public final void register() {
        super.register();
        this.refresh();
        // Reloads when no avatar is set or the current one is narrower than size 8, for example
        // after onHide cleared it or when only the size-11 image was found.
        if (this.avatarPane.getIcon() == null || this.avatarPane.getIcon().getWidth() < ImageManager.imageSizes[8].getWidth()) {
            this.updateAvatar();
        }
    }
    
    public final void onHide() {
        // Drops the avatar bitmap to free it; loadedFlag is set in buildContent, so this method
        // requires it to have run.
        if (this.avatarPane != null) {
            this.avatarPane.setIcon(null);
        }
        this.loadedFlag[0] = false;
    }
    
    public final Item2 getFrame() {
        return null;
    }
    
    private void updateAvatar() {
        // Tries the size-8 image first and falls back to size 11; the crop step below runs only
        // when the size-8 image exists.
        Bitmap avatar = ImageManager.getInstance().getImage((byte) 8, this.lastAvatarId);
        if (avatar == null) {
        	avatar = ImageManager.getInstance().getImage((byte) 11, this.lastAvatarId);
        }
        else if (showAvatarCrop) {
            // In crop mode the pane shrinks to the image height when the image is shorter, and the
            // badge sits at its bottom above the badge's margin.
            this.avatarPane.setPreferredHeight(Math.min(avatar.getHeight(), this.avatarPane.getHeight()));
            if (this.showBadge) {
                this.badgeImage.setY(this.avatarPane.getHeight() - this.badgeImage.getHeight() - this.badgeImage.getStyle().getMargin(1));
            }
        }
        if (avatar != null) {
            this.avatarPane.setIcon(avatar);
            // Without crop, the pane and its parent take the image height, and the badge moves to
            // the bottom only when that position is positive.
            if (!showAvatarCrop) {
                this.avatarPane.getParent().setHeight(avatar.getHeight());
                this.avatarPane.setHeight(avatar.getHeight());
                if (this.showBadge) {
                    final int badgeY = this.avatarPane.getPreferredHeight() - this.badgeImage.getHeight() - this.badgeImage.getStyle().getMargin(1);
                    if (badgeY > 0) {
                        this.badgeImage.setY(badgeY);
                    }
                }
            }
            // an oversized image shows its centre part
            if (showAvatarCrop && (avatar.getWidth() > this.avatarPane.getWidth() || avatar.getHeight() > this.avatarPane.getHeight())) {
                final int w = this.avatarPane.getWidth();
                final int h = this.avatarPane.getHeight();
                // pl centres the image horizontally, and pt is non-zero only for wide images; for
                // example a 300x200 image in a 240x160 pane gives pl 30 and pt 20.
                final int pl = (avatar.getWidth() - w) / 2;
                int pt = 0;
                if (avatar.getWidth() > avatar.getHeight()) {
                    pt = (avatar.getHeight() - h) / 2;
                }
                this.avatarPane.setPadding(pl, pt, w, h);
            }
            // Re-lays out the content after the sizes change.
            this.contentPanel.revalidate();
        }
    }
    
    public void refresh() {
        final AppController app = AppController.getInstance();
        // Dating status 0 shows icon 3 and status 1 shows icon 2; any other value clears the icon.
        switch (this.user.getDatingStatus()) {
            case 0: {
                this.statusBadge.setIcon(Icons.getIcon(3));
                break;
            }
            case 1: {
                this.statusBadge.setIcon(Icons.getIcon(2));
                break;
            }
            default: {
                this.statusBadge.setIcon(null);
                break;
            }
        }
        // The labels clamp counts at zero the same way paint does.
        int positive = 0;
        int negative = 0;
        if (this.user.getPositiveVotes() > 0) {
            positive = this.user.getPositiveVotes();
        }
        if (this.user.getNegativeVotes() > 0) {
            negative = this.user.getNegativeVotes();
        }
        final int sum;
        // The rating row shows when there are votes, or on the own profile when both counts are
        // known; own counts of 0 and 0 show "0" twice and an even bar.
        if ((sum = positive + negative) > 0 || (user.equals(ImageManager.getInstance().getCurrentUser()) && user.getPositiveVotes() >= 0 && user.getNegativeVotes() >= 0)) {
            if (this.arrowRow.getParent() == null) this.contentPanel.insertAt(insertIndex, arrowRow);
            this.positiveLabel.setText(String.valueOf(positive));
            this.negativeLabel.setText(String.valueOf(negative));
            this.prevArrow.setText(null);
            this.prevArrow.setPreferredSize(null);
            this.nextArrow.setText(null);
            this.nextArrow.setPreferredSize(null);
        }
        else if (Display2.getInstance().isTouchScreen() && !user.equals(ImageManager.getInstance().getCurrentUser())) {
            if (this.arrowRow.getParent() == null) this.contentPanel.insertAt(insertIndex, arrowRow);
            this.prevArrow.setText(AppController.getInstance().getStringById(565));
            this.nextArrow.setText(AppController.getInstance().getStringById(566));
            final int maxWidth = Math.max(this.prevArrow.getWidth(), this.nextArrow.getWidth());
            this.prevArrow.setWidth(maxWidth);
            this.nextArrow.setWidth(maxWidth);
        } else if (sum == 0) {
            this.contentPanel.remove(arrowRow);
        }
        this.headerText.clear();
        // The header text may use the screen width less the status icon, its margins and the
        // padding of the icon and the header at indices 2 and 3.
        final int statusW = statusBadge.getWidth() + statusBadge.getStyle().getMargin(2) + statusBadge.getStyle().getMargin(3);
        final int padW = statusBadge.getStyle().getPaddingFor(2) + statusBadge.getStyle().getPaddingFor(3) + headerSection.getStyle().getPaddingFor(2) + headerSection.getStyle().getPaddingFor(3);
        this.headerText.setMaxWidth(Display2.getInstance().getWidth() - statusW - padW);
        final TextFormat nameFormat = new TextFormat();
        nameFormat.fontStyle = 1;
        nameFormat.underline = false;
        nameFormat.styles[0] = Fonts.createHeaderNameStyle();
        headerText.appendStyled(user.getDisplayName(), nameFormat);
        headerText.appendColored(" ".concat(StringUtils.formatTime(StringUtils.getLastSeen(user))), Fonts.createHeaderInfoStyle());
        subtitleLabel.clear();
        subtitleLabel.appendStyled(user.getStatusText(), (byte) 1);
        subtitleLabel.setWrap(true);
        // Reloads the avatar only when the photo id changes, so repeated refreshes keep the image;
        // a null id leaves lastAvatarId unchanged.
        if (user.getPhotoId() != null && !user.getPhotoId().equals(lastAvatarId)) {
            lastAvatarId = user.getPhotoId();
            updateAvatar();
        }
        // Text rows are rebuilt from scratch on each refresh.
        this.textSection.removeAll();
        final String firstName = user.getFirstName();
        final String lastName = user.getLastName();
        String fullName = "";
        // Joins first and last name with a space, or uses whichever one is set; when only a last
        // name is set, it is shown alone.
        if (!StringUtils.isEmpty(firstName) && !StringUtils.isEmpty(lastName)) {
            fullName = firstName.concat(" ").concat(lastName);
        }
        else if (!StringUtils.isEmpty(firstName)) {
            fullName = firstName;
        }
        else if (!StringUtils.isEmpty(lastName)) {
            fullName = lastName;
        }
        if (!StringUtils.isEmpty(fullName)) this.addRow(258, fullName);
        LocalUser currentUser;
        // The contact row appears only on the own profile or for a user the current user has as a
        // member, and only when a contact exists.
        if (((currentUser = ImageManager.getInstance().getCurrentUser()).equals(this.user) || currentUser.isMember(this.user.id)) && (this.user.getContact() != null)) {
            addRow(265, StringUtils.formatContact(this.user.getContact()));
        }
        if (this.user.getAge() > 0) this.addRow(259, UserProfile.formatAge(this.user.getAge()));
        if (!StringUtils.isEmpty(this.user.getCity())) this.addRow(260, this.user.getCity());
        final String regionCode;
        if ((regionCode = this.user.getRegionCode()) != null) {
            // A region code missing from RegionCache falls back to the name for code "0".
            if (RegionCache.getInstance().getRegion(regionCode) != null) {
                this.addRow(261, app.getRegionName(regionCode));
            }
            else {
                this.addRow(261, app.getRegionName("0"));
            }
        }
        // Interests and the about text use the dim value style 1.
        if (!StringUtils.isEmpty(user.getInterests())) addDimRow(262, user.getInterests());
        if (!StringUtils.isEmpty(user.getAbout())) addDimRow(263, user.getAbout());
        if (user.getRegistrationDate() != null) addRow(264, StringUtils.formatTime(user.getRegistrationDate().longValue()));
        // Status -1 shows no dating line; status 1 shows green text 273 and any other status red
        // text 274, and status 0 with a date adds a second line naming the date and the user.
        if (user.getDatingStatus() != -1) {
            final ByteUtils textComponent = new ByteUtils();
            textComponent.setStyleName("ProfileTextComponent");
            textComponent.setStyle(Fonts.createProfileTextStyle());
            textComponent.appendColored(app.getStringById(266).concat(" "), labelColor);
            final int labelId;
            final LayoutParams color;
            if (user.getDatingStatus() == 1) {
                labelId = 273;
                color = positiveColor;
            }
            else {
                labelId = 274;
                color = negativeColor;
            }
            textComponent.appendColored(app.getStringById(labelId), color);
            if (user.getDatingStatus() == 0 && user.getDatingSince() != null) {
                textComponent.appendText("\n");
                textComponent.appendText(StringUtils.format(app.getStringById(275), new String[] {
                            StringUtils.formatDate(Config.toLocalTime(user.getDatingSince().longValue())),
                            StringUtils.formatUser(user, 275, 1)
                        }));
            }
            textSection.add(textComponent);
        }
        if (user.getScore() > 0) {
        	// This compares by reference, and only then adds the pending count; for example score
        	// 10 with 2 pending shows 12.
        	final int pendingScore = (user == ImageManager.getInstance().getCurrentUser()) ? ((LocalUser) user).getPendingCount() : 0;
            addRow(267, StringUtils.formatNumber(user.getScore() + pendingScore));
        }
        contentPanel.revalidate();
        // updatePresents runs again here, so the badge and gift strip are re-applied after the
        // rows change.
        updatePresents();
    }

    private void addRow(int labelId, String value) {
        // Value in style 0; addDimRow differs only in using style 1.
        appendRow(new ByteUtils(), labelId, value, (byte) 0);
    }

    private void addDimRow(int labelId, String value) {
        appendRow(new ByteUtils(), labelId, value, (byte) 1);
    }

    private void appendRow(ByteUtils textComponent, int labelId, String value, byte dim) {
        textComponent.setStyleName("ProfileTextComponent");
        textComponent.setStyle(Fonts.createProfileTextStyle());
        // Label -1 omits the label text, but the space before the value is still added.
        if (labelId != -1) {
            textComponent.appendStyled(AppController.getInstance().getStringById(labelId), labelFormat);
        }
        textComponent.appendText(" ");
        textComponent.appendStyled(value, dim);
        textSection.add(textComponent);
    }

    private void updatePresents() {
        // Same badge step as in onMessage: the first gift's image, kind 1 on size class 30, shown
        // only when cached.
        if (showBadge && presents.size() > 0) {
            final int iconKind = (Display2.getInstance().getSizeClass() == 30) ? 1 : 0;
            final Bitmap icon = ImageManager.getInstance().getImage((byte) iconKind, ((UserEntry) this.presents.firstElement()).userId);
            if (icon != null) {
                this.badgeImage.setVisible(true);
                this.badgeImage.setIcon(icon);
                this.avatarPane.repaint();
            }
        }
        if (this.presents.size() > 0) {
            // Number of gift images that fit across the screen; for example width 240 and image
            // width 48 give 5.
            final int visibleCount = Display2.getInstance().getWidth() / ImageManager.imageSizes[0].getWidth();
            final AppController app = AppController.getInstance();
            // Shows plain text 255 when the total fits in the row, otherwise text 256 with the
            // total, for example 7 gifts with 5 slots.
            this.presentsTitle.setText((this.user.getPresentCount() <= visibleCount) ? app.getStringById(255) : app.getFormattedString(256, new String[]{String.valueOf(this.user.getPresentCount())}));
            this.presentsContainer.setLayout(new GridLayout(1, visibleCount));
            this.presentsContainer.removeAll();
            // At most visibleCount labels in list order, which the index lookup in onMessage
            // relies on.
            for (int i = 0; i < this.presents.size() && i < visibleCount; ++i) {
                final UserEntry present = (UserEntry) presents.elementAt(i);
                final Item2 presentImage = new TextLabel(loadPresentImage(present.userId));
                presentImage.setStyleName("PresentItem");
                presentImage.setStyle(Fonts.createMenuStyle(0));
                presentImage.setFocusStyle(Fonts.createMenuStyle(1));
                presentImage.setPressedStyle(Fonts.createMenuStyle(2));
                presentImage.setPreferredSize(ImageManager.imageSizes[0]);
                presentsContainer.add(presentImage);
            }
            // Title and container are added once, on the first non-empty list; an empty list
            // changes nothing, so earlier labels stay.
            if (!presentsSection.contains(presentsTitle)) {
                presentsSection.add(presentsTitle);
                presentsSection.add(presentsContainer);
            }
            presentsContainer.revalidate();
        }
    }
    
    private static Bitmap loadPresentImage(final Long giftId) {
        Bitmap image = ImageManager.getInstance().getImage((byte) 0, giftId);
        // An image under 2 pixels wide or no cached image falls back to icon 46.
        if (image != null && image.getWidth() < 2) {
            image = Icons.getIcon(46);
        }
        if (image != null) {
            return image;
        }
        return Icons.getIcon(46);
    }
    
    public final void paint(final Painter painter, final Bounds area) {
        // a count below 0 is unknown: none, as refresh shows it
        final int positive = Math.max(0, user.getPositiveVotes()), sum = positive + Math.max(0, user.getNegativeVotes());
        // Draws the green part in proportion to positive votes and red for the rest, centred
        // vertically; for example width 200 with 3 of 4 positive gives 150 green and 50 red.
        int barHeight;
        int left, right;
        // With no votes, nothing is drawn for other users, and the own profile gets an even split.
        if (sum <= 0) {
            if (!user.equals(ImageManager.getInstance().getCurrentUser())) {
                return;
            }
            left = area.getSize().getWidth() / 2;
            right = area.getSize().getWidth() - left;
        }
        else {
            left = area.getSize().getWidth() * positive / sum;
            right = area.getSize().getWidth() - left;
        }
        // Size class 30 gets a 10-pixel bar; every other class gets 5.
        switch (Display2.getInstance().getSizeClass()) {
            case 30: {
                barHeight = 10;
                break;
            }
            default: {
                barHeight = 5;
                break;
            }
        }
        painter.setColor(0x00b500);
        painter.fillRect(area.getX(), area.getY() + (area.getSize().getHeight() - barHeight) / 2, left, barHeight);
        painter.setColor(0xff0000);
        painter.fillRect(area.getX() + left, area.getY() + (area.getSize().getHeight() - barHeight) / 2, right, barHeight);
    }

}
