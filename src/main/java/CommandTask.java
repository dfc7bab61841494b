import java.util.Hashtable;
import java.util.Vector;

public final class CommandTask implements ResultCallback2, CancellableTask {
	public static final Long ID_ONE = new Long(1);
	public static final Long ID_TWO = new Long(2);
	private static Long ID_THREE = new Long(3);
	private static Long ID_FOUR = new Long(4);
	public static final Long ID_FIVE = new Long(5);
	public static final Long ID_SIX = new Long(6);
	public static final Long ID_SEVEN = new Long(7);
	private static Long ID_EIGHT = new Long(8);
	public static final Long ID_NINE = new Long(9);

	public CommandTask() {
		this.taskId = null;
		this.args = null;
	}

	public CommandTask(Object[] args) {
		this.taskId = null;
		this.args = args;
	}

	public CommandTask(Long taskId) {
		this.taskId = taskId;
		this.args = null;
	}

	public CommandTask(Long taskId, Object[] args) {
		this.taskId = taskId;
		this.args = args;
	}

	public final void onResult(Long taskId, Object[] results) {
		int id = (int) taskId.longValue();
		switch (id) {
		case 2: {
			Long userId = (Long) args[0];
			String[] userInfo = (String[]) args[1];
			CancellableTask handler = (CancellableTask) args[2];
			Displayable2 screen = (Displayable2) args[3];
			try {
				boolean succeeded = ((Boolean) results[0]).booleanValue();
				boolean profileAsked = false; // the start's screens then follow the own profile (its home region)
				if (succeeded) {
					UserProfile user = Painter.readItem((Envelope) results[1]);
					userId.longValue();
					LocalUser me = new LocalUser(user.id, userId, userInfo[0], userInfo[1]);
					me.update(user);
					me.setProfile(user.getProfile());
					ImageManager.getInstance().setCurrentUser(me);
					Long[] networkInfo = (Long[]) results[2];
					me.setBalance((int) networkInfo[0].longValue());
					me.setLevel((int) networkInfo[1].longValue());
					me.setRetryCount((int) networkInfo[2].longValue());
					me.accountType = networkInfo[3];
					me.setMode((int) networkInfo[4].longValue());
					boolean notOperator = ((Boolean) results[4]).booleanValue();
					if (me.getSyncState() == 1) {
						try {
							AppController.getInstance().messenger.send(new Long(31), new Object[] { user.id },
									new CommandTask(new Long(31), new Object[] { me, new boolean[1], null, Boolean.TRUE }));
							profileAsked = true;
						} catch (Exception e) {
						}
					}
					AppController.getInstance().setOptions(((Long) results[3]).longValue());
					Preferences settings = Preferences.getInstance();
					if ("yes".equals(settings.get("user.", "registered"))) {
						ContactLists.sync(0);
						settings.put("user.", "registered", "no");
					}
					ContactLists.sync(1);
					if (AppController.autoStart) {
						AppController.getInstance().start();
					}
					ImageManager.refreshDialogsList();
				}
				handler.onResult(this.taskId, results);
				if (succeeded && !profileAsked) {
					new ActionTask(1);
				}
			} catch (Throwable t) {
				t.printStackTrace();
				return;
			} finally {
				screen.close();
			}
		}

			break;

		case 4: {
			UserEntryItem item = (UserEntryItem) args[0];
			Painter.readEntry((Envelope) results[0], item);
			if (item.user != null) {
				removeFromQueue(3, item);
				removeFromQueue(4, item);
				removeFromQueue(5, item);
				removeFromQueue(6, item);
				ImageManager.getInstance().enqueueInsert(4, 0, item);
				// alert at most once every 15 minutes per sender
				Long lastTimeShown = (Long) lastPromptTimes.get(item.user.id);
				long currentTime = System.currentTimeMillis();
				if (lastTimeShown == null || currentTime - lastTimeShown.longValue() >= 15 * 60 * 1000L) {
					if (Alerts.getInstance() != null) {
						Alerts.getInstance().alert(1);
					}
					lastPromptTimes.put(item.user.id, new Long(currentTime));
				}
			}
			ImageManager.getInstance().broadcastChange(21, item.entry);
			ImageManager.getInstance().getCurrentUser().incrementPending();
		}
			break;

		case 5:
			ImageManager.getInstance().getCurrentUser().onOfflineFinished();
			break;

		case 8: {
			MessageItem msg = (MessageItem) args[0];
			int status = (int) ((Long) results[1]).longValue();
			msg.setId((Long) results[0]);
			try {
				StatsRecorder tracker = AppController.getInstance().messenger.getStatsRecorder();
				FavoriteKey key = tracker.getRecord(AppController.messageEvent);
				tracker.logEvent(key, new StringBuffer().append("msg@").append(Config.getTimeTag()).toString());
			} catch (Throwable t) {
			}

			switch (status) {
			case 1:
				DialogBuilder.showInfo(AppController.getInstance().getStringById(474));
				break;
			case 2:
				DialogBuilder.showInfo(AppController.getInstance().getStringById(475));
				break;
			case 3:
				DialogBuilder.showInfo(AppController.getInstance().getStringById(476));
				break;
			case 10:
				DialogBuilder.showBlockedNotice();
				break;
			}
		}

			break;

		case 15:
		case 16:
		case 44: {
			int result = (int) ((Long) results[0]).longValue();
			if (result == 10) {
				DialogBuilder.showBlockedNotice();
			}
		}

			break;

		case 26:
			updateRating(results);
			break;

		case 27:
			storeLabels(results, ((Integer) args[0]).intValue());
			break;

		case 31:
			updateUser(results, (UserProfile) args[0]);
			if (args.length > 3) { // the login's: the start's screens, now that the home region is known
				new ActionTask(1);
			}
			break;

		case 36:
			splitByType(results);
			break;

		case 40:
			queueGifts(results, (UserProfile) args[0], (Displayable2) args[1], ((Boolean) args[2]).booleanValue());
			break;

		case 41:
			fillDetails(results, (UserProfile) args[0], (GiftGroup) args[1], (Displayable2) args[2],
					((Boolean) args[3]).booleanValue());
			break;

		case 42:
			storeTrades(results);
			break;

		case 51: {
			UserProfile user = (UserProfile) args[0];
			Vector requested = (Vector) args[1];
			try {
				if (user.update(Painter.readItem((Envelope) ((Object[]) results[1])[0]))) {
					ImageManager.getInstance().broadcastChange(20, user);
				}
				ImageManager.getInstance().cacheUser(user);
			} finally {
				requested.removeElement(user.id);
			}
		}

			break;

		case 54:
			if ((int) ((Long) results[0]).longValue() == 0) {
				Long messageId = (Long) results[2];
				UserProfile user = (UserProfile) args[0];
				Boolean paid = (Boolean) args[1];
				MessageItem msg = new MessageItem(user, System.currentTimeMillis(), false, true, paid.booleanValue() ? 1 : 2,
						null);
				msg.setId(messageId);
				ImageManager.getInstance().mergeNotice(msg);
				if (paid.booleanValue()) {
					user.setPaidCount(user.getPositiveVotes() + 1);
				} else {
					user.setFreeCount(user.getNegativeVotes() + 1);
				}
				ImageManager.getInstance().broadcastChange(20, user);
			}
			handlePaymentResult(id, results);
			break;

		case 55:
		case 86:
			handlePaymentResult(id, results);
			break;

		case 56:
			if ((int) ((Long) results[0]).longValue() == 0) {
				((RatingScreen) args[0]).rewardRating();
			}
			handlePaymentResult(id, results);
			break;

		case 57:
			if ((int) ((Long) results[0]).longValue() == 0) {
				Long messageId = (Long) results[2];
				UserProfile user = (UserProfile) args[0];
				Long itemId = (Long) args[1];
				String text = (String) args[2];
				ObjectList attachment = new ObjectList();
				attachment.add(itemId);
				attachment.add(text);
				MessageItem msg = new MessageItem(user, System.currentTimeMillis(), false, true, 3, attachment);
				msg.setId(messageId);
				ImageManager.getInstance().mergeNotice(msg);
				user.setPresentCount(user.getPresentCount() + 1);
				ImageManager.getInstance().broadcastChange(20, user);
			}
			handlePaymentResult(id, results);
			break;

		case 72:
			ContactLists.handleCodeResult(results);
			break;

		case 73:
			ContactLists.update(results);
			break;

		case 107: {
			Chunk values = ((Envelope) ((Object[]) results[0])[0]).items();
			values.next();
			boolean analyzed = ((Boolean) values.next()).booleanValue();
			Preferences.getInstance().put("user.", "phoneBookAnalyzed", analyzed ? "yes" : "no");
			Preferences.getInstance().save("user.");
		}
			break;

		case 115: {
			String host = (String) args[0];
			Vector directory = (Vector) args[1];
			RegionCache.getInstance().onRegionsReceived(results, host, directory);
		}
			break;

		case 126:
			loadItems(results, args[0]);
			break;

		case 127:
			fillEntries(results, (StickerPack) args[0], (ActionTask) args[1]);
			break;

		case 128:
			removeFromList(results, (MessageItem) args[0], (StickerPack) args[1]);
			break;

		case 129: {
			StickerPack item = (StickerPack) args[0];
			if (args.length > 1) {
				Displayable2 screen = (Displayable2) args[1];
				if (!screen.isClosed()) {
					screen.close();
				}
			}
			int resultCode = (int) ((Long) results[0]).longValue();
			if (resultCode == 0 || resultCode == 3) {
				Vector events = ImageManager.getList(16);
				for (int i = 0; i < events.size(); i++) {
					StickerPack event = (StickerPack) events.elementAt(i);
					if (event.packId.equals(item.packId)) {
						event.activate();
						ImageManager.getInstance().broadcastUpdate(16, 2, i, event);
						break;
					}
				}
			}
			handlePaymentResult(id, results);
		}

			break;

		case 140: {
			Displayable2 screen = (Displayable2) args[0];
			Object resultId = results[0];
			if (KEY_ZERO.equals(resultId)) {
				Preferences.getInstance().clear("login.");
				Preferences.getInstance().clear("user.");
				Preferences.getInstance().clear("settings.");
				screen.close();
				DialogBuilder.showLogin();
			} else if (KEY_ONE.equals(resultId)) {
				screen.close();
				DialogBuilder.showInfo(AppController.getInstance().getStringById(595));
			} else if (KEY_TWO.equals(resultId)) {
				screen.close();
				DialogBuilder.showInfo(AppController.getInstance().getStringById(596));
			}
		}
			break;

		case 10:
		case 14:
		case 17:
		case 23:
		case 77:
		case 104:
		case 111:
			storePage(id, results);
			break;

		default:
			break;
		}

	}

	/** A page of a list of the first load (ServerRequest, args {name, ...}): its items into their list. */
	private static void storePage(int id, Object[] results) {
		Object[] items = (Object[]) results[1];
		ImageManager store = ImageManager.getInstance();
		Vector rows = new Vector();
		Vector pending = new Vector();
		for (int i = 0; i < items.length; ++i) {
			Envelope item = (Envelope) items[i];
			switch (id) {
			case 10: {
				store.mergeNotice(Painter.readEvent(item));
				break;
			}
			case 17: {
				UserProfile friend = store.mergeUser(Painter.readItem(item));
				store.getCurrentUser().addMember(friend.id);
				store.setSelected(friend.id, friend.getFriendState() == 1);
				(friend.getFriendState() == 1 ? rows : pending).addElement(new OptionScreen(friend));
				break;
			}
			case 14:
				rows.addElement(Painter.readPeer(item));
				break;
			case 23:
				rows.addElement(Painter.readReminder(item, false));
				break;
			case 77:
				rows.addElement(Painter.readGuest(item));
				break;
			case 104:
				rows.addElement(new OptionScreen(store.mergeUser(Painter.readItem(item)), true, true));
				break;
			default:
				rows.addElement(Painter.readFriendshipNotice(item));
			}
		}
		int list = id == 17 ? 13 : id == 14 ? 18 : id == 23 ? 2 : id == 77 ? 17 : id == 104 ? 1 : 11;
		if (!rows.isEmpty()) {
			store.enqueueAll(list, Config.toArray(rows));
		}
		if (!pending.isEmpty()) {
			store.enqueueAll(14, Config.toArray(pending));
		}
	}

	public final void onCancel() {
		if (taskId == null) {
			return;
		}
		int taskId = (int) this.taskId.longValue();
		switch (taskId) {
		case 31: {
			if (((boolean[]) args[1])[0]) {
				UserProfile user = (UserProfile) args[0];
				try {
					AppController.getInstance().messenger.send(this.taskId, new Object[] { user.id }, this);
				} catch (Exception e) {
					Displayable2 screen = (Displayable2) args[2];
					if (screen != null) {
						if (!screen.isClosed()) {
							screen.close();
							AppController.getInstance().startupScreen.show(1);
						}
					}
					DialogBuilder.refresh();
				}
			}
		}
			break;

		case 2:
			((Displayable2) args[3]).close();
			((CancellableTask) args[2]).onCancel();
			DialogBuilder.refresh();
			break;

		case 115:
		case 62:
			String host = (String) args[0];
			Vector directories = (Vector) args[1];
			RegionCache.getInstance().loadRegions(host, directories);
			break;

		default:
			onFailed(taskId);
			break;
		}
	}

	public final void onTimeout(long handle) {
		int taskId = (int) this.taskId.longValue();
		switch (taskId) {
		case 62:
		case 115:
			RegionCache.getInstance().abort();
			break;

		case 2:
			((Displayable2) args[3]).close();
			((CancellableTask) args[2]).onTimeout(handle);
			break;

		case 31:
			if (((boolean[]) args[1])[0]) {
				Displayable2 screen = (Displayable2) args[2];
				if (screen != null && !screen.isClosed()) {
					screen.close();
					AppController.getInstance().startupScreen.show(1);
				}
				DialogBuilder.refresh();
			}
			break;

		default:

			onFailed(taskId);
		}
	}

	private void onFailed(int taskId) {
		switch (taskId) {
		case 51: {
			UserProfile user = (UserProfile) args[0];
			Vector requested = (Vector) args[1];
			requested.removeElement(user.id);
			break;
		}

		case 40: {
			Displayable2 screen = (Displayable2) args[1];
			boolean forceQuiet = ((Boolean) args[2]).booleanValue();
			if (!forceQuiet && !screen.isClosed()) {
				screen.close();
				DialogBuilder.showInfo(AppController.getInstance().getStringById(370));
			}
			break;
		}

		case 41: {
			Displayable2 screen = (Displayable2) args[2];
			boolean forceQuiet = ((Boolean) args[3]).booleanValue();
			if (!forceQuiet && !screen.isClosed()) {
				screen.close();
				DialogBuilder.showInfo(AppController.getInstance().getStringById(372));
			}
			break;
		}

		case 62: {
			// release whoever waits on the result buffer
			Object[] result = (Object[]) args[0];
			result[0] = null;
			synchronized (result) {
				result.notify();
			}
			break;
		}

		case 126:
			if (args[0] instanceof ActionTask) {
				((ActionTask) args[0]).cancelPending();
			}
			break;

		case 127:

			if (args[1] != null) {
				((ActionTask) args[1]).cancelPending();
			}
			break;

		case 129:
			if (args.length > 1) {
				Displayable2 screen = (Displayable2) args[1];
				if (!screen.isClosed()) {
					screen.close();
				}
			}
			DialogBuilder.refresh();
			break;

		case 140:
			((Displayable2) args[0]).close();
			DialogBuilder.refresh();
			break;

		default:
			break;
		}
	}

	private static void handlePaymentResult(int taskId, Object[] results) {
		int errorMessageId;
		switch (taskId) {
		case 54:
			errorMessageId = 215;
			break;
		case 55:
			errorMessageId = 461;
			break;
		case 56:
			errorMessageId = 241;
			break;
		case 57:
			errorMessageId = 366;
			break;
		case 86:
			errorMessageId = 139;
			break;
		case 129:
			errorMessageId = 483;
			break;
		default:
			return;
		}

		int status = (int) ((Long) results[0]).longValue();
		StatsRecorder tracker = AppController.getInstance().messenger.getStatsRecorder();
		FavoriteKey test = tracker.getRecord(AppController.paymentEvent);
		switch (status) {
		case 0:
			DialogBuilder.showInfo(AppController.getInstance().getStringById(errorMessageId));
			tracker.logEvent(test, "payment-success");
			switch (taskId) {
			case 54:
			case 57: {
				Long overdue = (Long) results[2];
				Long billingCostId = (Long) results[3];
				if (null != billingCostId) {
					ImageManager.getInstance().completePendingAction(billingCostId, overdue);
				}
			}
				break;
			}
			break;
		case 1:
			tracker.logEvent(test, "payment-wait-sms");
			break;
		case 2:
			tracker.logEvent(test, "payment-error");
			DialogBuilder.showErrorMessage();
			break;
		case 3:
			DialogBuilder.showInfo(AppController.getInstance().getStringById(494));
			tracker.logEvent(test, "payment-repeat");
			break;
		case 10:
			DialogBuilder.showBlockedNotice();
			tracker.logEvent(test, "payment-deleted-user");
			break;
		default:
			break;
		}

		if (results.length >= 2 && results[1] != null) {
			int previews = (int) ((Long) results[1]).longValue();
			ImageManager.getInstance().getCurrentUser().setBalance(previews);
		}
	}

	// removes every occurrence of the entry from the given list
	private static void removeFromQueue(int listId, UserEntryItem item) {
		int j;
		do {
			j = ImageManager.getList(listId).indexOf(item);
			if (j >= 0) {
				ImageManager.getInstance().removeAt(listId, j);
			}
		} while (j != -1);
	}

	private static void queueGifts(Object[] results, UserProfile user, Displayable2 screen, boolean commandSent) {
		Vector gifts = ImageManager.getList(15);
		if (gifts.isEmpty()) {
			Long[] sent = (Long[]) results[1];
			for (int i = 0; i < sent.length; ++i) {
				GiftGroup gift = new GiftGroup(sent[i]);
				gifts.addElement(gift);
				if (commandSent) {
					try {
						AppController.getInstance().messenger.send(new Long(41), new Object[] {
								new Long[] { new Long(Config.getInt("gifts.count", 50)), new Long(0) }, gift.id },
								new CommandTask(new Long(41), new Object[] { user, gift, screen,
										new Boolean(commandSent)
								}));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (!commandSent && !screen.isClosed()) {
			screen.close();
			new ActionTask(new GiftAction(user));
		}
	}

	private static void loadItems(Object[] results, Object screen) {
		Vector super_items = ImageManager.getList(16);
		if (super_items.isEmpty()) {
			Object[] itemResults = (Object[]) results[1];
			for (int i = 0; i < itemResults.length; i++) {
				Chunk superItemDetails = ((Envelope) itemResults[i]).items();
				Long[] itemDetails = ((Long[]) superItemDetails.next());
				Long name = itemDetails[0];
				Long description = itemDetails[1];
				int type = (int) itemDetails[2].longValue();
				int status = (int) itemDetails[3].longValue();

				long surface = itemDetails[4].longValue();
				if (0 < surface) {
					surface = Config.toLocalTime(surface);
				}

				long visible = itemDetails[5].longValue();
				if (0 != visible) {
					visible = Config.toLocalTime(visible);
				}

				Boolean[] initialEntries = ((Boolean[]) superItemDetails.next());
				boolean from_owner = initialEntries[0].booleanValue();
				boolean mine = initialEntries[1].booleanValue();

				StickerPack superItem = new StickerPack(name, description, type, status, surface);
				superItem.setExpiresAt(visible);
				superItem.setOwned(mine);
				super_items.addElement(superItem);
			}
		}
		if (screen instanceof ActionTask) {
			((ActionTask) screen).retryIfPending();
		}
		if (screen instanceof InitLoader) {
			InitLoader.queueStickers();
		}
	}

	private static void fillEntries(Object[] results, StickerPack event, ActionTask screen) {
		Long[] entries = (Long[]) results[1];
		if (event.items.isEmpty()) {
			for (int i = 0; i < entries.length; ++i) {
				event.items.addElement(new StickerItem(entries[i]));
			}
		}
		if (screen != null) {
			screen.retryIfPending();
		}
	}

	private static void removeFromList(Object[] results, MessageItem msg, StickerPack event) {
		msg.setId((Long) results[0]);
		int where = (int) ((Long) results[1]).longValue();
		switch (where) {
		case 4:
			event.setOwned(false);
			Vector super_items = ImageManager.getList(16);
			for (int i = 0; i < super_items.size(); i++) {
				if (super_items.elementAt(i).equals(event)) {
					ImageManager.getInstance().broadcastUpdate(16, 2, i, event);
					break;
				}
			}
			DialogBuilder.showPaymentDialog(event);
			break;
		default:
			break;
		}
	}

	private static void fillDetails(Object[] results, UserProfile user, GiftGroup gift, Displayable2 screen,
			boolean commandSent) {
		Long[] details = (Long[]) results[1];
		if (gift.items.isEmpty()) {
			for (int i = 0; i < details.length; ++i) {
				gift.items.addElement(new GiftItem(details[i]));
			}
		}
		if (!commandSent && !screen.isClosed()) {
			screen.close();
			new ActionTask(new GiftDetailsScreen(user, gift));
		}
	}

	private static void storeLabels(Object[] results, int listId) {
		try {
			Object[] rows = (Object[]) results[1];
			Object[] items = new Object[rows.length];
			for (int i = 0; i < rows.length; ++i) {
				items[i] = Painter.readLabel((Envelope) rows[i]);
			}
			ImageManager.getInstance().setList(listId, items);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private static void splitByType(Object[] results) {
		try {
			Object[] rows = (Object[]) results[1];
			Vector withUser = new Vector();
			Vector withoutUser = new Vector();
			for (int i = 0; i < rows.length; ++i) {
				UserEntryItem item = Painter.readEntry((Envelope) rows[i], null);
				if (BluetoothManager.isNear(item.entry.profileUrl)) {
					continue; // met again in this session: it stands among those nearby
				}
				if (item.user != null) {
					withUser.addElement(item);
				} else {
					withoutUser.addElement(item);
				}
			}
			if (withUser.size() > 0) {
				ImageManager.getInstance().setList(6, Config.toArray(withUser));
			}
			if (withoutUser.size() > 0) {
				ImageManager.getInstance().setList(5, Config.toArray(withoutUser));
			}
		} catch (Throwable t) {
		}
	}

	private static void storeTrades(Object[] results) {
		Object[] rows = (Object[]) results[1];
		Object[] items = new Object[rows.length];
		for (int i = 0; i < rows.length; ++i) {
			items[i] = Painter.readLink((Envelope) rows[i]);
		}
		ImageManager.getInstance().setList(12, items);
	}

	private static void updateRating(Object[] results) {
		ImageManager store = ImageManager.getInstance();
		Object[] rows = (Object[]) results[1];
		Long[] numbers = (Long[]) results[2];
		LocalUser me = store.getCurrentUser();
		int score = (int) numbers[0].longValue();
		if (score > me.getScore()) {
			me.setScore(score);
			ImageManager.getInstance().getCurrentUser().resetPending();
		}
		me.setPlace((int) numbers[1].longValue());
		store.clearList(7);
		Vector others = new Vector();
		for (int i = 0; i < rows.length; ++i) {
			Envelope row = (Envelope) rows[i];
			// an empty first entry means there is no leader
			if (!(i == 0 && row.isEmpty())) {
				Chunk fields = row.items();
				UserProfile friend = ImageManager.getInstance().mergeUser(Painter.readItem((Envelope) fields.next()));
				int friendScore = (int) ((Long) fields.next()).longValue();
				if (friend.id.equals(me.id)) {
					if (friendScore > me.getScore() && i != 0) {
						me.setScore(friendScore);
					}
				} else {
					friend.setScore(friendScore);
					store.cacheUser(friend);
				}
				if (i == 0) {
					store.setNavigator(new CountItem(friend, true, friendScore));
				} else {
					if (friend.id.equals(me.id)) {
						me.setPlace(i);
					}
					others.addElement(new CountItem(friend, false, i));
				}
			}
		}
		store.broadcastChange(20, me);
		if (!others.isEmpty()) {
			store.setList(7, Config.toArray(others));
		}
	}

	private static void updateUser(Object[] results, UserProfile user) {
		UserProfile loaded = Painter.readItem((Envelope) results[0]);
		String[] userInfo = (String[]) results[1];
		loaded.setFirstName(userInfo[0]);
		loaded.setLastName(userInfo[1]);
		Long[] visitAndRegion = (Long[]) results[2];
		loaded.setLastVisit(new Long(Config.toLocalTime(visitAndRegion[0].longValue())));
		loaded.setRegionId(visitAndRegion[1]);
		Long[] numbers = (Long[]) results[3];
		int level = (int) numbers[0].longValue();
		loaded.setLevel(level);
		loaded.setPaidCount((int) numbers[1].longValue());
		loaded.setFreeCount((int) numbers[2].longValue());
		loaded.setScore((int) numbers[3].longValue());
		boolean authorized = ((Boolean) results[4]).booleanValue();
		boolean member = ImageManager.getInstance().getCurrentUser().isMember(user.id);
		boolean authorizationChanged = member & ((user.getFriendState() == 1) != authorized);
		loaded.setAuthorized(authorized);
		user.update(loaded);
		ImageManager.getInstance().cacheUser(user);
		ImageManager.getInstance().broadcastChange(20, user);
		if (authorizationChanged) {
			ContactLists.syncAuthorization(user.id, user.getFriendState() == 1);
		}
	}

	public final void onResult(Object[] results) {
		int taskId = (int) this.taskId.longValue();
		switch (taskId) {
		case 9: {
			MessageItem msg = Painter.readEvent((Envelope) results[0]);
			ImageManager.getInstance().mergeNotice(msg);
			if (Alerts.getInstance() != null) {
				Alerts.getInstance().alert(0);
			}
		}
			break;

		case 18: {
			Long userId = (Long) results[0];
			boolean authorized = ((Boolean) results[1]).booleanValue();
			ImageManager.getInstance().getCurrentUser().addMember(userId);
			if (ImageManager.getInstance().isSelected(userId) != authorized) {
				ImageManager.getInstance().setSelected(userId, authorized);
				ContactLists.syncAuthorization(userId, authorized);
			}
		}
			break;

		case 21:
			DialogBuilder.showInfo((String) results[0]);
			break;

		case 22: {
			ReminderScreen reminder = Painter.readReminder((Envelope) results[0], true);
			if (!reminder.user.id.equals(ImageManager.getInstance().getCurrentUser().id) || reminder.type != 2) {
				ImageManager.getInstance().enqueueInsert(2, 0, reminder);
				if (Alerts.getInstance() != null) {
					Alerts.getInstance().alert(2);
				}
			}
		}
			break;

		case 29: {
			String regionCode = (String) results[1];
			int listId = RegionCache.getRegionType(regionCode);
			ImageManager.getInstance().enqueueInsert(listId, 0, Painter.readLabel((Envelope) results[0]));
			if (Alerts.getInstance() != null) {
				Alerts.getInstance().alertMessage();
			}
		}
			break;

		case 34: {
			Long userId = (Long) results[0];
			ImageManager.getInstance().getCurrentUser().addMember(userId);
			ContactLists.syncContact(1, userId);
		}

			break;

		case 35: {
			UserProfile user = ImageManager.getInstance().mergeUser(Painter.readItem((Envelope) results[0]));
			boolean positive = ((Boolean) results[1]).booleanValue();
			ImageManager.getInstance().getCurrentUser().addMember(user.id);
			ImageManager.getInstance().setSelected(user.id, positive);
			user.setAuthorized(positive);
			ContactLists.syncContact(1, user.id);
			// drop the pending request notification for this contact
			Vector notices = ImageManager.getList(11);
			int pos = -1;
			for (int i = 0; i < notices.size(); i++) {
				Object item = notices.elementAt(i);
				if (item.getClass() == FriendshipNotice.class) {
					FriendshipNotice notice = (FriendshipNotice) item;
					if (notice.kind == 3 && notice.user.equals(user)) {
						pos = i;
						break;
					}
				}
			}
			if (pos >= 0) {
				ImageManager.getInstance().removeAt(11, pos);
			}
			ImageManager.getInstance().broadcastChange(20, user);
			ImageManager.getInstance().enqueueInsert(positive ? 13 : 14, 0, new OptionScreen(user));

			break;
		}

		case 43: {
			Long id = (Long) results[0];
			int[] ids = { 8, 9, 10 };
			for (int i = 0; i < ids.length; i++) {
				Vector items = ImageManager.getList(ids[i]);
				if (items.isEmpty()) {
					continue;
				}
				items = ImageManager.getListSnapshot(ids[i]);
				for (int j = 0; j < items.size(); j++) {
					UserItem movedItem = (UserItem) items.elementAt(j);
					if (id.equals(movedItem.userId)) {
						ImageManager.getInstance().removeAt(ids[i], j);
						return;
					}
				}
			}
		}

			break;

		case 53: {
			LocalUser me = ImageManager.getInstance().getCurrentUser();
			int state = (int) ((Long) results[0]).longValue();
			if (me.getCoins() != state) {
				ImageManager.getInstance().getCurrentUser().setBalance(state);
				DialogBuilder.showInfo(AppController.getInstance().getStringById(458));
			}
		}
			break;

		case 54:
		case 55:
		case 56:
		case 57:
		case 86: {
			handlePaymentResult(taskId, results);
		}
			break;

		case 72: {
			ContactLists.handleCodeResult(results);
			String text = AppController.getInstance().getStringById(418);
			if (Config.getString("ua.enable", "false").equalsIgnoreCase("true")) {
				DialogBuilder.showNotice(text);
			} else {
				DialogBuilder.showInfo(text);
			}
		}
			break;

		case 73: {
			ContactLists.update(results);
		}
			break;

		case 77: {
			Object[] badMsgResults = (Object[]) results[1];
			Vector bads = ImageManager.getList(17);
			for (int i = badMsgResults.length - 1; i >= 0; i--) {
				LongKeyItem bad = Painter.readGuest((Envelope) badMsgResults[i]);
				for (int j = bads.size() - 1; j >= 0; j--) {
					if (bad.equals(bads.elementAt(j))) {
						ImageManager.getInstance().removeAt(17, j);
					}
				}
				ImageManager.getInstance().enqueueInsert(17, 0, bad);
			}
			if (Alerts.getInstance() != null) {
				Alerts.getInstance().alert(2);
			}
		}
			break;

		case 110: {
			FriendshipNotice notice = Painter.readFriendshipNotice((Envelope) results[0]);
			if (notice.kind == 4) {
				ContactLists.syncContact(1, notice.user.id);
			}
			ImageManager.getInstance().enqueueInsert(11, 0, notice);
			if (Alerts.getInstance() != null) {
				Alerts.getInstance().alert(0);
			}
		}
			break;

		case 129: {
			Long itemId = (Long) results[2];
			Vector events = ImageManager.getList(16);
			for (int i = 0; i < events.size(); i++) {
				StickerPack event = (StickerPack) events.elementAt(i);
				if (event.packId.equals(itemId)) {
					event.activate();
					ImageManager.getInstance().broadcastUpdate(16, 2, i, event);
					break;
				}
			}
			handlePaymentResult(taskId, results);
		}
			break;

		case 137: {
			Long usedTaskId = (Long) results[0];
			if (ID_THREE.equals(usedTaskId)) {
				MessageItem msg = Painter.readEvent((Envelope) results[2]);
				ImageManager.getInstance().mergeNotice(msg);
			} else if (ID_FOUR.equals(usedTaskId)) {
				DialogBuilder.showInfo(AppController.getInstance().getStringById(508));
			} else if (ID_SIX.equals(usedTaskId)) {
				DialogBuilder.showInfo(AppController.getInstance().getStringById(509));
			} else if (ID_SEVEN.equals(usedTaskId)) {
				DialogBuilder.showInfo(AppController.getInstance().getStringById(512));
			} else if (ID_EIGHT.equals(usedTaskId)) {
				DialogBuilder.showInfo(AppController.getInstance().getStringById(508));
			} else if (ID_NINE.equals(usedTaskId)) {
				DialogBuilder.showInfo(AppController.getInstance().getStringById(511));
			} else if (new Long(10).equals(usedTaskId)) {
				DialogBuilder.showErrorMessage();
			}
		}
			break;

		default:
			break;
		}

	}

	private final Long taskId;
	private static Hashtable lastPromptTimes = new Hashtable();
	private final Object[] args;

	private static final Long KEY_ZERO = new Long(0);
	private static final Long KEY_ONE = new Long(1);
	private static final Long KEY_TWO = new Long(2);

}
