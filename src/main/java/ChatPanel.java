import java.util.Enumeration;
import java.util.Vector;

public class ChatPanel extends ListRequest implements EventHandler, ActionSource2 {
    private static final int visibleLines = Device.getInstance().isTouch() ? 2 : 1;

    private Panel northPanel;
    private Label statusIcon;
    private Label avatarLabel;
    private TextView messageArea;
    private Panel iconPanel;
    private Label iconOne;
    private Label iconTwo;
    private Label titleLabel;
    private PopupMenu contextMenu;

    private boolean active = true;

    private boolean photoEnabled = Util.getBoolean("photo-message.enabled", true);

    private static final Picture[] icons;

    static {
        icons = new Picture[]{Icons.getIcon(38), Icons.getIcon(38).rotate(180), Icons.getIcon(39), Icons.getIcon(39).rotate(180)};

        "photo-message-opened-by.".concat("command");
    }

    private final TextFormat nameStyle;

    private final TextFormat dateStyle;

    private final TextFormat textStyle;
    private final Contact conversation;
    private SoftKey primaryButton;
    private SoftKey addButton;
    private SoftKey photoButton;
    private Button inputBar;

    public ChatPanel(Contact th) {
        super("Chat", true);
        this.conversation = th;
        this.nameStyle = new TextFormat();
        this.nameStyle.wrap = false;
        this.nameStyle.align = 1;
        this.nameStyle.styles[0] = Theme.getNameStyle();
        Style tdp = Theme.getTextStyle();
        this.dateStyle = new TextFormat();
        this.dateStyle.wrap = false;
        this.dateStyle.align = 1;
        this.dateStyle.styles[0] = tdp;
        this.textStyle = new TextFormat();
        this.textStyle.wrap = false;
        this.textStyle.styles[0] = tdp;
    }

    public final void onUpdate() {
        super.onUpdate();
        this.northPanel = new Panel(new BoxLayout(1));
        this.northPanel.setStyle(Theme.getHeaderStyle());
        boolean wide = Device.getInstance().isTouch();
        if (wide) {
            this.avatarLabel = new Label();
            this.avatarLabel.setStyle(Theme.getAvatarStyle());
            this.northPanel.add(this.avatarLabel);
        } else {
            this.statusIcon = Widgets.createProfileIndicator();
            this.northPanel.add(this.statusIcon);
        }
        FillLayout fl = new FillLayout((byte) 0);

        fl.setHorizontal();
        Panel head = new Panel(fl);

        this.messageArea = new TextView();
        this.messageArea.setMaxLines(visibleLines);
        head.add((Component) this.messageArea);
        this.northPanel.add((Component) head);

        if (wide) {
            head = new Panel(new BoxLayout(1));
            this.iconPanel = new Panel(new GridLayout(2, 1));
            this.iconOne = new Label(icons[2]);
            this.iconTwo = new Label(icons[3]);
            this.iconPanel.add((Component) this.iconOne);
            this.iconPanel.add((Component) this.iconTwo);
            head.add((Component) this.iconPanel);
            this.titleLabel = new Label("#");
            this.titleLabel.setStyle(Theme.getTitleStyle());
            this.titleLabel.setFocusedStyle(Theme.getTitleStyle());
            this.titleLabel.setPressedStyle(Theme.getTitleStyle());
            Style[] styles = {this.titleLabel.getStyle(), this.titleLabel.getFocusedStyle(), this.titleLabel.getPressedStyle()};
            BorderBackground pad = new BorderBackground(24);
            for (int i = 0; i < styles.length; i++) {
                styles[i].setBackground((BackgroundPainter) pad);
                if (Device.getInstance().getPlatform() == 30) {
                    styles[i].setColor(16777215);
                    styles[i].setFont(FontCache.getSystemFont(3));
                }
            }
            this.titleLabel.setFixedWidth(DataStore.imageSizes[11].getWidth());
            head.add((Component) this.titleLabel);
            this.northPanel.add((Component) head);
        } else {
            head = new Panel(new FillLayout((byte) 0));
            this.titleLabel = Widgets.createStatusLink();
            this.titleLabel.setFixedWidth(this.titleLabel.getMinimumWidth());
            head.add((Component) this.titleLabel);
            this.northPanel.add((Component) head);
        }
        this.contentPanel.addConstrained("North", (Component) this.northPanel);

        this.itemList.setStyle(Theme.getListStyle());
        this.carousel.registerRenderer(MessageItem.class, MessageItem.getStyleMatrix());
        if (!Device.getInstance().isTouch()) {
            if (!this.carouselAdded) {
                this.carousel = new Carousel();
                this.carouselAdded = true;
                this.contentPanel.addConstrained("South", (Component) (Carousel) this.carousel);
            }
            this.carousel.registerRenderer(MessageItem.class, MessageItem.getStyleMatrix());

            this.carousel.addItem(new MessageItem(this.conversation));
        }
        updateHeader(true, true);

        DataStore.getInstance().addListener(11, this);
    }

    protected final boolean isBelowChunkSize() {
        int max = Math.max(Util.getInt("dialog.size", 5), minItems);
        if (this.messageList.size() < max) {
            return true;
        }
        return false;
    }

    protected final boolean canRefresh() {
        return false;
    }

    protected final ItemList loadCachedItems() {
        ItemList items = new ItemList();
        Vector histories = DataStore.getList(11);
        ConversationHistory history = null;
        for (int i = 0; i < histories.size() && history == null; i++) {
            Object o;
            ConversationHistory candidate;
            if ((o = histories.elementAt(i)).getClass() == ConversationHistory.class
                    && (candidate = (ConversationHistory) o).contact.equals(conversation)) {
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

    public final SoftKey[] getSoftKeys() {
        primaryButton = new SoftKey(11, 0, 1, this, (byte) 0);
        if (Device.getInstance().isTouch()) {
            addButton = new SoftKey(477, 2, 2, this, (byte) 0);
            addButton.setIcon(Icons.getIcon(48));
            addButton.refresh();
            if (photoEnabled) {
                photoButton = new SoftKey(503, 3, 2, this, (byte) 0);
                photoButton.setIcon(Icons.getIcon(53));
                photoButton.refresh();
                return new SoftKey[]{primaryButton, SoftKeys.getBackKey(), addButton, photoButton};
            }
            return new SoftKey[]{primaryButton, SoftKeys.getBackKey(), addButton};
        }
        return new SoftKey[]{primaryButton, SoftKeys.getBackKey()};
    }

    private void updateHeader(boolean avatarChanged, boolean infoChanged) {
        if (avatarChanged && avatarLabel != null) {
            Picture avatar;
            if ((avatar = DataStore.getInstance().getImage((byte) 11, conversation.getAvatarKey())) == null
                    || avatar.getWidth() < DataStore.imageSizes[11].getWidth()) {
                avatar = conversation.isMale() ? Icons.getIcon(0) : Icons.getIcon(1);
            }
            avatarLabel.setIcon(avatar);
            titleLabel.setFixedWidth(avatarLabel.getPreferredWidth());
        }
        if (infoChanged) {
            if (statusIcon != null) {
                switch (conversation.getStatus()) {
                    case -1:
                        statusIcon.setIcon((Picture) null);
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
            int width = Device.getInstance().getScreenWidth() - titleLabel.getPreferredWidth();
            if (avatarLabel != null) {
                width -= avatarLabel.getPreferredWidth() + avatarLabel.getCurrentStyle().getPadding(2) + avatarLabel.getCurrentStyle().getPadding(3);
            }
            if (iconPanel != null) {
                width -= iconPanel.getPreferredWidth() + iconPanel.getCurrentStyle().getPadding(2) + iconPanel.getCurrentStyle().getPadding(3);
            }
            if (statusIcon != null) {
                width -= statusIcon.getWidth() + statusIcon.getCurrentStyle().getPadding(2) + statusIcon.getCurrentStyle().getPadding(3);
            }
            this.messageArea.clear();
            this.messageArea.setWrapWidth(width);
            String name = conversation.getName();
            this.messageArea.appendStyled(name, nameStyle);
            String status = Formatter.formatStatus(conversation);
            if (Device.getInstance().isTouch()) {
                this.messageArea.appendText("\n");
            } else {
                status = Formatter.shorten(status);
                this.messageArea.appendText(" ");
            }
            this.messageArea.appendStyled(status, textStyle);
        }
    }

    protected final Request createLoader() {
        return new ChatRequest();
    }

    protected final int[] getEventIds() {
        return new int[]{20, 22, 24, 25, 26};
    }

    public final void dispose() {
        super.dispose();
        DataStore.getInstance().removeListener(11, this);
        Vector histories = DataStore.getList(11);
        ConversationHistory history = null;
        for (int i = 0; i < histories.size() && history == null; i++) {
            Object o;
            ConversationHistory candidate;
            if ((o = histories.elementAt(i)).getClass() == ConversationHistory.class
                    && (candidate = (ConversationHistory) o).contact.equals(conversation)) {
                history = candidate;
            }
        }
        if (history != null) {
            int limit = Util.getInt("dialog.size", 5);
            for (int i = 0; i < limit; i++) {
                Object o;
                if ((o = this.messageList.elementAt(i)) instanceof MessageItem) {
                    history.addMessage((MessageItem) o);
                }
            }
        }
    }

    public final boolean keyPressed(int key) {
        switch (key) {
            case 1:
            case 6:
                if (this.itemList.getSelectedItem() != null) {
                    this.itemList.dispatchKey(key, null);
                    break;
                }
                if (inputBar != null && inputBar.isFocused()) {
                    inputBar.getScreen().setFocus((Component) null, true);
                    return true;
                }
                break;
            case 2:
            case 5:
                if (inputBar != null && inputBar.isFocused()) {
                    inputBar.getScreen().setFocus((Component) null, true);
                }
                break;
            case 8:
                if (inputBar != null && inputBar.isFocused()) {
                    Util.logAction(ActionStats.chatInput, "directAction");
                    if (conversation.isRestricted()) {
                        Widgets.showRestrictedNotice();
                    } else {
                        Widgets.openComposer(conversation, true);
                    }
                    return true;
                }
                break;
            case 35:
                return true;
            default:
                break;
        }
        return super.keyPressed(key);
    }

    public final boolean handlesKey(int key) {
        switch (key) {
            case 1:
            case 6:
                if (inputBar != null && inputBar.isFocused()) {
                    return true;
                }
                break;
            case 8:
                if (inputBar != null && inputBar.isFocused()) {
                    return true;
                }
                break;
            case 35:
                return true;
            default:
                break;
        }
        return super.handlesKey(key);
    }

    public final boolean keyReleased(int key) {
        // '#' toggles the contact menu
        if (key == 35) {
            if (contextMenu != null && !contextMenu.isClosed()) {
                contextMenu.close();
            } else {
                openMenu();
            }
            return true;
        }
        return super.keyReleased(key);
    }

    private void openMenu() {
        contextMenu = new PopupMenu(avatarLabel != null, "menuSystem");
        contextMenu.setAutoClose(true);
        contextMenu.registerRenderer(ChatMenuItem.class, ChatMenuItem.getStyleMatrix());
        contextMenu.addItem(new ChatMenuItem(conversation));
        if (avatarLabel != null) {
            contextMenu.setX(avatarLabel.getX() + avatarLabel.getWidth());
            contextMenu.setY(avatarLabel.getY());
            contextMenu.setArrowOffset(avatarLabel.getHeight() / 2);
        } else {
            contextMenu.setX(Device.getInstance().getScreenWidth() - contextMenu.getWidth());
            contextMenu.setY(northPanel.getY() + northPanel.getHeight());
        }
        contextMenu.pack();
        App.getInstance().popupLayer.show(contextMenu);
    }

    public final void onShow() {
        super.onShow();
        this.itemList.addListener(this);
        active = false;
    }

    public final void onHide() {
        this.itemList.removeListener(this);
        super.onHide();
        active = true;
    }

    public final void onScroll() {
        if (iconOne != null) {
            if (this.itemList.getScrollOffset() == 0) {
                iconOne.setIcon(icons[2]);
            } else {
                iconOne.setIcon(icons[0]);
            }
        }
        if (iconTwo != null) {
            int range;
            boolean canScrollFurther = this.itemList.getChildCount() != 0
                    && (range = this.itemList.getContent().getTotalHeight() - this.itemList.getHeight()) > 0
                    && this.itemList.getScrollOffset() < range;
            iconTwo.setIcon(icons[canScrollFurther ? 1 : 3]);
        }
        if (hasMore && !loadingMore) {
            if (this.messageList.contains(loadingItem)) {
                super.onScroll();
                // loads more once the scroll position is within 5% of the content height
                if (this.itemList.getScrollOffset() * 100 <= this.itemList.getContent().getTotalHeight() * 5) {
                    super.onScroll();
                    loadingMore = true;
                    this.dirty = true;
                    requestMore();
                }
            }
        }
    }

    public final void onListChanged(int listId, int type, int index, Object item) {
        if (type == 1 || 2 == type) {
            if (item.getClass() != ConversationHistory.class) {
                return;
            }
            ConversationHistory history = (ConversationHistory) item;
            if (!conversation.equals(history.contact)) {
                return;
            }
            Enumeration messages = history.getMessages().elements();
            while (messages.hasMoreElements()) {
                Object message = messages.nextElement();
                if (!this.messageList.contains(message)) {
                    markRead((MessageItem) message);
                    this.messageList.insertAt(0, message);
                    if (active) {
                        if (Device.getInstance().isTouch() && !Device.isCompact()) {
                            this.itemList.setScrollOffset(0);
                        } else {
                            this.messageList.select(0);
                        }
                    } else if (!((MessageItem) message).outgoing) {
                        this.itemList.setScrollOffset(Math.max(0, this.itemList.getContent().getTotalHeight() - this.itemList.getHeight()));
                        if (!Device.getInstance().isTouch() || Device.isCompact()) {
                            this.messageList.select(0);
                        }
                    }
                    receivedCount++;
                    removeFooter();
                }
            }
        }
    }

    public final void onEvent(int event, Object data) {
        switch (event) {
            case 20:
                {
                    Contact contact = (Contact) data;
                    if (conversation.equals(contact)) {
                        updateHeader(false, true);
                        return;
                    }
                    break;
                }
            case 22:
                if (conversation.getAvatarKey() != null && conversation.getAvatarKey().equals(data)) {
                    updateHeader(true, false);
                    return;
                }
                break;
            case 24:
            case 25:
            case 26:
                for (int i = 0; i < this.messageList.size(); i++) {
                    Object o;
                    if ((o = this.messageList.elementAt(i)) != loadingItem) {
                        MessageItem message = (MessageItem) o;
                        if ((message.type == 4 && event == 24 || message.type == 3 && event == 25
                                || message.type == 5 && event == 26) && data.equals(message.payloadKey)) {
                            this.messageList.refreshAt(i, message);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    protected final EventHandler getEventHandler() {
        return this;
    }

    protected final int getRequestType() {
        return 12;
    }

    protected final Object[] getRequestParams() {
        Long[] base;
        Long[] params = new Long[(base = (Long[]) super.getRequestParams()[0]).length + 1];
        System.arraycopy(base, 0, params, 0, base.length);
        params[base.length] = conversation.id;
        return new Object[]{params};
    }

    protected final void onResponse(Object[] response) {
        Entity[] entities = (Entity[]) response[1];
        hasMore = ((Boolean[]) response[0])[1];
        MessageComparator comparator = new MessageComparator((byte) 4);
        int position = 0;
        for (int i = 0; i < entities.length; i++) {
            MessageItem message = (MessageItem) parseItem(entities[i]);
            if (!this.messageList.contains(message)) {
                if (this.messageList.size() > 0) {
                    Object o = this.messageList.elementAt(position);
                    for (; o != loadingItem && position < this.messageList.size() && comparator.compare(message, o) >= 0;
                            position++, o = this.messageList.elementAt(position)) {}
                }
                this.messageList.insertAt(position, message);
                position++;
            }
            receivedCount++;
        }
    }

    protected final Object parseItem(Entity entity) {
        MessageItem message;
        markRead(message = Painter.decodeMessage(entity));
        return message;
    }

    private static void markRead(MessageItem message) {
        if (!message.isRead()) {
            message.setRead(true);
            if (message.getServerId() != null) {
                Vector histories = DataStore.getList(11);
                for (int i = 0; i < histories.size(); i++) {
                    Object o;
                    ConversationHistory history;
                    if ((o = histories.elementAt(i)).getClass() == ConversationHistory.class
                            && (history = (ConversationHistory) o).contact.equals(message.contact)) {
                        history.setLastReadId(message.getServerId());
                        DataStore.getInstance().fireChanged(11, 2, i, history);
                        break;
                    }
                }
                if (message.getServerId() > 0L) {
                    try {
                        Long command = new Long(33L);
                        Object[] params = {new Long[]{message.getServerId(), new Long(0L)}};
                        App.getInstance().connection.send(command, params);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                return;
            }
        }
    }

    public final void onAction(UiEvent event) {
        if (!Device.getInstance().isTouch()) {
            return;
        }
        if (inputBar != null && event.getSource() == inputBar) {
            Util.logAction(ActionStats.chatInput, "directAction");
            if (conversation.isRestricted()) {
                Widgets.showRestrictedNotice();
                return;
            }
            Widgets.openComposer(conversation, true);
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
        if ((o = Components.getModel(this.itemList.getComponentAt(x, y))) instanceof ListEntry
                && (message = (MessageItem) o).type == 5 && message.payloadKey != null) {
            new Navigator(new AttachmentScreen(message));
        }
    }

    public final void resetCarousel() {
        this.carouselAdded = false;
    }

    public final void onCommand(UiEvent event, SoftKey key) {
        if (conversation.isRestricted()) {
            Widgets.showRestrictedNotice();
            return;
        }
        if (key == primaryButton) {
            Util.logAction(ActionStats.chatReply, "directAction");
            Widgets.createComposer(conversation).show();
            return;
        }
        if (key == addButton) {
            Util.logAction(ActionStats.chatAttach, "directAction");
            new Navigator(conversation, 8);
            return;
        }
        if (key == photoButton) {
            Util.logAction(ActionStats.chatPhoto, "directAction");
            new Navigator(new FeatureScreen("photo-message", new ContactRef(conversation.id)));
        }
    }

    protected final Component createFooter() {
        Panel footer = new Panel(new BorderLayout());
        TextLabel hint;
        (hint = Widgets.createTextLabel(App.getInstance().getString(562))).setWrap(true);
        footer.addConstrained("North", (Component) hint);
        inputBar = Widgets.createButton(App.getInstance().getString(563));
        inputBar.setFixedWidth(inputBar.getPreferredWidth());
        inputBar.addListener(this);
        footer.addConstrained("South", (Component) inputBar);
        return footer;
    }

    protected final void removeFooter() {
        if (inputBar != null) {
            inputBar.removeListener(this);
            inputBar = null;
        }
        super.removeFooter();
    }
}
