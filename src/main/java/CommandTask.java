import java.util.Hashtable;
import java.util.Vector;

public final class CommandTask implements ResultCallback2, CancellableTask {
	public static final Long ID_ONE = new Long(1);

	static {
		new Long(0);
		new Long(1);
	}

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

	public final void execute(Long taskId, Object[] results) {
		int id = (int) taskId.longValue();
		switch (id) {
		case 2: {
			Long userId = (Long) args[0];
			String[] userInfo = (String[]) args[1];
			TaskResultHandler handler = (TaskResultHandler) args[2];
			Screen screen = (Screen) args[3];
			try {
				boolean succeeded = ((Boolean) results[0]).booleanValue();
				if (succeeded) {
					Contact user = ResponseParser.parseContact((Response) results[1]);
					userId.longValue();
					OwnAccount me = new OwnAccount(user.id, userId, userInfo[0], userInfo[1]);
					me.update(user);
					me.setProfile(user.getProfile());
					DataStore.getInstance().saveContact(me);
					Long[] networkInfo = (Long[]) results[2];
					me.setBalance((int) networkInfo[0].longValue());
					me.setLevel((int) networkInfo[1].longValue());
					me.setMode((int) networkInfo[4].longValue());
					boolean notOperator = ((Boolean) results[4]).booleanValue();
					if (me.getSyncState() == 1) {
						try {
							Application.getInstance().connection.send(new Long(31), new Object[] { user.id },
									new CommandTask(new Long(31), new Object[] { me }));
						} catch (Exception e) {
						}
					}
					Application.getInstance().setOptions(((Long) results[3]).longValue());
					Settings settings = SettingsManager.getSettings();
					if ("yes".equals(settings.get("user.", "registered"))) {
						SyncManager.sync(0);
						settings.put("user.", "registered", "no");
					}
					SyncManager.sync(1);
					if (Application.autoStart) {
						Application.getInstance().start();
					}
					DataStore.getInstance().saveAll();
					ChatManager.getInstance().setTimer(TimerFactory.getInstance().create(10L));
				}
				handler.handleResult(this.taskId, results);
				if (succeeded) {
					new ScreenLauncher(1);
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
			OfflineMessage user = (OfflineMessage) args[0];
			ResponseParser.parseOfflineMessage((Response) results[0], user);
			if (user.sender != null) {
				removeFromQueue(3, user);
				removeFromQueue(4, user);
				removeFromQueue(5, user);
				removeFromQueue(6, user);
				DataStore.getInstance().insert(4, 0, user);
				// alert at most once every 15 minutes per sender
				Long lastTimeShown = (Long) lastPromptTimes.get(user.sender.id);
				long currentTime = System.currentTimeMillis();
				if (lastTimeShown == null || currentTime - lastTimeShown.longValue() >= 15 * 60 * 1000L) {
					if (Alerts.getInstance() != null) {
						Alerts.getInstance().alert(1);
					}
					lastPromptTimes.put(user.sender.id, new Long(currentTime));
				}
			}
			DataStore.getInstance().acknowledge(user.id);
			DataStore.getInstance().getOwnAccount().onOfflineReceived();
		}
			break;

		case 5:
			DataStore.getInstance().getOwnAccount().onOfflineFinished();
			break;

		case 8: {
			Message msg = (Message) args[0];
			int status = (int) ((Long) results[1]).longValue();
			msg.setId((Long) results[0]);
			try {
				Tracker tracker = Application.getInstance().connection.getTracker();
				TrackerCategory tek = tracker.getCategory(Application.messageEvent);
				tracker.track(tek, new StringBuffer().append("msg@").append(Util.getTimeTag()).toString());
			} catch (Throwable t) {
			}

			switch (status) {
			case 1:
				Ui.showInfo(Application.getInstance().getText(474));
				break;
			case 2:
				Ui.showInfo(Application.getInstance().getText(475));
				break;
			case 3:
				Ui.showInfo(Application.getInstance().getText(476));
				break;
			case 10:
				Ui.showUserDeleted();
				break;
			}
		}

			break;

		case 15:
		case 16:
		case 44: {
			int result = (int) ((Long) results[0]).longValue();
			if (result == 10) {
				Ui.showUserDeleted();
			}
		}

			break;

		case 26:
			updateSubscription(results);
			break;

		case 27:
			forwardCommand(results, ((Integer) args[0]).intValue());
			break;

		case 31:
			updateUser(results, (Contact) args[0]);
			break;

		case 36:
			splitByType(results);
			break;

		case 40:
			queueGifts(results, (Contact) args[0], (Screen) args[1], ((Boolean) args[2]).booleanValue());
			break;

		case 41:
			fillDetails(results, (Contact) args[0], (GiftGroup) args[1], (Screen) args[2],
					((Boolean) args[3]).booleanValue());
			break;

		case 42:
			forwardInfo(results);
			break;

		case 51: {
			Contact user3 = (Contact) args[0];
			Vector requested = (Vector) args[1];
			try {
				if (user3.update(ResponseParser.parseContact(((Response[]) results[1])[0]))) {
					DataStore.getInstance().notifyChanged(20, user3);
				}
				DataStore.getInstance().saveContact(user3);
			} finally {
				requested.removeElement(user3.id);
			}
		}

			break;

		case 54:
			if ((int) ((Long) results[0]).longValue() == 0) {
				Long messageId = (Long) results[2];
				Contact user = (Contact) args[0];
				Boolean paid = (Boolean) args[1];
				Message msg = new Message(user, System.currentTimeMillis(), false, true, paid.booleanValue() ? 1 : 2,
						null);
				msg.setId(messageId);
				DataStore.getInstance().addMessage(msg);
				if (paid.booleanValue()) {
					user.setPaidCount(user.getPaidCount() + 1);
				} else {
					user.setFreeCount(user.getFreeCount() + 1);
				}
				DataStore.getInstance().notifyChanged(20, user);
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
				Contact user = (Contact) args[0];
				Long itemId = (Long) args[1];
				String text = (String) args[2];
				MessageAttachment attachment = new MessageAttachment();
				attachment.setItemId(itemId);
				attachment.setText(text);
				Message msg = new Message(user, System.currentTimeMillis(), false, true, 3, attachment);
				msg.setId(messageId);
				DataStore.getInstance().addMessage(msg);
				user.setItemCount(user.getItemCount() + 1);
				DataStore.getInstance().notifyChanged(20, user);
			}
			handlePaymentResult(id, results);
			break;

		case 72:
			SyncManager.handleCodeResult(results);
			break;

		case 73:
			SyncManager.handleActivationResult(results);
			break;

		case 107: {
			ResponseReader location = ((Response[]) results[0])[0].getReader();
			location.next();
			boolean availiblePhonebook = ((Boolean) location.next()).booleanValue();
			SettingsManager.getSettings().put("user.", "phoneBookAnalyzed", availiblePhonebook ? "yes" : "no");
			SettingsManager.getSettings().save("user.");
		}
			break;

		case 115: {
			String host = (String) args[0];
			Vector directory = (Vector) args[1];
			ChatManager.getInstance().onDownloaded(results, host, directory);
		}
			break;

		case 126:
			loadItems(results, args[0]);
			break;

		case 127:
			fillEntries(results, (SuperItem) args[0], (ScreenLauncher) args[1]);
			break;

		case 128:
			removeFromList(results, (Message) args[0], (SuperItem) args[1]);
			break;

		case 129: {
			SuperItem item = (SuperItem) args[0];
			if (args.length > 1) {
				Screen screen = (Screen) args[1];
				if (!screen.isClosed()) {
					screen.close();
				}
			}
			int resultCode = (int) ((Long) results[0]).longValue();
			if (resultCode == 0 || resultCode == 3) {
				Vector events = DataStore.getList(16);
				for (int i = 0; i < events.size(); i++) {
					SuperItem event = (SuperItem) events.elementAt(i);
					if (event.id.equals(item.id)) {
						event.activate();
						DataStore.getInstance().update(16, 2, i, event);
						break;
					}
				}
			}
			handlePaymentResult(id, results);
		}

			break;

		case 140: {
			Screen screen = (Screen) args[0];
			Object resultId = results[0];
			if (KEY_ZERO.equals(resultId)) {
				SettingsManager.getSettings().clear("login.");
				SettingsManager.getSettings().clear("user.");
				SettingsManager.getSettings().clear("settings.");
				screen.close();
				Ui.showLogin();
			} else if (KEY_ONE.equals(resultId)) {
				screen.close();
				Ui.showInfo(Application.getInstance().getText(595));
			} else if (KEY_TWO.equals(resultId)) {
				screen.close();
				Ui.showInfo(Application.getInstance().getText(596));
			}
		}
			break;

		default:
			break;
		}

	}

	public final void undo() {
		if (taskId == null) {
			return;
		}
		int taskId = (int) this.taskId.longValue();
		switch (taskId) {
		case 31: {
			if (((boolean[]) args[1])[0]) {
				Contact user = (Contact) args[0];
				try {
					Application.getInstance().connection.send(this.taskId, new Object[] { user.id }, this);
				} catch (Exception e) {
					Screen screen = (Screen) args[2];
					if (screen != null) {
						if (!screen.isClosed()) {
							screen.close();
							Application.getInstance().screens.show(1);
						}
					}
					Ui.refresh();
				}
			}
		}
			break;

		case 2:
			((Screen) args[3]).close();
			((CancellableTask) args[2]).undo();
			Ui.refresh();
			break;

		case 115:
		case 62:
			String host = (String) args[0];
			Vector directories = (Vector) args[1];
			ChatManager.getInstance().retryDownload(host, directories);
			break;

		default:
			cancelCode(taskId);
			break;
		}
	}

	public final void cancel(long handle) {
		int taskId = (int) this.taskId.longValue();
		switch (taskId) {
		case 62:
		case 115:
			ChatManager.getInstance().cancelDownload();
			break;

		case 2:
			((Screen) args[3]).close();
			((CancellableTask) args[2]).cancel(handle);
			break;

		case 31:
			if (((boolean[]) args[1])[0]) {
				Screen screen = (Screen) args[2];
				if (screen != null && !screen.isClosed()) {
					screen.close();
					Application.getInstance().screens.show(1);
				}
				Ui.refresh();
			}
			break;

		default:

			cancelCode(taskId);
		}
	}

	private void cancelCode(int taskId) {
		switch (taskId) {
		case 51: {
			Contact user = (Contact) args[0];
			Vector requested = (Vector) args[1];
			requested.removeElement(user.id);
			break;
		}

		case 40: {
			Screen screen = (Screen) args[1];
			boolean forceQuiet = ((Boolean) args[2]).booleanValue();
			if (!forceQuiet && !screen.isClosed()) {
				screen.close();
				Ui.showInfo(Application.getInstance().getText(370));
			}
			break;
		}

		case 41: {
			Screen screen = (Screen) args[2];
			boolean forceQuiet = ((Boolean) args[3]).booleanValue();
			if (!forceQuiet && !screen.isClosed()) {
				screen.close();
				Ui.showInfo(Application.getInstance().getText(372));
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
			if (args[0] instanceof ScreenLauncher) {
				((ScreenLauncher) args[0]).onCancel();
			}
			break;

		case 127:

			if (args[1] != null) {
				((ScreenLauncher) args[1]).onCancel();
			}
			break;

		case 129:
			if (args.length > 1) {
				Screen screen = (Screen) args[1];
				if (!screen.isClosed()) {
					screen.close();
				}
			}
			Ui.refresh();
			break;

		case 140:
			((Screen) args[0]).close();
			Ui.refresh();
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
		Tracker tracker = Application.getInstance().connection.getTracker();
		TrackerCategory test = tracker.getCategory(Application.paymentEvent);
		switch (status) {
		case 0:
			Ui.showInfo(Application.getInstance().getText(errorMessageId));
			tracker.track(test, "payment-success");
			switch (taskId) {
			case 54:
			case 57: {
				Long overdue = (Long) results[2];
				Long billingCostId = (Long) results[3];
				if (null != billingCostId) {
					DataStore.getInstance().registerPayment(billingCostId, overdue);
				}
			}
				break;
			}
			break;
		case 1:
			tracker.track(test, "payment-wait-sms");
			break;
		case 2:
			tracker.track(test, "payment-error");
			Ui.showError();
			break;
		case 3:
			Ui.showInfo(Application.getInstance().getText(494));
			tracker.track(test, "payment-repeat");
			break;
		case 10:
			Ui.showUserDeleted();
			tracker.track(test, "payment-deleted-user");
			break;
		default:
			break;
		}

		if (results.length >= 2 && results[1] != null) {
			int previews = (int) ((Long) results[1]).longValue();
			DataStore.getInstance().getOwnAccount().setBalance(previews);
		}
	}

	// removes every occurrence of the message from the given list
	private static void removeFromQueue(int listId, OfflineMessage user) {
		int j;
		do {
			j = DataStore.getList(listId).indexOf(user);
			if (j >= 0) {
				DataStore.getInstance().remove(listId, j);
			}
		} while (j != -1);
	}

	private static void queueGifts(Object[] results, Contact user, Screen screen, boolean commandSent) {
		Vector gifts = DataStore.getList(15);
		if (gifts.isEmpty()) {
			Long[] sent = (Long[]) results[1];
			for (int i = 0; i < sent.length; ++i) {
				GiftGroup gift = new GiftGroup(sent[i]);
				gifts.addElement(gift);
				if (commandSent) {
					try {
						Application.getInstance().connection.send(new Long(41), new Object[] {
								new Long[] { new Long(Util.getInt("gifts.count", 50)), new Long(0) }, gift.id },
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
			new ScreenLauncher(new GiftsScreen(user));
		}
	}

	private static void loadItems(Object[] results, Object screen) {
		Vector super_items = DataStore.getList(16);
		if (super_items.isEmpty()) {
			Response[] itemResults = (Response[]) results[1];
			for (int i = 0; i < itemResults.length; i++) {
				ResponseReader superItemDetails = itemResults[i].getReader();
				Long[] itemDetails = ((Long[]) superItemDetails.next());
				Long name = itemDetails[0];
				Long description = itemDetails[1];
				int type = (int) itemDetails[2].longValue();
				int status = (int) itemDetails[3].longValue();

				long surface = itemDetails[4].longValue();
				if (0 < surface) {
					surface = Util.toLocalTime(surface);
				}

				long visible = itemDetails[5].longValue();
				if (0 != visible) {
					visible = Util.toLocalTime(visible);
				}

				Boolean[] initialEntries = ((Boolean[]) superItemDetails.next());
				boolean from_owner = initialEntries[0].booleanValue();
				boolean mine = initialEntries[1].booleanValue();

				SuperItem superItem = new SuperItem(name, description, type, status, surface);
				superItem.setExpiry(visible);
				superItem.setOwned(mine);
				super_items.addElement(superItem);
			}
		}
		if (screen instanceof ScreenLauncher) {
			((ScreenLauncher) screen).onReady();
		}
		if (screen instanceof ItemsScreen) {
			ItemsScreen.refreshAll();
		}
	}

	private static void fillEntries(Object[] results, SuperItem event, ScreenLauncher screen) {
		Long[] entries = (Long[]) results[1];
		if (event.entries.isEmpty()) {
			for (int i = 0; i < entries.length; ++i) {
				event.entries.addElement(new ItemEntry(entries[i]));
			}
		}
		if (screen != null) {
			screen.onReady();
		}
	}

	private static void removeFromList(Object[] results, Message msg, SuperItem event) {
		msg.setId((Long) results[0]);
		int where = (int) ((Long) results[1]).longValue();
		switch (where) {
		case 4:
			event.setOwned(false);
			Vector super_items = DataStore.getList(16);
			for (int i = 0; i < super_items.size(); i++) {
				if (super_items.elementAt(i).equals(event)) {
					DataStore.getInstance().update(16, 2, i, event);
					break;
				}
			}
			Ui.showItem(event);
			break;
		default:
			break;
		}
	}

	private static void fillDetails(Object[] results, Contact user, GiftGroup gift, Screen screen,
			boolean commandSent) {
		Long[] details = (Long[]) results[1];
		if (gift.items.isEmpty()) {
			for (int i = 0; i < details.length; ++i) {
				gift.items.addElement(new GiftItem(details[i]));
			}
		}
		if (!commandSent && !screen.isClosed()) {
			screen.close();
			new ScreenLauncher(new GiftDetailsScreen(user, gift));
		}
	}

	private static void forwardCommand(Object[] results, int listId) {
		try {
			Response[] badMsgResults = (Response[]) results[1];
			Object[] badsToRead = new Object[badMsgResults.length];
			for (int i = 0; i < badMsgResults.length; ++i) {
				badsToRead[i] = ResponseParser.parseChatEntry(badMsgResults[i]);
			}
			DataStore.getInstance().setList(listId, badsToRead);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private static void splitByType(Object[] results) {
		try {
			Response[] offlines = (Response[]) results[1];
			Vector supers = new Vector();
			Vector normals = new Vector();
			for (int i = 0; i < offlines.length; ++i) {
				OfflineMessage offlineNews = ResponseParser.parseOfflineMessage(offlines[i], null);
				if (offlineNews.sender != null) {
					supers.addElement(offlineNews);
				} else {
					normals.addElement(offlineNews);
				}
			}
			if (supers.size() > 0) {
				DataStore.getInstance().setList(6, Util.toArray(supers));
			}
			if (normals.size() > 0) {
				DataStore.getInstance().setList(5, Util.toArray(normals));
			}
		} catch (Throwable t) {
		}
	}

	private static void forwardInfo(Object[] results) {
		Response[] badMsgResults = (Response[]) results[1];
		Object[] badsToRead = new Object[badMsgResults.length];
		for (int i = 0; i < badMsgResults.length; ++i) {
			badsToRead[i] = ResponseParser.parseInfoEntry(badMsgResults[i]);
		}
		DataStore.getInstance().setList(12, badsToRead);
	}

	private static void updateSubscription(Object[] results) {
		DataStore moduleJavaBase = DataStore.getInstance();
		Response[] badMsgResults = (Response[]) results[1];
		Long[] itemDetails = (Long[]) results[2];
		OwnAccount me = moduleJavaBase.getOwnAccount();
		int normalNumber = (int) itemDetails[0].longValue();
		if (normalNumber > me.getScore()) {
			me.setScore(normalNumber);
			DataStore.getInstance().getOwnAccount().onScoreRaised();
		}
		me.setPlace((int) itemDetails[1].longValue());
		moduleJavaBase.clearList(7);
		Vector others = new Vector();
		for (int i = 0; i < badMsgResults.length; ++i) {
			Response response = badMsgResults[i];
			// an empty first entry means there is no leader
			if (!(i == 0 && response.getCode() == 0)) {
				ResponseReader partialResults = response.getReader();
				Contact friend = ResponseParser.parseContact((Response) partialResults.next());
				int num = (int) ((Long) partialResults.next()).longValue();
				if (friend.id.equals(me.id)) {
					if (num > me.getScore() && i != 0) {
						me.setScore(num);
					}
				} else {
					friend.setScore(num);
					moduleJavaBase.saveContact(friend);
				}
				if (i == 0) {
					moduleJavaBase.setTopEntry(new RankEntry(friend, true, num));
				} else {
					if (friend.id.equals(me.id)) {
						me.setPlace(i);
					}
					others.addElement(new RankEntry(friend, false, i));
				}
			}
		}
		moduleJavaBase.notifyChanged(20, me);
		if (!others.isEmpty()) {
			moduleJavaBase.setList(7, Util.toArray(others));
		}
	}

	private static void updateUser(Object[] results, Contact user) {
		Contact baseUser = ResponseParser.parseContact((Response) results[0]);
		String[] userInfo = (String[]) results[1];
		baseUser.setFirstName(userInfo[0]);
		baseUser.setLastName(userInfo[1]);
		Long[] userInfoLong = (Long[]) results[2];
		baseUser.setLastVisit(new Long(Util.toLocalTime(userInfoLong[0].longValue())));
		baseUser.setRegionId(userInfoLong[1]);
		Long[] numbers = (Long[]) results[3];
		int highConncode = (int) numbers[0].longValue();
		baseUser.setLevel(highConncode);
		baseUser.setPaidCount((int) numbers[1].longValue());
		baseUser.setFreeCount((int) numbers[2].longValue());
		baseUser.setRating((int) numbers[3].longValue());
		boolean newContactInList = ((Boolean) results[4]).booleanValue();
		boolean prweg = DataStore.getInstance().getOwnAccount().isFavorite(user.id);
		boolean multi = prweg & ((user.getState() == 1) != newContactInList);
		baseUser.setAuthorized(newContactInList);
		user.update(baseUser);
		DataStore.getInstance().saveContact(user);
		DataStore.getInstance().notifyChanged(20, user);
		if (multi) {
			SyncManager.syncAuthorization(user.id, user.getState() == 1);
		}
	}

	public final void onResult(Object[] results) {
		int taskId = (int) this.taskId.longValue();
		switch (taskId) {
		case 9: {
			Message msg = ResponseParser.parseMessage((Response) results[0]);
			DataStore.getInstance().addMessage(msg);
			if (Alerts.getInstance() != null) {
				Alerts.getInstance().alert(0);
			}
		}
			break;

		case 18: {
			Long uiin = (Long) results[0];
			boolean botOn = ((Boolean) results[1]).booleanValue();
			DataStore.getInstance().getOwnAccount().touchContact(uiin);
			if (DataStore.getInstance().isAuthorized(uiin) != botOn) {
				DataStore.getInstance().setAuthorized(uiin, botOn);
				SyncManager.syncAuthorization(uiin, botOn);
			}
		}
			break;

		case 21:
			OfflineNotice.show((String) results[0]);
			break;

		case 22: {
			Reminder reminder = ResponseParser.parseReminder((Response) results[0], true);
			if (!reminder.contact.id.equals(DataStore.getInstance().getOwnAccount().id) || reminder.type != 2) {
				DataStore.getInstance().insert(2, 0, reminder);
				if (Alerts.getInstance() != null) {
					Alerts.getInstance().alert(2);
				}
			}
		}
			break;

		case 29: {
			String uin = (String) results[1];
			int listId = ChatManager.getListId(uin);
			DataStore.getInstance().insert(listId, 0, ResponseParser.parseChatEntry((Response) results[0]));
			ChatManager.getInstance().openChat(ChatManager.getInstance().findChat(uin));
			if (Alerts.getInstance() != null) {
				Alerts.getInstance().alertMessage();
			}
		}
			break;

		case 34: {
			Long uin2 = (Long) results[0];
			DataStore.getInstance().getOwnAccount().markSent(uin2);
			SyncManager.syncContact(1, uin2);
		}

			break;

		case 35: {
			Contact user = ResponseParser.parseContact((Response) results[0]);
			boolean positive = ((Boolean) results[1]).booleanValue();
			DataStore.getInstance().getOwnAccount().touchContact(user.id);
			DataStore.getInstance().setAuthorized(user.id, positive);
			user.setAuthorized(positive);
			SyncManager.syncContact(1, user.id);
			// drop the pending request notification for this contact
			Vector friends = DataStore.getList(11);
			int pos = -1;
			for (int i = 0; i < friends.size(); i++) {
				Object friend = friends.elementAt(i);
				if (friend.getClass() == ContactNotification.class) {
					ContactNotification b = (ContactNotification) friend;
					if (b.type == 3 && b.contact.equals(user)) {
						pos = i;
						break;
					}
				}
			}
			if (pos >= 0) {
				DataStore.getInstance().remove(11, pos);
			}
			DataStore.getInstance().notifyChanged(20, user);
			DataStore.getInstance().insert(positive ? 13 : 14, 0, new AuthorizationEntry(user));

			break;
		}

		case 43: {
			Long id = (Long) results[0];
			int[] ids = { 8, 9, 10 };
			for (int i = 0; i < ids.length; i++) {
				Vector items = DataStore.getList(ids[i]);
				if (items.isEmpty()) {
					continue;
				}
				items = DataStore.getListSnapshot(ids[i]);
				for (int j = 0; j < items.size(); j++) {
					StoredGift movedItem = (StoredGift) items.elementAt(j);
					if (id.equals(movedItem.id)) {
						DataStore.getInstance().remove(ids[i], j);
						return;
					}
				}
			}
		}

			break;

		case 53: {
			OwnAccount me = DataStore.getInstance().getOwnAccount();
			int state = (int) ((Long) results[0]).longValue();
			if (me.getBalance() != state) {
				DataStore.getInstance().getOwnAccount().setBalance(state);
				Ui.showInfo(Application.getInstance().getText(458));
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
			SyncManager.handleCodeResult(results);
			String text = Application.getInstance().getText(418);
			if (Util.getString("ua.enable", "false").equalsIgnoreCase("true")) {
				Ui.showNotice(text);
			} else {
				Ui.showInfo(text);
			}
		}
			break;

		case 73: {
			SyncManager.handleActivationResult(results);
		}
			break;

		case 77: {
			Response[] badMsgResults = (Response[]) results[1];
			Vector bads = DataStore.getList(17);
			for (int i = badMsgResults.length - 1; i >= 0; i--) {
				ListEntry bad = ResponseParser.parseListEntry(badMsgResults[i]);
				for (int j = bads.size() - 1; j >= 0; j--) {
					if (bad.equals(bads.elementAt(j))) {
						DataStore.getInstance().remove(17, j);
					}
				}
				DataStore.getInstance().insert(17, 0, bad);
			}
			if (Alerts.getInstance() != null) {
				Alerts.getInstance().alert(2);
			}
		}
			break;

		case 110: {
			ContactNotification user = ResponseParser.parseNotification((Response) results[0]);
			ListEntry entry = user;
			if (user.type == 4) {
				SyncManager.syncContact(1, entry.contact.id);
			}
			DataStore.getInstance().insert(11, 0, entry);
			if (Alerts.getInstance() != null) {
				Alerts.getInstance().alert(0);
			}
		}
			break;

		case 129: {
			Long itemId = (Long) results[2];
			Vector events = DataStore.getList(16);
			for (int i = 0; i < events.size(); i++) {
				SuperItem event = (SuperItem) events.elementAt(i);
				if (event.id.equals(itemId)) {
					event.activate();
					DataStore.getInstance().update(16, 2, i, event);
					break;
				}
			}
			handlePaymentResult(taskId, results);
		}
			break;

		case 137: {
			Long usedTaskId = (Long) results[0];
			if (ID_THREE.equals(usedTaskId)) {
				Message msg1 = ResponseParser.parseMessage((Response) results[2]);
				DataStore.getInstance().addMessage(msg1);
			} else if (ID_FOUR.equals(usedTaskId)) {
				Ui.showInfo(Application.getInstance().getText(508));
			} else if (ID_SIX.equals(usedTaskId)) {
				Ui.showInfo(Application.getInstance().getText(509));
			} else if (ID_SEVEN.equals(usedTaskId)) {
				Ui.showInfo(Application.getInstance().getText(512));
			} else if (ID_EIGHT.equals(usedTaskId)) {
				Ui.showInfo(Application.getInstance().getText(508));
			} else if (ID_NINE.equals(usedTaskId)) {
				Ui.showInfo(Application.getInstance().getText(511));
			} else if (new Long(10).equals(usedTaskId)) {
				Ui.showError();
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
