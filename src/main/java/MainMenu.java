/*
 * Builds a cascading popup menu: a root menu and its submenus are linked through the parent and
 * child fields, and each holds an array of Message items and a selected index. The constructor
 * fills in dynamic labels for the coin items, sizes the menu from its rows and moves the selection
 * to the first selectable item. Key input goes to the deepest open submenu, while pointer input
 * walks up from this menu through its parents. activateSelected either opens a submenu through
 * showSubmenu or dismisses the whole chain and starts the chosen screen. The LEFT layout mirrors
 * text placement, arrows, submenu position, soft-key ids and the left and right keys.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class MainMenu extends Displayable2 implements ActionSource2
{
	/** Constants **/
	private static final ResultCallback titleStyle = new Action(13, 16777215);

	/**
	 * Paints the background of the selected row in paintMenu.
	 */
	private static ResultCallback highlightStyle = new Action(18, 16777215);

	/** Menu Items **/
	// Root level items
	public static final Message giftsItem = new Message(new Object[] { AppController.getInstance().getStringById(255) });

	public static final Message searchItem = new Message(new Object[] { AppController.getInstance().getStringById(109) }, true, (byte) 0);

	public static final Message photoItem = new Message(new Object[] { AppController.getInstance().getStringById(115) }, false, (byte) 0);

	public static final Message profileMenuItem = new Message(new Object[] { AppController.getInstance().getStringById(119) },
			true, (byte) 0);

	/**
	 * Starts with no values; the constructor refills its label with the user's coin balance each
	 * time a menu containing it is built.
	 */
	public static final Message buyMenuItem = new Message(new Object[] {}, true, (byte) 0);

	public static final Message inviteItem = new Message(new Object[] { AppController.getInstance().getStringById(126) });

	public static final Message settingsItem = new Message(new Object[] { AppController.getInstance().getStringById(125) });

	public static final Message shopItem = new Message(new Object[] { AppController.getInstance().getStringById(424) });

	public static final Message adsItem = new Message(new Object[] { AppController.getInstance().getStringById(127) });

	public static final Message helpItem = new Message(new Object[] { AppController.getInstance().getStringById(128) });

	// 'Search' section
	private static Message searchNewFriendsItem = new Message(new Object[] { AppController.getInstance().getStringById(111) });

	private static Message searchFamiliarItem = new Message(new Object[] { AppController.getInstance().getStringById(112) });

	private static Message searchContactsItem = new Message(new Object[] { AppController.getInstance().getStringById(114) });

	// 'My Profile' section
	public static final Message profileItem = new Message(new Object[] { AppController.getInstance().getStringById(120) });

	private static Message photosItem = new Message(new Object[] { AppController.getInstance().getStringById(121) });

	public static final Message accountItem = new Message(new Object[] { AppController.getInstance().getStringById(537) });

	public static final Message guestPageItem = new Message(new Object[] { AppController.getInstance().getStringById(122) });

	public static final Message blackListItem = new Message(new Object[] { AppController.getInstance().getStringById(123) });

	// 'Buy coins' section
	private static Message coinsItem = new Message(new Object[] { AppController.getInstance().getStringById(142) }, false);

	/**
	 * The labels for both buy channels are filled in by buildLabel when a menu containing them is
	 * constructed.
	 */
	private static Message buyCoins7Item = new Message(new Object[] {});

	private static Message buyCoins8Item = new Message(new Object[] {});

	/**
	 * The label string is split with ByteUtils.split on (byte) 2 into a value array, as the other
	 * multi-part labels are.
	 */
	private static Message invitationItem = new Message(Config.toArray(ByteUtils.split(
			AppController.getInstance().getStringById(144), (byte) 2)));

	private static Message premiumItem = new Message(new Object[] { AppController.getInstance().getStringById(472) });

	/**
	 * Shared recorder used to log the search and contact events in activateSelected.
	 */
	private static final StatsRecorder eventLogger = AppController.getInstance().messenger.getStatsRecorder();

	/** The type of the menu **/
	private final boolean isRoot;

	/** Menu items **/
	private Message[] items;
	/**
	 * Index into items of the highlighted row; the constructor, the keys and the pointer keep it
	 * on a selectable item.
	 */
	private int selectedIndex = 0;

	/** Layout type **/
	private int layoutType = AppController.rightToLeft ? LEFT : RIGHT;
	/**
	 * LEFT is chosen when the app runs right-to-left, and it mirrors drawing, key handling and
	 * submenu placement.
	 */
	private static final int RIGHT = 2;
	private static final int LEFT = 3;

	/** Parent/child relations **/
	private MainMenu parent;
	/**
	 * showSubmenu sets child and the child's dismiss clears it, so it points at the open submenu,
	 * if there is one.
	 */
	private MainMenu child;

	/** Commands **/
	private Command2 primaryCommand;
	/**
	 * Both commands are created in createCommands and compared by reference in onCommand.
	 */
	private Command2 secondaryCommand;

	// Animation control
	private static boolean animating;

	/**
	 * Creates the root menu or a submenu of the given items
	 */
	public MainMenu(boolean root, Message[] items)
	{
		// Whether this menu is root
		this.isRoot = root;

		// Basic settings
		LayoutParams header = Fonts.createMenuStyle(0);
		// All four states share one style, so focusing or pressing the menu does not change its
		// look.
		header.setLayer(titleStyle);
		setFocusStyle(header);
		setPressedStyle(header);
		setDisabledStyle(header);
		setStyle(header);

		// Update menu items
		for (int i = 0; i < items.length; ++i) {
			final Message item = items[i];
			// Dynamic labels are rebuilt on every construction, so the balance and the prices
			// reflect the current values whenever a menu opens.
			if (item == buyMenuItem) {
				// Formats string 124 with the user's coin count, then splits it into the value
				// parts of the item.
				final Vector buyBalance =
					ByteUtils.split(AppController.getInstance().getFormattedString(124,
							new String[] { String.valueOf(ImageManager.getInstance()
									.getCurrentUser().getCoins()) }), (byte) 2);

				Message.reloadValues(buyMenuItem, Config.toArray(buyBalance));
			} else if (item == buyCoins7Item) {
				Message.reloadValues(buyCoins7Item, buildLabel("7")); //$NON-NLS-1$
			} else if (item == buyCoins8Item) {
				Message.reloadValues(buyCoins8Item,buildLabel("8")); //$NON-NLS-1$
			}

		}

		// Set message items
		this.items = items;

		// Update the menu layout
		// Determine the displayable size
		setFixedSize(true);
		// Must come after items is assigned, because the size is computed from the items.
		setPreferredSize(computePreferredSize());

		// Hide the title
		setTitleVisible(false);

		// Select the first selectable item
		while (!Message.isSelectable(items[selectedIndex])) {
			// Precondition: items must hold at least one selectable entry; otherwise the index
			// runs past the end and an ArrayIndexOutOfBoundsException is thrown.
			selectedIndex++;
		}
	}

	public final int getItemHeight()
	{
		// Touch screens of size class 20 get fixed 28-pixel rows, and size class 30 divides the
		// display height among the items with a cap of 60; for example, 5 items on a 240-pixel
		// display give 48.
		int displayType = Display2.getInstance().getSizeClass();
		if (Display2.getInstance().isTouchScreen() && displayType == 20) {
			return 28;
		} else if (displayType == 30) {
			return Math.min(60,
					Display2.getInstance().getHeight() / items.length);
		} else {
			return super.getItemHeight();
		}
	}

	/**
	 * Computed menu row height
	 *
	 * @return row height
	 */
	private int computeRowHeight()
	{
		// The row height is the largest of the font height, the height of icon 16 and
		// getItemHeight, so rows never clip text or icons.
		return Math.max(Math.max(getStyle().getFont().getHeight(),
				Icons.getIcon(16).getHeight()), getItemHeight());
	}

	@Override
	protected final ImageSize computePreferredSize()
	{
		// Calculate required width and height
		int reqHeight = 6 + items.length * computeRowHeight();
		int reqWidth = 0;
		boolean hasSubmenu = false;

		// Maximum width of the longest item plus padding
		for (int i = 0; i < items.length; ++i) {
			if (Message.opensSubmenu(items[i])) {
				hasSubmenu = true;
			}
			reqWidth = Math.max(reqWidth, items[i].getWidth());
		}
		// Adds the 3-pixel border and the 3-pixel text inset on each side.
		reqWidth += 12;

		// Submenu hint width
		if (hasSubmenu) {
			// Extra room for the 3-pixel-wide submenu arrow and its gap.
			reqWidth += 6;
		}

		// Return required size
		return new ImageSize(reqWidth, reqHeight);
	}

	/**
	 * Action that should be performed when the menu item is selected
	 */
	protected final void activateSelected()
	{
		final Message item = items[selectedIndex];

		// An item that opens no submenu closes the menus
		if (!Message.opensSubmenu(item)) {
			// Walks up the parent chain and dismisses each menu until the root has been dismissed,
			// so a leaf action closes the whole cascade.
			MainMenu menu = this;
			for (;;) {
				menu.dismiss();
				if (menu.isRoot) {
					break;
				}
				menu = menu.parent;
			}
		}

		if (item == giftsItem) {
			new ActionTask(new OwnGiftsScreen());
		} else if (item == helpItem) {
			DialogBuilder.confirmExit();
		} else if (item == searchItem) {

			// The submenu's contents depend on two config switches, but the familiar search is
			// always added, so the submenu never has zero items.
			boolean analyserEnabled = Config.getBoolean("analyzer.user.enable", true); //$NON-NLS-1$
			boolean newFriendsInMenu = Config.getBoolean("search.new-friends-in-menu", true); //$NON-NLS-1$

			Vector newItems = new Vector();
			if (newFriendsInMenu) {
				newItems.addElement(searchNewFriendsItem);
			}
			newItems.addElement(searchFamiliarItem);
			if (analyserEnabled) {
				newItems.addElement(searchContactsItem);
			}

			// Copies the Vector into an array because the constructor takes a Message[].
			Message[] subItems = new Message[newItems.size()];
			for (int i = 0; i < newItems.size(); ++i) {
				subItems[i] = (Message) newItems.elementAt(i);
			}

			// Show the search sub-menu
			showSubmenu(new MainMenu(false, subItems));
		} else if (item == searchNewFriendsItem) {
			new ActionTask(new FamiliarSearchScreen(SearchParamsForm.toParams(ImageManager.getInstance().getSearchFilter()), "SearchResult")); //$NON-NLS-1$

			FavoriteKey record = eventLogger.getRecord(AppController.userActionStat);
			eventLogger.logEvent(record, "search.new-friends");
		} else if (item == searchFamiliarItem) {
			FamiliarSearchScreen screen = new FamiliarSearchScreen(null, "SearchFamiliar"); //$NON-NLS-1$
			// The search screen and a params form bound to it are passed together to showScreens.
			BaseItem[] screens = new BaseItem[]
			                                               {
			        screen,
					new SearchParamsForm(null, screen, true)
			                                               };
			AppController.getInstance().startupScreen.showScreens(screens, false);

			FavoriteKey record = eventLogger.getRecord(AppController.userActionStat);
			eventLogger.logEvent(record, "search.familiar");
		} else if (item == searchContactsItem) {
			ContactLists.visitPage(7);

			FavoriteKey visitRecord = eventLogger.getRecord(AppController.pageVisitStat);
			String analyzerPrefix = "analyzer.user."; //$NON-NLS-1$

			ContactImporter importer = new ContactImporter(analyzerPrefix);
			// Logs the permission event first, and starts the import only when isPermitted returns
			// true.
			eventLogger.logEvent(visitRecord, analyzerPrefix + "permission");

			if (importer.isPermitted()) {
				importer.start();
			}

			FavoriteKey actionRecord = eventLogger.getRecord(AppController.userActionStat);
			eventLogger.logEvent(actionRecord, "search.contacts");
		} else if (item == photoItem) {
			// Users for whom isEnabled is false get the unblock-photo dialog instead of the photo
			// browser.
			if (ImageManager.getInstance().getCurrentUser().isEnabled()) {
				new ActionTask(new PhotoBrowser("photo-choose", new PhotoUploader())); //$NON-NLS-1$
			} else {
				DialogBuilder.showUnblockPhoto();
			}
		} else if (item == profileMenuItem) {
			// Determine profile menu
			final Message[] subItems;
			// The config flag menu.profile-guest, true by default, decides whether the guest page
			// entry appears in the profile submenu.
			if (Config.getBoolean("menu.profile-guest", true)) { //$NON-NLS-1$
				subItems = new Message[]
				                       {
				        profileItem, photosItem, guestPageItem, blackListItem
				                       };

			} else {
				subItems = new Message[]
				                       {
				        profileItem, photosItem, blackListItem
				                       };
			}

			// Show profile sub-menu
			showSubmenu(new MainMenu(false, subItems));
		} else if (item == profileItem) {
			new ActionTask(new ProfilePanel());
		} else if (item == photosItem) {
			new ActionTask(new PhotosScreen());
		} else if (item == accountItem) {
			String login = AppController.getInstance().startupScreen.getCurrentScreen().getName();

			new ActionTask(new PasswordChangeScreen(login));
		} else if (item == guestPageItem) {
			// The guest-page popup shows at most once, because a preference flag is stored after
			// the dialog is created and checked on later visits; the guest screen opens either
			// way.
			if (Config.getBoolean("menu.profile-guest.show-popup", true) //$NON-NLS-1$
					&& Preferences.getInstance().get("user.", "guestPagePopupInMenuShown") == null) { //$NON-NLS-1$ //$NON-NLS-2$

				final AppController controller = AppController.getInstance();

				DialogBuilder.createDialogWithCommands(
						controller.getFormattedString(579,new String[]
						                                             { controller.getStringById(119),controller.getStringById(96) }),
								new Command2[]
								              {
								new Command2(4, 1),
								              });

				Preferences.getInstance().put("user.", "guestPagePopupInMenuShown", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// Go to guest page
			new ActionTask(new GuestsScreen(false));
		} else if (item == blackListItem) {
			new ActionTask(new BlackListScreen());
		} else if (item == buyMenuItem) {
			// Determine buy sub-menu items
			final Message[] subItems;
			// Picks one of three layouts: only coins and invitation when either buy channel is
			// missing or unavailable, the two buy items added when both are available, and premium
			// added as well when the premium info is non-empty.
			Balance buyCoins7 = Balance.get("7"); //$NON-NLS-1$
			Balance buyCoins8 = Balance.get("8"); //$NON-NLS-1$
			if (buyCoins7 == null || !buyCoins7.isAvailable() ||
					buyCoins8 == null || !buyCoins8.isAvailable()) {
				subItems = new Message[]
				                       {
				        coinsItem, invitationItem
				                       };
			} else if (StringUtils.isEmpty(Balance.getPremiumInfo())) {
				subItems = new Message[]
				                       {
				        coinsItem, buyCoins7Item, buyCoins8Item, invitationItem
				                       };
			} else {
				subItems = new Message[]
				                       {
				        coinsItem, buyCoins7Item, buyCoins8Item, invitationItem, premiumItem
				                       };
			}

			// Show buy coins sub-menu
			showSubmenu(new MainMenu(false, subItems));
		} else if (item == buyCoins7Item) {
			// The buy mode is set before the payment request is sent.
			Config.setBuyMode("buyCoins"); //$NON-NLS-1$
			sendBuyRequest("7"); //$NON-NLS-1$
		} else if (item == buyCoins8Item) {
			Config.setBuyMode("buyCoins"); //$NON-NLS-1$
			sendBuyRequest("8"); //$NON-NLS-1$
		} else if (item == invitationItem || item == inviteItem) {
			// The config flag invitation.contact-list, true by default, selects the contact-list
			// invitation task over the InviteForm.
			if (Config.getBoolean("invitation.contact-list", true)) { //$NON-NLS-1$
				new ActionTask(new MessageException("invitation.from-menu")); //$NON-NLS-1$
			} else {
				// Invite friends
				Display2.getInstance().show(new InviteForm());
			}
		} else if (item == premiumItem) {
			new ActionTask(new HomeScreen());
		} else if (item == settingsItem) {
			Display2.getInstance().show(new SmsForm());
		} else if (item == adsItem) {
			new ActionTask(new SettingsScreen());
		} else if (item == shopItem) {
			new ActionTask(new SupportScreen());
		} else {
			// Items not matched above notify their own listener.
			item.notifyListener();
		}
	}

	public final void onPointerPressed(int x, int y)
	{
		// A press only moves the selection; activation waits for the release.
		selectAt(x, y);
	}

	/**
	 * Selects an item
	 */
	public final void selectAt(int x, int y)
	{
		MainMenu currentMenu = this;
		do {
			if (currentMenu.contains(x, y)) {
				// Maps the pointer's offset from the menu top to a row by proportion; for example,
				// y 50 pixels down in a 100-pixel menu of 4 items gives index 2.
				int newIndex = ((y - currentMenu.getScreenY()) * currentMenu.items.length)
						/ currentMenu.getHeight();
				// Rows that are not selectable leave the selection unchanged.
				if (newIndex != currentMenu.selectedIndex
						&& Message.isSelectable(currentMenu.items[newIndex])) {
					// Update selection
					currentMenu.selectedIndex = newIndex;

					// Repaint menu
					currentMenu.repaint();
				}

				// Hit a menu item - break the loop
				break;
			}
			// A press outside this menu is tried against each ancestor in turn.
			currentMenu = currentMenu.parent;
		} while (currentMenu != null);
	}

	public final void onPointerReleased(int x, int y)
	{
		MainMenu currentMenu = this;
		for (;;) {
			// A release inside a menu activates its selected row, and a release outside dismisses
			// that menu and then checks its parent, so tapping outside all menus closes the whole
			// chain.
			if (currentMenu.contains(x, y)) {
				if (Message.isSelectable(currentMenu.items[currentMenu.selectedIndex])) {
					// Activate selected item
					currentMenu.activateSelected();
				}
				break;
			}

			// Dismiss current submenu
			currentMenu.dismiss();

			// Switch to parent
			currentMenu = currentMenu.parent;

			if (currentMenu == null) {
				break;
			}
		}
	}

	public final boolean handleKey(int keyCode)
	{
		// Find a child menu
		MainMenu lastSubmenu = this;
		// Keys go to the deepest open submenu, found by following the child links.
		while (lastSubmenu.child != null) {
			lastSubmenu = lastSubmenu.child;
		}

		// Inverse left-right buttons for 'Left' named layout
		if (lastSubmenu.layoutType == LEFT) {
			if (keyCode == Canvas.LEFT) {
				keyCode = Canvas.RIGHT;
			} else if (keyCode == Canvas.RIGHT) {
				keyCode = Canvas.LEFT;
			}
		}

		// Determine which action to perform
		switch (keyCode) {
		case Canvas.FIRE:
		case Canvas.RIGHT:
			lastSubmenu.activateSelected();
			return true;
		case Canvas.LEFT:
			// LEFT closes the deepest submenu but never the root menu.
			if (!lastSubmenu.isRoot) {
				lastSubmenu.dismiss();
			}
			return true;
		case Canvas.UP:
			do {
				lastSubmenu.selectedIndex--;
				if (lastSubmenu.selectedIndex < 0) {
					// Wraps from -1 to the last index, and the loop keeps moving until it reaches
					// a selectable row.
					lastSubmenu.selectedIndex =
						lastSubmenu.items.length + lastSubmenu.selectedIndex;
				}
			} while (!Message.isSelectable(lastSubmenu.items[lastSubmenu.selectedIndex]));
			lastSubmenu.repaint();
			return true;
		case Canvas.DOWN:
			do {
				lastSubmenu.selectedIndex++;
				// The modulo wraps from the last row back to 0, and the loop skips non-selectable
				// rows.
				lastSubmenu.selectedIndex %= lastSubmenu.items.length;
			} while (!Message.isSelectable(lastSubmenu.items[lastSubmenu.selectedIndex]));
			lastSubmenu.repaint();
			return true;
		default:
			// All other keys are consumed as well.
			return true;
		}
	}

	public final void paintMenu(Painter g)
	{
		// First row offset
		int currentY = getY();

		// First column offset
		int currentX = getX();

		// Draw menu items
		g.setStyle(getStyle().getFont());
		// Offsets by the 3-pixel border counted in computePreferredSize.
		currentX += 3;
		currentY += 3;

		for (int itemNum = 0; itemNum < items.length; ++itemNum) {

			final Message item = items[itemNum];
			final boolean selected = (itemNum == selectedIndex);

			int textX;

			int elementY = currentY;
			// The highlight spans the width minus the 3-pixel border on both sides.
			int elementWidth = getWidth() - 6;
			int elementHeight = computeRowHeight();

			// Highlight selected item
			if (selected) {
				highlightStyle.paint(g,new Bounds(currentX,
						elementY, elementWidth, elementHeight));
			}

			g.setColor(0);

			// Item position
			if (layoutType == LEFT || animating) {
				if (Message.opensSubmenu(item)) {
					textX = currentX + getWidth() - item.getWidth() - 3 - 3 - 3;
				} else {
					textX = currentX + getWidth() - item.getWidth() - 3 - 3;
				}
			} else {
				textX = currentX + 3;
			}

			// Item bounds
			int textOffsetY = (elementHeight - g.getStyle().getHeight()) / 2;
			for (int j = 0; j < item.values.length; ++j) {
				final Object value = item.values[j];
				// Each value is drawn as text when its class is String and otherwise cast to a
				// Bitmap; the String class is looked up once and cached in stringClass.
				if (value.getClass() == (stringClass == null
						? (stringClass = classForName("java.lang.String")) : stringClass)) { //$NON-NLS-1$
					g.drawStringAt((String) value, textX,elementY + textOffsetY);
				} else {
					final Bitmap icon = (Bitmap) value;
					g.drawImage(icon, textX, elementY + ((elementHeight - icon.getHeight()) / 2));
				}
				// widths[j] is the advance for value j, so the parts are laid out from left to
				// right.
				textX += item.widths[j];
			}

			// Mark the items that open a submenu with an arrow
			if (Message.opensSubmenu(item)) {
				// The arrow is 5 pixels tall and 3 wide, centred in the row, and it points left in
				// the LEFT layout and right otherwise.
				int plusY = (elementHeight - 5) / 2;

				g.setColor(0);

				int x = getX()
						+ (layoutType == LEFT ? 6 : getWidth() - 3 - 3 - 3);
				int x1 = x, y1 = elementY + plusY;
				int x2 = x, y2 = elementY + plusY + 5;
				int x3 = x + 3;
				int y3 = elementY + plusY + 2;

				if (layoutType == LEFT) {
					g.fillTriangle(x3, y1, x3, y2, x1, y3);
				} else {
					g.fillTriangle(x1, y1, x2, y2, x3, y3);
				}
			}

			currentY += computeRowHeight();
		}
	}

	@Override
	protected final Command2[] createCommands()
	{
		// Options
		final int primaryId, secondaryId;
		// The LEFT layout swaps the ids of the two commands, mirroring the soft keys.
		switch (layoutType) {
		case LEFT:
			primaryId = 1;
			secondaryId = 0;
			break;
		case RIGHT:
		default:
			primaryId = 0;
			secondaryId = 1;
			break;
		}

		primaryCommand = new Command2(4, primaryId, this);
		secondaryCommand = new Command2(7, secondaryId, this);

		return new Command2[]
		                     {
		        primaryCommand,
				secondaryCommand,
		                     };
	}

	public final void onCommand(ActionEvent e, Command2 command)
	{
		// The primary command activates this menu's selection, while the secondary command closes
		// only the deepest open submenu.
		if (command == primaryCommand) {
			activateSelected();
		}
		if (command == secondaryCommand) {
			MainMenu lastSubmenu = this;
			while (lastSubmenu.child != null) {
				lastSubmenu = lastSubmenu.child;
			}
			lastSubmenu.dismiss();
		}
	}

	public final void dismiss()
	{
		super.dismiss();
		// Detach from the parent menu
		if (!isRoot) {
			// Clearing the parent's child link lets key handling stop at the parent again.
			parent.child = null;
		}
	}

	/**
	 * Shows a submenu
	 */
	private void showSubmenu(MainMenu submenu)
	{
		// Show a sub-menu
		child = submenu;
		// The back link lets dismiss clear this menu's child field and lets pointer handling climb
		// up.
		child.parent = this;

		Item2 container = getContainer();
		// Determine child menu position
		int childX = getX() + getWidth();
		// LEFT places the child to the left of this menu, clamped at 0, and RIGHT places it to the
		// right, pulled back so it fits within the container width.
		switch (layoutType) {
		case LEFT:
			childX = Math.max(getX() - child.getWidth(),0);
			break;
		case RIGHT:
			childX = Math.min(childX, getContainer().getWidth() - child.getWidth());
			break;
		}
		child.setX(childX);

		// Aligns the child with the selected row and moves it up if it would extend below the
		// container; for example, row 3 of 20 pixels at y 40 gives 100, unless that exceeds the
		// container height minus the child height.
		int childY = Math.min(getY() + selectedIndex
				* computeRowHeight(),container.getHeight() - submenu.getHeight());
		child.setY(childY);

		// Show the submenu
		AppController.getInstance().startupScreen.showPopup(submenu);
	}

	public final int getLayoutType()
	{
		return layoutType;
	}

	private static final Object[] buildLabel(String buyChan)
	{
		// Expects a Balance to exist for the channel; its price, currency and short number fill
		// format string 143.
		Balance channel = Balance.get(buyChan);
		String buyLabel =
			AppController.getInstance().getFormattedString(143, new String[] { String.valueOf(channel.price),
				String.valueOf(channel.currency),
				channel.shortNumber
			});

		return Config.toArray(ByteUtils.split(buyLabel, (byte) 2));
	}

	private static void sendBuyRequest(String chan)
	{
		final Balance b = Balance.get(chan);
		// The payment payload is the channel's SMS prefix, the literal 7 and the current user's
		// id, concatenated.
		final String cash1Payload = b.smsPrefix.concat("7").concat( //$NON-NLS-1$
		ImageManager.getInstance().getCurrentUser().id.toString());

		ContactLists.sendPayment(b, cash1Payload);
	}

	// Toolkit stuff
	static Class stringClass;
	/**
	 * Converts the checked ClassNotFoundException into an error, so callers need no try block.
	 */
	static Class classForName(String name)
	{
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static boolean isAnimating()
	{
		return animating;
	}

	/**
	 * Returns the value it stored, so the call can be used inside expressions.
	 */
	static boolean setAnimating(boolean on)
	{
		return (animating = on);
	}
}
