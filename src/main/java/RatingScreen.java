/**
 * Rating screen.
 * <p/>
 * The class depends on the following variables:
 * <ul>
 * <li><code>rating.top-button-show-frequency</code> Every how many logins the
 * rating button appears at the top of the screen (0 - never). With the value 1
 * the button is not added at the bottom. Default value = 0.
 * </ul>
 */
public class RatingScreen extends LayoutScreen implements ActionSource2
{
	/**
	 * Dialog buttons from showRatingDialog, which onCommand compares by reference; index 0 is the
	 * confirm button.
	 */
	private Command2[] walletButtons;
	private Command2[] buyButtons;
	/**
	 * Position of the no or cancel button in both arrays.
	 */
	private int noButtonIndex = 1;

	/** Links to 'rate' commands */
	private Button topCommand;
	/**
	 * Set only when the bottom rating block is built, that is, when the top-button frequency is
	 * not 1; otherwise it stays null.
	 */
	private Form2 ratingList;

	/**
	 * 0 disables the top button, and 1 shows it on every login and drops the bottom rating block.
	 */
	private int topButtonFrequency = Config.getInt("rating.top-button-show-frequency", 0);

	protected RatingScreen()
	{
		super("Rating"); //$NON-NLS-1$
	}

	public final int getScreenId()
	{
		return 97;
	}

	public final boolean isFocusable()
	{
		return true;
	}

	public final void register()
	{
		// Register custom layouts
		super.register();

		// Registers the user-list action matrix for CountItem rows.
		menu.registerActions(CountItem.class, UserListItem.getActionMatrix());
	}

	public final ItemList createListModel()
	{
		AppController controller = AppController.getInstance();

		ItemList items = new ItemList();

		/** Top button **/
		final int count = ImageManager.getInstance().getCurrentUser().getLoginCount() - 1;

		// Login count minus one, taken modulo the frequency; for example, frequency 3 shows the
		// button on logins 1, 4 and 7.
		if (topButtonFrequency != 0 && count % topButtonFrequency == 0) {
			topCommand = DialogBuilder.createLinkItem(
					controller.getStringById(602));
			items.append(topCommand);
		}

		/** Heading **/
		// Navigation section
		items.append(DialogBuilder.createNamedPage(controller.getStringById(236)));
		items.appendGroup(7);
		// The navigator section is added only when a navigator item exists.
		final CountItem nav = ImageManager.getInstance().getNavigator();
		if (nav != null) {
			items.append(DialogBuilder.createNamedPage(controller.getStringById(237)));
			items.append(nav);
		}

		// Self-rating section
		items.append(DialogBuilder.createNamedPage(controller.getStringById(238)));
		LocalUser self = ImageManager.getInstance().getCurrentUser();
		items.append(new CountItem(self, false, self.getPriority()));

		final ByteUtils rating = DialogBuilder.createLabel(controller.getStringById(239), 0);

		// Add rating page
		if (topButtonFrequency != 1) {
			// Wraps the label and a focused link button in a focusable form, so the whole block
			// acts as one selectable element.
			ratingList = new Form2(new BoxLayout(2));
			ratingList.add(rating);

			// Add rating button
			final Button action = DialogBuilder.createLinkItem(
					controller.getStringById(602));
			action.setAlignment(1);

			ratingList.setFocusedItem(action);
			ratingList.add(action);
			ratingList.setFocusable(true);
			items.append(ratingList);
		} else {
			// With frequency 1 only the label is shown, because the top button provides the
			// action.
			items.append(rating);
		}

		return items;
	}

	public final void onUpdate(final ActionEvent event)
	{
		// Process pointer event if it happened on the custom 'voting' element
		if (Display2.getInstance().isTouchScreen() && !itemList.isDragged()) {
			// Skipped while the list is being dragged; a touch that maps to the rating block or
			// the top button opens the dialog instead of the normal handling.
			Object action = GridView.itemOf(itemList.itemAt(
					event.getX(), event.getY()));
			if ((ratingList != null && action == ratingList) || (topCommand != null && action == topCommand)) {
				showRatingDialog();
				return;
			}
		}

		super.onUpdate(event);
	}

	public final boolean handleKey(int keyCode)
	{
		// Process key event if it happened on the custom 'voting' element
		if (keyCode == 8
				&& (!Display2.getInstance().isTouchScreen() || !itemList.isDragged())
						&& listModel != null) {
			// Key code 8 on the selected rating block or top button opens the dialog, and other
			// keys or elements go to the superclass.
			if (listModel.getSelectedIndex() > -1) {
				Object e = listModel.getItem(listModel.getSelectedIndex());
				if ((ratingList != null && e == ratingList) || (topCommand != null && e == topCommand)) {
					showRatingDialog();
					return true;
				}
			}
		}
		return super.handleKey(keyCode);
	}

	public final void rewardRating()
	{
		// Increment value
		UserProfile currentUser = ImageManager.getInstance().getCurrentUser();
		// The cast expects the current user to be a LocalUser.
		LocalUser self = (LocalUser) currentUser;
		// Adds the configured rating.buy.count, 35 by default, to the score.
		currentUser.setScore(currentUser.getScore()
				+ Config.getInt("rating.buy.count", 35)); //$NON-NLS-1$

		// Update navigation item
		for (int i = 0; i < listModel.size(); ++i) {
			final Object element = listModel.getItem(i);
			if (element instanceof CountItem) {
				final CountItem item = (CountItem) element;
				// Refreshes each CountItem that shows the current user, so the new score appears.
				if (item.user.equals(self)) {
					item.refreshLines();
				}
			}
		}
	}

	@Override
	protected final ComponentFactory createLayout()
	{
		return new IconTextItem((byte) 0);
	}

	protected final int[] getEventIds()
	{
		return new int[]
		               {
		        20,
				22,
		               };
	}

	protected final EventHandler getListener()
	{
		return listModel;
	}

	protected final boolean canSelectItem(BaseItem2 widget, boolean right)
	{
		final UserListItem item = (UserListItem) widget;
		// Expects every widget passed in to be a UserListItem.
		return LayoutScreen.handleElementAction(item, right, false);
	}

	public final void onCommand(ActionEvent event, Command2 command)
	{
		// Channel 4 must exist; otherwise an error is shown and no command is handled.
		final Balance balance = Balance.get("4"); //$NON-NLS-1$
		if (balance == null) {
			DialogBuilder.showErrorMessage();
			return;
		}

		final StatsRecorder usageStats = AppController.getInstance().messenger.getStatsRecorder();
		FavoriteKey key = usageStats.getRecord(
				AppController.paymentStat);

		if (walletButtons != null) {
			// Wallet yes sends request 56 with this screen in a CommandTask, marks channel 4 as
			// paid and logs the choice; any throwable is printed and swallowed.
			if (command == walletButtons[0]) {
				try {
					AppController.getInstance().messenger.send(new Long(56), new Object[0],
							new CommandTask(new Object[] { this }));

					ContactLists.markPaid("4"); //$NON-NLS-1$
					usageStats.logEvent(key, "rating-wallet-yes");
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}

			// Both arrays can be non-null at once if both dialogs were shown earlier, so each is
			// checked against the command on its own.
			if (command == walletButtons[noButtonIndex]) {
				usageStats.logEvent(key, "rating-wallet-no"); //$NON-NLS-1$
				new ActionTask(11);
			}
		}
		if (this.buyButtons != null) {
			if (command == this.buyButtons[0]) {
				// Buy coins and reward self
				ContactLists.sendPayment(balance,
						balance.smsPrefix.concat("4").concat( //$NON-NLS-1$
								ImageManager.getInstance().getCurrentUser().id.toString()));

				// The reward is applied right after the payment is sent, without waiting for a
				// response.
				rewardRating();
			}
		}
	}

	/**
	 * Checks balance and shows a rating dialog
	 */
	private void showRatingDialog()
	{
		final Balance balance = Balance.get("4"); //$NON-NLS-1$
		if (balance == null) {
			DialogBuilder.showErrorMessage();
			return;
		}

		// Switch buy mode
		Config.setBuyMode("buyMeetings"); //$NON-NLS-1$

		// The coins left after paying; zero or more allows payment from the wallet, for example 40
		// coins against a cost of 35 leave 5.
		final int left = ImageManager.getInstance().getCurrentUser().getCoins() - balance.coins;
		if (left >= 0) {
			walletButtons = new Command2[2];
			walletButtons[0] = new Command2(5, 0, 1, this, (byte) 0);
			walletButtons[noButtonIndex] = new Command2(
					6, 1, this);
			final String msg = AppController.getInstance().getFormattedString(240,
					new String[] { String.valueOf(balance.coins) });

			DialogBuilder.createDialogWithCommands(msg, walletButtons);
		} else {
			// Without enough coins, demo versions get message 465, an unavailable channel gets the
			// coin message, and otherwise a buy dialog shows the price, currency, short number and
			// coins.
			if (AppController.isDemoVersion()) {
				DialogBuilder.showMessageDialog(465);
			} else if (!balance.isAvailable()) {
				DialogBuilder.showCoinMessage(571, balance);
			} else {
				buyButtons = new Command2[2];
				buyButtons[0] = new Command2(5, 0, 1, this, (byte) 0);
				buyButtons[noButtonIndex] = DialogBuilder.createCancelCommand();

				// Show account warning dialog
				DialogBuilder.showAccountWarning(
						AppController.getInstance().getFormattedString(411, new String[] {
								balance.price,
								balance.currency,
								balance.shortNumber, String.valueOf(balance.coins) }), null, buyButtons);
			}
		}
	}
}
