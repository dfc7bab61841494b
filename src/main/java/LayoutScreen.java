import javax.microedition.lcdui.Canvas;

public abstract class LayoutScreen extends BaseItem implements DimensionListener {

    private TextLabel northComponent;
    protected GridView itemList;
    protected Navigable menu;
    protected ItemList listModel;
    private Form2 toolbarPanel;
    private Form2 mainPanel;
    private ComponentFactory layout;

    protected LayoutScreen(String title) {
        this(title, true);
    }

    protected LayoutScreen(final String title, final boolean closable) {
        super(title, new Form2(new BorderLayout()), closable);
    }

    public void buildContent() {
        mainPanel = (closable) ? new Form2(new BorderLayout()) : owner;

        final int titleId;
        if (hidesTitle() || (titleId = getScreenId()) == -1) {
        } else {
            northComponent = DialogBuilder.createTitledPage(titleId, getTitleArgs());
            mainPanel.add("North", northComponent);
        }

        itemList = new GridView();
        listModel = createListModel();

        mainPanel.add("Center", itemList);

        if (closable) {
            owner.add("Center", mainPanel);
        }

        if (closable) {
            if (Display2.getInstance().isTouchScreen()) {
                menu = new UserMenu("menuUser");
            } else {
                menu = new CarouselWidget();
                if (listModel.size() > 0) {
                    mainPanel.add("South", (CarouselWidget) menu);
                    suspended = true;
                }
            }
        }
        onUpdate();
    }

    /**
     * Hook run once the page is built (menu, list and model exist): subclasses register the
     * menu's actions and finish their page here.
     */
    public void onUpdate() {
    }

    /**
     * @return whether the screen is the one shown
     */
    protected boolean isActive() {
        return AppController.getInstance().startupScreen.getCurrentScreen() == this;
    }

    /**
     * Shows the hint of an empty list in place of the list.
     */
    protected void showEmpty() {
        toggleToolbar();
    }

    /**
     * Lays out and repaints the list after its entries changed.
     */
    protected void refresh() {
        itemList.revalidate();
    }

    public final Item2 getFrame() {
        if ((!Display2.getInstance().isTouchScreen() || Display2.isKeypadActive())
                && itemList != null) {
            if (listModel.getSelectedIndex() == -1) {
                for (int i = 0; i < itemList.size(); i++) {
                    final Item2 it = itemList.getItem(i);
                    if (it.isFocused()) {
                        return it;
                    }
                }
            }
        }
        return null;
    }

    public void register() {
        super.register();

        if (layout == null) {
            layout = createLayout();
        }
        itemList.setComponentFactory(layout);
        itemList.setModel(listModel);
        listModel.addItemListener(this);
    }

    public void unregister() {
        super.unregister();
        listModel.removeItemListener(this);
        itemList.setModel((ItemList) null);
    }

    public void clearList() {
        listModel.clear();
    }

    public Command2[] getCommands() {
        return new Command2[]{
                    ModeRegistry.getBackCommand()
                };
    }

    public boolean handleKey(final int code) {
        if (!closable || !Display2.getInstance().isTouchScreen()) {
            if (suspended) {
                return menu.handleKey(code);
            }
            return false;
        }

        switch (code) {
            case Canvas.LEFT:
            case Canvas.RIGHT:
            case Canvas.FIRE:
            case Canvas.KEY_POUND:
            case Canvas.KEY_STAR:
            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM9:
                if (AppController.rightToLeft ? (code != Canvas.RIGHT) : (code != Canvas.LEFT)) {
                    if (!suspended) {
                        Object o;
                        if ((o = listModel.getItem(listModel.getSelectedIndex())) != null) {
                            if ((o instanceof BaseItem2)) {
                                final Item2 it = itemList.findItem(o);
                                if (it == null) {
                                    return false;
                                }
                                positionPopup(it, (UserMenu) menu, (BaseItem2) o, -1);
                            }
                        }
                        return true;
                    }
                    suspended = false;
                }
        }
        return false;
    }

    private void positionPopup(Item2 it, UserMenu menu, BaseItem2 o, int offset) {
        final ListCell cell = (ListCell) layout;
        int iconEdge = o.getIconSize().getWidth();
        iconEdge = iconEdge + cell.getPadding(2) + cell.getPadding(3);
        if (offset == -1 || (!AppController.rightToLeft || !canSelectItem(o, Display2.getInstance().getWidth() - offset <= iconEdge)) && (AppController.rightToLeft || !canSelectItem(o, offset <= iconEdge))) {
            suspended = true;

            menu.setItem(o);
            if (AppController.rightToLeft) {
                menu.setX(owner.getWidth() - iconEdge - menu.getWidth());
            } else {
                menu.setX(iconEdge);
            }
            final int iconHeight = o.getIconSize().getHeight();

            final int parentY = it.getY() - itemList.getScrollOffset();
            final int ownerHeight = owner.getHeight();
            final int menuHeight = menu.getHeight();
            int shift = 0;
            // move the menu up when it would run past the bottom edge
            if ((parentY + menuHeight) > ownerHeight) {
                if ((parentY + iconHeight) <= ownerHeight) {
                    shift = parentY + menuHeight - ownerHeight;
                }
            }
            menu.setY(parentY - shift + owner.getScreenY() - AppController.getInstance().startupScreen.titleBar.getHeight());
            menu.setArrowOffset(shift + iconHeight / 2);
            AppController.getInstance().startupScreen.pushDialog(menu);
        }
    }

    public final void selectFirst() {
        itemList.setSelectedIndex(0);
    }

    protected ComponentFactory createLayout() {
        return new ListCell(0);
    }

    protected ItemList createListModel() {
        return new ItemList();
    }

    public int getVisibleRowCount() {
        return (int) Math.ceil((double) Display2.getInstance().getHeight() / ImageManager.imageSizes[11].getHeight());
    }

    protected boolean hidesTitle() {
        return false;
    }

    public void onUpdate(final ActionEvent e) {
        super.onUpdate(e);
        if (!Display2.getInstance().isTouchScreen()) {
            return;
        }
        if (!suspended && (e.getY() >= 0)
                && (e.getY() < itemList.getScreenY())) {
            selectFirst();
            return;
        }
        if (closable) {
            final int i = e.getX();
            final int j = e.getY();
            final UserMenu popup = (UserMenu) menu;
            if (i > 0) {
                if (suspended || itemList.contains(i, j)) {
                    if (suspended) {
                        suspended = false;
                        popup.handlePointer(i, j);
                    } else {
                        final Item2 itemView = itemList.itemAt(i, j);
                        final Object o = GridView.itemOf(itemView);
                        if ((o instanceof BaseItem2)) {
                            positionPopup(itemView, popup, (BaseItem2) o, i);
                        }
                    }
                } else {
                    suspended = false;
                }
            }
        }
    }

    protected boolean canSelectItem(BaseItem2 widget, boolean right) {
        return false;
    }

    protected static boolean handleElementAction(final UserListItem elem, final boolean fromContent, final boolean fromImage) {
        final UserProfile other = elem.user;
        switch (AppController.comboMode) {
            case 1:
                if (!fromContent) {
                    if (other != null) {
                        final UserProfile me = ImageManager.getInstance().getCurrentUser();
                        if (!other.equals(me)) {
                            if (!fromImage) {
                                DialogBuilder.createMessageEditor(other).show();
                                if (AppController.comboBackToChat) {
                                    Config.trackAction(ActionMenuHandler.sendMessage, "elementContent");
                                    new ActionTask(new ChatPanel(other));
                                }
                            } else {
                                Config.trackAction(ActionMenuHandler.openChat, "elementContent");
                                new ActionTask(new ChatPanel(other));
                            }
                            return true;
                        }
                    }
                }
                break;
            case 2:
                if (fromContent) {
                    final MenuAction action = ImageManager.getInstance().getCurrentUser().equals(other) ? ActionMenuHandler.viewOwnProfile : ActionMenuHandler.viewProfile;
                    Config.trackAction(action, "elementImage");
                    Config.openProfile(other);
                    return true;
                }
                break;
        }
        return false;
    }

    public void onResize(final int oldIndex, final int newIndex) {
        if (isVisible()) {
            if (!Display2.getInstance().isTouchScreen()) {
                final boolean expand = newIndex >= 0;
                final CarouselWidget widget = (CarouselWidget) menu;
                if (expand) {
                    if (!suspended) {
                        mainPanel.add("South", widget);
                        suspended = true;
                        mainPanel.revalidate();
                    }
                } else {
                    if (suspended) {
                        mainPanel.remove(widget);
                        suspended = false;
                        mainPanel.revalidate();
                    }
                }
                suspended = expand;
            }
        }

        Object selection;
        if (newIndex < 0 || listModel == null || newIndex >= listModel.size()) {
            return;
        }
        selection = listModel.getItem(newIndex);

        if (!Display2.getInstance().isTouchScreen() && this.menu != null) {
            if (selection instanceof Item2) {
                selection = null;
            }
            if (menu.getSelection() != selection) {
                menu.setItem((BaseItem2) selection);
            }
        }
    }

    protected final void showPopup() {
        new ActionTask(this, 3);
    }

    public final void toggleToolbar() {
        if (toolbarPanel == null) {
            final FlowLayout flow;
            (flow = new FlowLayout((byte) 0)).setCentered();
            flow.alignMiddle();

            toolbarPanel = new Form2(flow);
            toolbarPanel.add(createToolbar());
        }
        if (mainPanel.contains(itemList)) {
            mainPanel.replace(itemList, toolbarPanel);
            mainPanel.revalidate();
        } else if (!mainPanel.contains(toolbarPanel)) {
            mainPanel.add("Center", toolbarPanel);
            mainPanel.revalidate();
        }
    }

    protected void showOptions() {
        if (toolbarPanel == null) {
            return;
        }
        new ActionTask(this, 2);
    }

    public final void hideToolbar() {
        if (!mainPanel.contains(itemList)) {
            mainPanel.replace(toolbarPanel, itemList);
            toolbarPanel = null;
            mainPanel.revalidate();
        }
    }

    protected Item2 createToolbar() {
        final TextLabel hint = new TextLabel(AppController.getInstance().getStringById(141));
        hint.setFont(Fonts.getHintFont());
        return hint;
    }

    public void resume() {
        if (suspended && (menu instanceof UserMenu)) {
            suspended = false;
            ((UserMenu) menu).close();
            owner.repaint();
        }
    }

    protected boolean supportsMenu() {
        return true;
    }
}
