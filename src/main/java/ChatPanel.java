/*
 * Shows one conversation with a contact as a message list under a header with the contact's avatar
 * or online indicator, name and status. Messages enter the list from the stored history in
 * image-manager list 11 when the model is built, from paged server responses in restoreState, and
 * from list-11 events in onEvent. Each message is marked read as it enters, which can update the
 * stored history and notify the server. updateHeader relies on the widgets onUpdate creates, and
 * dispose writes the first items of the list back into the stored history.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class ChatPanel extends ListRequest implements EventHandler, ActionSource2 {
    /**
     * Header text may take two lines on touch screens and one otherwise.
     */
    private static final int visibleLines = Display2.getInstance().isTouchScreen() ? 2 : 1;

    private Form2 northPanel;
    private TextLabel statusIcon;
    private TextLabel avatarLabel;
    private ByteUtils headerText;
    private Form2 iconPanel;
    private TextLabel scrollUpIcon;
    private TextLabel scrollDownIcon;
    private TextLabel titleLabel;
    private UserMenu contextMenu;

    /**
     * Set to false by onShow and back to true by onHide; onEvent uses it to choose between jumping
     * to the top and moving to the bottom when a message arrives.
     */
    private boolean active = true;

    private boolean photoEnabled = Config.getBoolean("photo-message.enabled", true);

    /**
     * Slots 0 and 1 hold one icon upright and turned half way round, slots 2 and 3 the same for a
     * second icon; onScroll picks 0 or 2 for the up arrow and 1 or 3 for the down arrow.
     */
    private static final Bitmap[] icons;

    static {
        icons = new Bitmap[]{Icons.getIcon(38), Icons.getIcon(38).rotate(180), Icons.getIcon(39), Icons.getIcon(39).rotate(180)};
    }

    private final TextFormat nameStyle;

    private final TextFormat dateStyle;

    private final TextFormat textStyle;
    /**
     * The contact shown here; histories, events and profile updates are matched against it with
     * equals.
     */
    private final UserProfile conversation;
    /**
     * Set by getCommands and told apart in onCommand by identity, so only the instances from the
     * latest getCommands call are recognised.
     */
    private Command2 primaryButton;
    private Command2 stickerButton;
    private Command2 photoButton;
    /**
     * Footer link built by createToolbar and cleared by removeFooter; key handling checks it for
     * null before asking whether it has focus.
     */
    private Button inputBar;

    public ChatPanel(UserProfile user) {
        super("Chat", true);
        this.conversation = user;
        this.nameStyle = new TextFormat();
        this.nameStyle.wrap = false;
        this.nameStyle.align = 1;
        this.nameStyle.styles[0] = Fonts.createHeaderNameStyle();
        // The date and text styles store this same object, so a change made through one shows in
        // the other.
        LayoutParams profileTextStyle = Fonts.createProfileTextStyle();
        this.dateStyle = new TextFormat();
        this.dateStyle.wrap = false;
        this.dateStyle.align = 1;
        this.dateStyle.styles[0] = profileTextStyle;
        this.textStyle = new TextFormat();
        this.textStyle.wrap = false;
        this.textStyle.styles[0] = profileTextStyle;
    }

    /**
     * Builds the header anew on each call: touch screens get an avatar, the text, a two-row pair
     * of scroll arrows and a title label; other screens get the online indicator, the text and a
     * status link. On non-touch screens it also puts a carousel holding a message item at the
     * bottom, once, then fills the header and starts listening to list 11.
     */
    public final void onUpdate() {
        super.onUpdate();
        this.northPanel = new Form2(new BoxLayout(1));
        this.northPanel.setStyle(Fonts.headerStyle());
        boolean wide = Display2.getInstance().isTouchScreen();
        if (wide) {
            this.avatarLabel = new TextLabel();
            this.avatarLabel.setStyle(Fonts.createBadgeStyle());
            this.northPanel.add(this.avatarLabel);
        } else {
            this.statusIcon = DialogBuilder.createOnlineIndicator();
            this.northPanel.add(this.statusIcon);
        }
        Form2 head = new Form2(new BoxLayout(1));

        this.headerText = new ByteUtils();
        this.headerText.setMaxLines(visibleLines);
        head.add(this.headerText);
        this.northPanel.add(head);

        if (wide) {
            head = new Form2(new BoxLayout(1));
            this.iconPanel = new Form2(new GridLayout(2, 1));
            this.scrollUpIcon = new TextLabel(icons[2]);
            this.scrollDownIcon = new TextLabel(icons[3]);
            this.iconPanel.add(this.scrollUpIcon);
            this.iconPanel.add(this.scrollDownIcon);
            head.add(this.iconPanel);
            this.titleLabel = new TextLabel("#");
            this.titleLabel.setStyle(Fonts.headerLabelStyle());
            this.titleLabel.setFocusStyle(Fonts.headerLabelStyle());
            this.titleLabel.setPressedStyle(Fonts.headerLabelStyle());
            // All three states of the title label receive the same layer object; on size class 30
            // they also get white text in system font 3.
            LayoutParams[] styles = {this.titleLabel.getStyle(), this.titleLabel.getSelectedStyle(), this.titleLabel.getPressedStyle()};
            Action pad = new Action(24);
            for (int i = 0; i < styles.length; i++) {
                styles[i].setLayer(pad);
                if (Display2.getInstance().getSizeClass() == 30) {
                    styles[i].setTextColor(16777215);
                    styles[i].setFont(FontRegistry.getSystemFont(3));
                }
            }
            // Starts at the avatar slot width; updateHeader later resets it to the avatar label's
            // preferred width.
            this.titleLabel.setFixedWidth(ImageManager.imageSizes[11].getWidth());
            head.add(this.titleLabel);
            this.northPanel.add(head);
        } else {
            head = new Form2(new FlowLayout((byte) 0));
            this.titleLabel = DialogBuilder.createStatusLink();
            this.titleLabel.setFixedWidth(this.titleLabel.getMinimumWidth());
            head.add(this.titleLabel);
            this.northPanel.add(head);
        }
        this.owner.add("North", this.northPanel);

        this.itemList.setStyle(Fonts.getListStyle());
        // Registers message actions on the inherited menu; on non-touch screens that menu may be
        // replaced just below, so the actions are registered again on the replacement.
        this.menu.registerActions(MessageItem.class, MessageItem.getActionMatrix());
        if (!Display2.getInstance().isTouchScreen()) {
            // suspended keeps repeated onUpdate calls from adding a second carousel; resetCarousel
            // clears it so the next call builds a new one.
            if (!this.suspended) {
                this.menu = new CarouselWidget();
                this.suspended = true;
                this.owner.add("South", (CarouselWidget) this.menu);
            }
            this.menu.registerActions(MessageItem.class, MessageItem.getActionMatrix());

            this.menu.setItem(new MessageItem(this.conversation));
        }
        updateHeader(true, true);

        // From here list-11 changes reach onEvent; dispose removes the listener.
        ImageManager.getInstance().addListener(11, this);
    }

    /**
     * Example: with dialog.size 5 and chunkSize 20 the list counts as short until it holds 20
     * items.
     */
    protected final boolean isBelowChunkSize() {
        int max = Math.max(Config.getInt("dialog.size", 5), chunkSize);
        if (this.listModel.size() < max) {
            return true;
        }
        return false;
    }

    protected final boolean canRefresh() {
        return false;
    }

    /**
     * Uses the first history in list 11 whose user equals this contact; each message is inserted
     * at index 0, so the history's last message ends up first in the list.
     */
    protected final ItemList createListModel() {
        ItemList items = new ItemList();
        Vector histories = ImageManager.getList(11);
        ChatMessage history = null;
        for (int i = 0; i < histories.size() && history == null; i++) {
            Object o;
            ChatMessage candidate;
            // The exact class check passes over subclasses of ChatMessage as well as other
            // entries.
            if ((o = histories.elementAt(i)).getClass() == ChatMessage.class
                    && (candidate = (ChatMessage) o).user.equals(conversation)) {
                history = candidate;
            }
        }
        if (history != null) {
            Vector messages = history.getMessages();
            for (int i = 0; i < messages.size(); i++) {
                MessageItem message;
                markRead(message = (MessageItem) messages.elementAt(i));
                items.insert(0, message);
            }
        }
        return items;
    }

    /**
     * Touch screens add a sticker command and, when photo messages are enabled in the config, a
     * photo command after the back command, giving two to four commands.
     */
    public final Command2[] getCommands() {
        primaryButton = new Command2(11, 0, 1, this, (byte) 0);
        if (Display2.getInstance().isTouchScreen()) {
            stickerButton = new Command2(477, 2, 2, this, (byte) 0);
            stickerButton.setIcon(Icons.getIcon(48));
            stickerButton.refresh();
            if (photoEnabled) {
                photoButton = new Command2(503, 3, 2, this, (byte) 0);
                photoButton.setIcon(Icons.getIcon(53));
                photoButton.refresh();
                return new Command2[]{primaryButton, ModeRegistry.getBackCommand(), stickerButton, photoButton};
            }
            return new Command2[]{primaryButton, ModeRegistry.getBackCommand(), stickerButton};
        }
        return new Command2[]{primaryButton, ModeRegistry.getBackCommand()};
    }

    /**
     * avatarChanged refreshes the avatar image, which exists only in the touch layout; infoChanged
     * refreshes the status indicator and rebuilds the header text. onMessage passes one flag per
     * event.
     */
    private void updateHeader(boolean avatarChanged, boolean infoChanged) {
        if (avatarChanged && avatarLabel != null) {
            Bitmap avatar;
            // A stored avatar narrower than the avatar slot is treated as missing and replaced by
            // the male or female placeholder icon.
            if ((avatar = ImageManager.getInstance().getImage((byte) 11, conversation.getPhotoId())) == null
                    || avatar.getWidth() < ImageManager.imageSizes[11].getWidth()) {
                avatar = conversation.isMale() ? Icons.getIcon(0) : Icons.getIcon(1);
            }
            avatarLabel.setIcon(avatar);
            titleLabel.setFixedWidth(avatarLabel.getPreferredWidth());
        }
        if (infoChanged) {
            if (statusIcon != null) {
                // Status -1 clears the indicator, 0 and 1 pick two icons, and other values leave
                // the previous icon in place.
                switch (conversation.getDatingStatus()) {
                    case -1:
                        statusIcon.setIcon(null);
                        break;
                    case 0:
                        statusIcon.setIcon(Icons.getIcon(3));
                        break;
                    case 1:
                        statusIcon.setIcon(Icons.getIcon(2));
                        break;
                    default:
                        break;
                }
            }
            // width left for the text next to the header widgets
            int width = Display2.getInstance().getWidth() - titleLabel.getPreferredWidth();
            if (avatarLabel != null) {
                width -= avatarLabel.getPreferredWidth() + avatarLabel.getPadding(2) + avatarLabel.getPadding(3);
            }
            if (iconPanel != null) {
                width -= iconPanel.getPreferredWidth() + iconPanel.getPadding(2) + iconPanel.getPadding(3);
            }
            // Example: a 240-pixel display, a 40-pixel title and a 16-pixel status icon with 2
            // pixels of padding on each side leave 240 - 40 - 20 = 180 for the text.
            if (statusIcon != null) {
                width -= statusIcon.getWidth() + statusIcon.getPadding(2) + statusIcon.getPadding(3);
            }
            this.headerText.clear();
            this.headerText.setMaxWidth(width);
            String name = conversation.getName();
            this.headerText.appendStyled(name, nameStyle);
            String status = conversation.getStatusText();
            // Touch screens put the whole status on its own line; other screens keep name and
            // status on one line, separated by a space, using only the status's first line.
            if (Display2.getInstance().isTouchScreen()) {
                this.headerText.appendText("\n");
            } else {
                status = StringUtils.split(status.concat("\n"), "\n")[0]; // the first line, or none
                this.headerText.appendText(" ");
            }
            this.headerText.appendStyled(status, textStyle);
        }
    }

    /**
     * Event 20 carries a profile, 22 a photo id, and 24 to 26 a payload matched against messages
     * of types 4, 3 and 5 in onMessage.
     */
    protected final int[] getEventIds() {
        return new int[]{20, 22, 24, 25, 26};
    }

    /**
     * Copies up to dialog.size items from the top of the list back into this contact's stored
     * history, skipping entries that are not messages such as the handle. Example: with
     * dialog.size 5 and 12 items, items 0 to 4 are passed to addMessage.
     */
    public final void dispose() {
        super.dispose();
        ImageManager.getInstance().removeListener(11, this);
        Vector histories = ImageManager.getList(11);
        ChatMessage history = null;
        for (int i = 0; i < histories.size() && history == null; i++) {
            Object o;
            ChatMessage candidate;
            if ((o = histories.elementAt(i)).getClass() == ChatMessage.class
                    && (candidate = (ChatMessage) o).user.equals(conversation)) {
                history = candidate;
            }
        }
        if (history != null) {
            int limit = Math.min(Config.getInt("dialog.size", 5), this.listModel.size());
            for (int i = 0; i < limit; i++) {
                Object o;
                if ((o = this.listModel.getItem(i)) instanceof MessageItem) {
                    history.addMessage((MessageItem) o);
                }
            }
        }
    }

    public final boolean handleKey(int key) {
        switch (key) {
            case Canvas.UP:
            case Canvas.DOWN:
                // With a message selected, the list gets the key and the superclass below still
                // receives it too.
                if (this.itemList.getSelectedItem() != null) {
                    this.itemList.dispatchKey(key, null);
                    break;
                }
                // Without a selection the key only takes focus off the input bar and is consumed;
                // otherwise the superclass handles it.
                if (inputBar != null && inputBar.isFocused()) {
                    inputBar.getScreen().setFocus(null);
                    return true;
                }
                break;
            case Canvas.LEFT:
            case Canvas.RIGHT:
                // Sideways keys drop input-bar focus but still pass to the superclass.
                if (inputBar != null && inputBar.isFocused()) {
                    inputBar.getScreen().setFocus(null);
                }
                break;
            case Canvas.FIRE:
                // FIRE on the focused input bar acts like tapping it: blocked contacts get a
                // notice, others the message editor.
                if (inputBar != null && inputBar.isFocused()) {
                    Config.trackAction(ActionMenuHandler.sendMessage, "directAction");
                    if (conversation.isBlocked()) {
                        DialogBuilder.showBlockedNotice();
                    } else {
                        DialogBuilder.createMessageEditor(conversation).show();
                    }
                    return true;
                }
                break;
            // '#' is consumed on press so that only keyReleased acts on it.
            case Canvas.KEY_POUND:
                return true;
            default:
                break;
        }
        return super.handleKey(key);
    }

    /**
     * Claims the keys handleKey consumes: the vertical arrows and FIRE while the input bar has
     * focus, and '#' always; LEFT and RIGHT are left to the superclass.
     */
    public final boolean canHandleKey(int key) {
        switch (key) {
            case Canvas.UP:
            case Canvas.DOWN:
                if (inputBar != null && inputBar.isFocused()) {
                    return true;
                }
                break;
            case Canvas.FIRE:
                if (inputBar != null && inputBar.isFocused()) {
                    return true;
                }
                break;
            case Canvas.KEY_POUND:
                return true;
            default:
                break;
        }
        return super.canHandleKey(key);
    }

    public final boolean keyReleased(int key) {
        // '#' toggles the contact menu
        if (key == Canvas.KEY_POUND) {
            if (contextMenu != null && !contextMenu.isClosed()) {
                contextMenu.close();
            } else {
                openMenu();
            }
            return true;
        }
        return super.keyReleased(key);
    }

    /**
     * The menu offers actions for this contact. With an avatar it opens to the right of the avatar
     * with its arrow at half the avatar's height, for example x 52 for an avatar at x 4 that is 48
     * wide; otherwise it is placed at the right screen edge just below the header.
     */
    private void openMenu() {
        contextMenu = new UserMenu(avatarLabel != null, "menuSystem");
        contextMenu.setAutoClose(true);
        contextMenu.registerActions(ProfileListItem.class, ProfileListItem.getActionMatrix());
        contextMenu.setItem(new ProfileListItem(conversation));
        if (avatarLabel != null) {
            contextMenu.setX(avatarLabel.getX() + avatarLabel.getWidth());
            contextMenu.setY(avatarLabel.getY());
            contextMenu.setArrowOffset(avatarLabel.getHeight() / 2);
        } else {
            contextMenu.setX(Display2.getInstance().getWidth() - contextMenu.getWidth());
            contextMenu.setY(northPanel.getY() + northPanel.getHeight());
        }
        contextMenu.pack();
        // keyReleased and the tap handler check isClosed on this menu before opening another.
        AppController.getInstance().startupScreen.pushDialog(contextMenu);
    }

    public final void onShow() {
        super.onShow();
        // Listening to the item list while shown is what drives onScroll.
        this.itemList.addListener(this);
        active = false;
    }

    public final void onHide() {
        this.itemList.removeListener(this);
        super.onHide();
        active = true;
    }

    public final void onScroll() {
        if (scrollUpIcon != null) {
            if (this.itemList.getScrollOffset() == 0) {
                scrollUpIcon.setIcon(icons[2]);
            } else {
                scrollUpIcon.setIcon(icons[0]);
            }
        }
        if (scrollDownIcon != null) {
            int range;
            // Example: content 1200 high in a 400-pixel view gives a range of 800; at offset 500
            // the down arrow shows more below, at 800 or with an empty list it does not.
            boolean canScrollFurther = this.itemList.size() != 0
                    && (range = this.itemList.getContent().getTotalHeight() - this.itemList.getHeight()) > 0
                    && this.itemList.getScrollOffset() < range;
            scrollDownIcon.setIcon(icons[canScrollFurther ? 1 : 3]);
        }
        // Loading starts only while the server reports more, no load is running and the handle is
        // in the list. Example: with content 2000 high, a load starts at offset 100 or less.
        if (hasMore && !loading) {
            if (this.listModel.contains(handle)) {
                super.onScroll();
                // loads more once the scroll position is within 5% of the content height
                if (this.itemList.getScrollOffset() * 100 <= this.itemList.getContent().getTotalHeight() * 5) {
                    super.onScroll();
                    // loading is set before loadChunk so that later scroll events fail the check
                    // above and start no second load.
                    loading = true;
                    this.triggered = true;
                    loadChunk();
                }
            }
        }
    }

    /**
     * Handles only events of type 1 or 2 whose item is this contact's ChatMessage; each message
     * not yet in the list is marked read and put at index 0.
     */
    public final void onEvent(int listId, int type, int index, Object item) {
        if (type == 1 || 2 == type) {
            if (item.getClass() != ChatMessage.class) {
                return;
            }
            ChatMessage history = (ChatMessage) item;
            if (!conversation.equals(history.user)) {
                return;
            }
            Enumeration messages = history.getMessages().elements();
            while (messages.hasMoreElements()) {
                Object message = messages.nextElement();
                if (!this.listModel.contains(message)) {
                    markRead((MessageItem) message);
                    this.listModel.insert(0, message);
                    // While active is true the view jumps to the top on touch screens that are not
                    // small and otherwise selects the first item; when not active only outgoing
                    // messages move the view, to the bottom of the content, also selecting the
                    // first item on non-touch or small screens.
                    if (active) {
                        if (Display2.getInstance().isTouchScreen() && !Display2.getInstance().isSmall()) {
                            this.itemList.setScrollOffset(0);
                        } else {
                            this.listModel.setSelectedIndex(0);
                        }
                    } else if (!((MessageItem) message).incoming) {
                        this.itemList.setScrollOffset(Math.max(0, this.itemList.getContent().getTotalHeight() - this.itemList.getHeight()));
                        if (!Display2.getInstance().isTouchScreen() || Display2.getInstance().isSmall()) {
                            this.listModel.setSelectedIndex(0);
                        }
                    }
                    // offset grows by one per inserted message, as restoreState grows it per
                    // entity; removeFooter drops the hint and input link once a message arrives.
                    offset++;
                    removeFooter();
                }
            }
        }
    }

    public final void onMessage(int event, Object data) {
        switch (event) {
            case 20:
                {
                    UserProfile contact = (UserProfile) data;
                    if (conversation.equals(contact)) {
                        updateHeader(false, true);
                        return;
                    }
                    break;
                }
            case 22:
                // Only a photo id equal to this contact's refreshes the avatar; a contact with no
                // photo id ignores the event.
                if (conversation.getPhotoId() != null && conversation.getPhotoId().equals(data)) {
                    updateHeader(true, false);
                    return;
                }
                break;
            case 24:
            case 25:
            case 26:
                // The handle is skipped because it is not a MessageItem; event 24 matches type 4,
                // 25 type 3 and 26 type 5, each also needing an equal payload.
                for (int i = 0; i < this.listModel.size(); i++) {
                    Object o;
                    if ((o = this.listModel.getItem(i)) != handle) {
                        MessageItem message = (MessageItem) o;
                        if ((message.type == 4 && event == 24 || message.type == 3 && event == 25
                                || message.type == 5 && event == 26) && data.equals(message.payload)) {
                            this.listModel.notifyItemChanged(i, message);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    protected final EventHandler getListener() {
        return this;
    }

    protected final int getRequestId() {
        return 12;
    }

    /**
     * Appends this contact's id to the Long array the superclass builds, for example [a, b]
     * becomes [a, b, id], still wrapped as the only request parameter.
     */
    protected final Object[] getRequestParams() {
        Long[] base;
        Long[] params = new Long[(base = (Long[]) super.getRequestParams()[0]).length + 1];
        System.arraycopy(base, 0, params, 0, base.length);
        params[base.length] = conversation.id;
        return new Object[]{params};
    }

    /**
     * response[0] is a Boolean array whose second entry says whether more pages exist; response[1]
     * holds the message entities. Each new message is inserted by walking forward from where the
     * previous one went while the comparator does not put it before the current item, stopping at
     * the handle. The position never moves back within one call, so a later entity is never placed
     * before an earlier one; duplicates are skipped but still counted in offset.
     */
    protected final void restoreState(Object[] response) {
        Envelope[] entities = (Envelope[]) response[1];
        hasMore = ((Boolean[]) response[0])[1];
        RegionComparator comparator = new RegionComparator((byte) 4);
        int position = 0;
        for (int i = 0; i < entities.length; i++) {
            MessageItem message = (MessageItem) extractItem(entities[i]);
            if (!this.listModel.contains(message)) {
                if (this.listModel.size() > 0) {
                    Object o = this.listModel.getItem(position);
                    for (; o != handle && position < this.listModel.size() && comparator.compare(message, o) >= 0;
                            position++, o = this.listModel.getItem(position)) {}
                }
                this.listModel.insert(position, message);
                position++;
            }
            offset++;
        }
    }

    /**
     * Every item parsed from a server page is marked read before restoreState places it.
     */
    protected final Object extractItem(Envelope entity) {
        MessageItem message;
        markRead(message = Painter.readEvent(entity));
        return message;
    }

    /**
     * A message is processed once: the first call enables it and later calls return at once. With
     * a server id, that id becomes the last-read id of the first matching history in list 11 and a
     * type 2 change is broadcast for it; ids above zero are also sent to the server as command 33
     * with a second value of 0, and a failed send is dropped.
     */
    private static void markRead(MessageItem message) {
        if (!message.isEnabled()) {
            message.setEnabled(true);
            if (message.getServerId() != null) {
                Vector histories = ImageManager.getList(11);
                for (int i = 0; i < histories.size(); i++) {
                    Object o;
                    ChatMessage history;
                    if ((o = histories.elementAt(i)).getClass() == ChatMessage.class
                            && (history = (ChatMessage) o).user.equals(message.user)) {
                        history.setLastReadId(message.getServerId());
                        ImageManager.getInstance().broadcastUpdate(11, 2, i, history);
                        break;
                    }
                }
                if (message.getServerId() > 0L) {
                    try {
                        Long command = new Long(33L);
                        Object[] params = {new Long[]{message.getServerId(), new Long(0L)}};
                        AppController.getInstance().connection.send(command, params);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Taps are handled only on touch screens, checked in order: the input link, then the header
     * while no menu is open, then a photo message of type 5 with a payload, which opens a photo
     * viewer.
     */
    public final void onUpdate(ActionEvent event) {
        if (!Display2.getInstance().isTouchScreen()) {
            return;
        }
        if (inputBar != null && event.getSource() == inputBar) {
            Config.trackAction(ActionMenuHandler.sendMessage, "directAction");
            if (conversation.isBlocked()) {
                DialogBuilder.showBlockedNotice();
                return;
            }
            DialogBuilder.createMessageEditor(conversation).show();
            return;
        }
        if (northPanel.contains(event.getX(), event.getY()) && (contextMenu == null || contextMenu.isClosed())) {
            openMenu();
            return;
        }
        int x = event.getX();
        int y = event.getY();
        Object o;
        MessageItem message;
        if ((o = GridView.itemOf(this.itemList.itemAt(x, y))) instanceof MessageItem
                && (message = (MessageItem) o).type == 5 && message.payload != null) {
            new ActionTask(new PhotoViewer(message));
        }
    }

    public final void resetCarousel() {
        this.suspended = false;
    }

    /**
     * A blocked contact gets the notice for every command before the command is identified; a
     * command from an older getCommands call matches no field and does nothing.
     */
    public final void onCommand(ActionEvent event, Command2 command) {
        if (conversation.isBlocked()) {
            DialogBuilder.showBlockedNotice();
            return;
        }
        if (command == primaryButton) {
            Config.trackAction(ActionMenuHandler.sendMessage, "directAction");
            DialogBuilder.createMessageEditor(conversation).show();
            return;
        }
        if (command == stickerButton) {
            Config.trackAction(ActionMenuHandler.sendSticker, "directAction");
            new ActionTask(conversation, 8);
            return;
        }
        if (command == photoButton) {
            Config.trackAction(ActionMenuHandler.sendPhoto, "directAction");
            new ActionTask(new PhotoBrowser("photo-message", new PhotoUploader(conversation.id)));
        }
    }

    /**
     * The footer holds a wrapping hint above a link sized to its preferred width; this panel
     * listens to the link so taps reach onUpdate(ActionEvent).
     */
    protected final Item2 createToolbar() {
        Form2 footer = new Form2(new BorderLayout());
        TextLabel hint;
        (hint = new TextLabel(AppController.getInstance().getStringById(562))).setTextWrap(true);
        footer.add("North", hint);
        inputBar = DialogBuilder.createLinkItem(AppController.getInstance().getStringById(563));
        inputBar.setFixedWidth(inputBar.getPreferredWidth());
        inputBar.addListener(this);
        footer.add("South", inputBar);
        return footer;
    }

    /**
     * Clearing inputBar also turns off the key handling that depends on its focus.
     */
    protected final void removeFooter() {
        if (inputBar != null) {
            inputBar.removeListener(this);
            inputBar = null;
        }
        hideToolbar();
    }
}
