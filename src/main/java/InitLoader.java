/*
 * Runs the application's startup loading on the first run and a lighter refresh on each later run.
 * The first run sends a series of one-shot messenger requests and queues ServerRequest tasks in
 * the tasks vector. It then starts only the head task and schedules itself to repeat after 1000
 * and every UPDATE_PERIOD. Once the static loaded flag is set, a run sends one request and queues
 * a search instead. runNextTask drains the queue one task at a time, and load tasks call it
 * through the static helpers to chain the next one; when the queue is empty and settings allow,
 * Bluetooth is started. Replies to requests sent with this as the callback arrive in onResult,
 * keyed by the marker.
 */
import java.io.IOException;
import java.util.Vector;

/**
 * Выполняет начальную загрузку данных приложения и затем периодически
 * перезапускается, обновляя статус и повторяя поиск.
 */
public final class InitLoader
	implements Runnable, CancellableTask
{ 
	/** Период повторного запуска. */
	private static final int UPDATE_PERIOD;
	
	/** Количество пользователей в списке друзей. */
	private static final int FRIENDS_COUNT;
	
	static {
		// Read once when the class loads; the default works out to 36,000,000, which run passes to
		// scheduleRepeating as the repeat period.
		UPDATE_PERIOD = Config.getInt("preview.update-period", 10 * 60 * 60 * 1000);
		
		// Default 150; used as the item count of the friends request and returned by
		// getFriendsCount.
		FRIENDS_COUNT = Config.getInt("friends.count", 150);
	}
	
	/** Флаг, выставляемый задачами загрузки. */
	private boolean initialized = false;
	
	/**
	 * по завершению каждой загрузки.
	 * запускается следующий таск
	 */
	private final Vector tasks = new Vector();
	
	/** Запрашивает значения всех сохранённых атрибутов, кроме атрибута 15. */
	private void requestSavedSettings() throws IOException {
		// Collects every stored attribute key, drops key "15", converts the rest to Long ids and
		// asks for their values in a single request 81.
		final Settings settings = Settings.getInstance();
		final Envelope keys = settings.getKeys();
		
		// The key is removed before the array is sized, so ids gets exactly one slot per remaining
		// key; attribute 15 is read and advanced separately in onResult case 107.
		keys.remove(String.valueOf(15L));
		final Long[] ids = new Long[keys.size()];
		
		int j = 0;
		final Chunk chunk = keys.items();
		while (chunk.hasNext()) {
			// Each key must parse as a long; a NumberFormatException is not an IOException, so
			// run's catch around this call does not stop it.
			ids[j] = new Long(Long.parseLong(( String ) chunk.next()));
			++j;
		}
		// The reply comes back to onResult case 81, which pairs the returned ids with values by
		// index.
		AppController.getInstance().messenger.send(new Long(81L),
				new Object[] {ids}, this);
	}
	
	/**
	 * Chooses the path from the static loaded flag, so after the first full run finishes, every
	 * later scheduled run takes the short refresh branch.
	 */
	public void run() {
		if ( loaded ) {
			try {
				// The reply goes to a fresh CommandTask, not to this; any exception is swallowed
				// so the search below is still queued.
				AppController.getInstance().messenger.send(new Long(26L), new Object[0], new CommandTask());
			} catch (final Exception ioe) {
				// pust on
			}
			
			queueSearch();
			// Starts the search just queued, or whatever task is at the head of the queue.
			runNextTask();
			
			return;
		} 
		
		StatsRecorder stats;
		// The stats record is fetched up front so the init event can be logged after all requests
		// are sent.
		FavoriteKey statKey = (stats = AppController.getInstance().messenger.getStatsRecorder())
		        .getRecord( AppController.systemActionStat );

		try {
			// Answered in onResult case 60, where each row becomes a registered Balance.
			AppController.getInstance().messenger.send(new Long(60L),
					new Object[] {}, this);
			
			// Sent only when the config value equals "true" ignoring case, which is the default;
			// the answer is handled in onResult case 135.
			if ( Config.getString( "payment-info.activated", "true" ).equalsIgnoreCase("true")  ) {
				AppController.getInstance().messenger.send(new Long(135L),
					new Object[] {}, this);
			}
		} catch ( IOException ioe ) {
			ioe.printStackTrace();
		}
		
		final int chunkSize = Config.getInt("chunk.size", 10);
		
		// Queued before the friends request, so when enabled the search is the first task to run.
		if ( Config.isSearchOnStart() ) {
			queueSearch();
		}
		
		// The key is read exactly as written, with default 50.
		final int friendsChunk = Config.getInt("frinds.chunk.size", 50);
		// Запрашиваем список друзей.
		tasks.addElement(new ServerRequest(this, 17, FRIENDS_COUNT, friendsChunk,
				"friends"));
		
		final int messagesCount = Config.getInt("msg.count", 20);
		// The same vector is handed to the incoming, outgoing and notifications requests, so all
		// three share it.
		final Vector associated = new Vector();
		
		// Запрашиваем входящие сообщения.
		tasks.addElement(new ServerRequest(this, 10, messagesCount, chunkSize,
				"incoming", new Object[]{associated}));
		
		// Запрашиваем исходящие сообщения.
		tasks.addElement(new ServerRequest(this, 10, messagesCount, chunkSize,
				"outgoing", new Object[]{associated}));
	
		final int notificationsCount = Config.getInt("notifications.count", 20);
		// Запрашиваем список уведомлений.
		tasks.addElement(new ServerRequest(this, 111, notificationsCount, chunkSize,
				"notifications", new Object[]{associated}));
	
		final int eventsCount = Config.getInt("events.count", 10);
		
		// Запрашиваем список событий.
		tasks.addElement(new ServerRequest(this, 23, eventsCount, chunkSize,
				"events"));
		
		// Запрашиваем список посетивших.
		tasks.addElement(new ServerRequest(this, 77, eventsCount, chunkSize,
				"guests"));
		
		try {
			AppController.getInstance().messenger.send(new Long(72L),
					new Object[] {}, new CommandTask());
		} catch (final IOException ioe) {
			ioe.printStackTrace();
		}
		
		try {
			// The answer goes to onResult case 73, which passes it to ContactLists.update.
			AppController.getInstance().messenger.send(new Long(73L),
					new Object[]{}, this);
		} catch (final IOException ioe) {
			ioe.printStackTrace();
		}
		
		try {
			// A failed send is ignored so the remaining requests are still dispatched.
			requestSavedSettings();
		} catch (final IOException ioe) {
		}
		
		try {
			// Answered in onResult case 107; onResult sends request 108 with the same nested
			// payload.
			AppController.getInstance().messenger.send(new Long(107L),
					new Object[]{new Object[]{new Long[]{new Long(0L), new Long(4L)}}}, this);
		} catch (final IOException ioe) {
		}
		
		try {
			// Payload is a pair: the configured count (default 20) and 0; the CommandTask receives
			// this loader as its argument.
			AppController.getInstance().messenger.send(new Long(126L),
					new Object[]{new Long[]{new Long(Config.getInt("sticker-categories.count", 20)), new Long(0L)}},
					new CommandTask(new Long(126L), new Object[]{this}));
		} catch (final Exception ioe) {
			ioe.printStackTrace();
		}
		
		try {
			try {
				AppController.getInstance().messenger.send(new Long(40L),
						new Object[]{new Long[]{new Long(Config.getInt("gift-categories.count", 30)), new Long(0L)}},
						new CommandTask(new Long(40L), new Object[]{null, null, new Boolean(true)}));
			} catch (final Exception ioe) {
				ioe.printStackTrace();
			}
		} catch (final Exception ioe) {
			ioe.printStackTrace();
		}
		
		int fellowsCount = Config.getInt("fellow.count", 10);
		// Queued last, so fellows load after guests.
		tasks.addElement(new ServerRequest(this, 104, fellowsCount, chunkSize,
				"fellows"));
	
		// Starts only the head task; each following task starts when a load task calls startNext.
		runNextTask();
		
		// Загружаем список контактов 
		ContactLists.load();
		
		// A value of zero or less skips the banner request; the payload below reads the same key
		// with the same default, so it carries this same count.
		int advertisingCount = Config.getInt("advertising.count", 10);
		// Загружаем список рекламных банеров.
		if(advertisingCount > 0) {
			try {
				final String language = AppController.getInstance().getLanguageCode();
				AppController.getInstance().messenger.send(new Long(42L),
						new Object[]{new Long[]{new Long(Config.getInt("advertising.count", 10)), new Long(0L)}, language}, new CommandTask());
			} catch(final IOException e) {
				e.printStackTrace();
			}
		}

		// Set only after every request above has been dispatched; being static, it switches all
		// later runs to the refresh branch.
		loaded = true;
		
		// First repeat comes after 1000, then every UPDATE_PERIOD.
		AppController.scheduleRepeating(this, 1000L, InitLoader.UPDATE_PERIOD);
		
		// Logs "init@" followed by the configured version, e.g. "init@" plus the value of
		// Config.getVersion().
		stats.logEvent( statKey, new StringBuffer( "init@" )
			.append( Config.getVersion() ).toString() );
	}
	
	/**
	 * Uses the chunk.size value (default 10) as both the item count and the chunk size of the
	 * search request.
	 */
	private void queueSearch() {
		final int chunk = Config.getInt("chunk.size", 10 );
		  tasks.addElement( new ServerRequest(this, 14, chunk, chunk,
				"search") );
	}
	
	private void runNextTask() {
		if (!tasks.isEmpty()) {
			// The head is removed before execute, so a request that calls startNext while it runs
			// gets the following task rather than itself.
			final ServerRequest request = (ServerRequest) tasks.firstElement();
			tasks.removeElementAt(0);
			
			request.execute();
		}
		
		// Checked after execute as well, so an empty queue on entry also reaches the Bluetooth
		// check.
		if (tasks.isEmpty()) {
			if (Settings.getInstance().isStartEnabled()) {
				BluetoothManager.start();
			}
		}
	}
	
	/**
	 * For each pack in list 16 that has no items yet, requests up to stickers.count (default 50)
	 * stickers from 0 for that pack id; a failure is printed and the loop moves to the next pack.
	 */
	public static void queueStickers() {
		final Vector packs = ImageManager.listOf(16);
		
		for (int i = 0; i < packs.size(); ++i) {
			final StickerPack pack = (StickerPack) packs.elementAt(i);
			
			if (pack.items.isEmpty()) {
				try {
					final Long marker = new Long(127L);
					AppController.getInstance().messenger.send(marker,
							new Object[]{new Long[]{new Long(Config.getInt("stickers.count", 50)), new Long(0L)}, pack.packId},
							new CommandTask(marker, new Object[]{pack, null}));
				} catch (final Exception ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Static, so the flag is shared by every InitLoader instance, not kept per instance.
	 */
	private static boolean loaded = false;

	/**
	 * Dispatches on the marker that the reply was sent under; markers not listed are ignored.
	 */
	public void onResult(final Long marker, final Object[] objects) {
		final int eventType = (int) marker.longValue();
		
		switch (eventType) {
		case 60:
			{
				// Each row is a String[] with at least seven cells, row[0] the code it is
				// registered under and row[4] an integer.
				final Object[] rows = (Object[]) objects[0];
				for (int i = 0; i < rows.length; ++i) {
					final String[] row = (String[]) rows[i];
					final String code = row[0];
					Balance.register(code,
							new Balance(code, row[1], row[2], row[3], Integer.parseInt(row[4]), row[5], row[6]));
				}
			}
			break;
			
		case 73:
			ContactLists.update(objects);
			break;
			
		case 81:
			// сохраняем полученные значения атрибутов
			if( objects.length >= 2 ) {
				Long[] idList;
				// Values are read by the same index as ids, so the two arrays must line up; if
				// either is null nothing is stored.
				idList = objects[0] == null ? null : (Long[]) objects[0];
				String[] valuesList = objects[1] == null ? null : (String[]) objects[1];
				if ( idList != null && valuesList != null ) {
					for(int i = 0; i < idList.length; ++i) {
						long attributeId = idList[i].longValue();
						String attributeValue = valuesList[i];
						
						Settings.getInstance().setValue(attributeId, attributeValue, true);
						// Attribute 10 also reselects regions and attribute 11 sets alert volume;
						// a non-numeric volume is ignored.
						if(attributeId == 10L) {
							RegionCache.selectRegions(attributeValue);
						} else if(attributeId == 11L) {
							try {
								Alerts.getInstance().setVolume(Integer.parseInt(attributeValue));
							}
							catch(final Throwable ignored) {
							}
						}
					}
				}
			}
			break;
			
		case 107:
			{
				// Второй элемент ответа - флаг; если он сброшен, выдаём очередные подсказки.
				final Chunk values = ((Envelope[]) objects[0])[0].items();
				// Skips the first item; the second is the flag.
				values.next();
				if (!((Boolean) values.next()).booleanValue()) {
					// Hints advance one stage per reply: stored "null" shows 82 and 83 and stores
					// "2"; "2" shows 84 and stores "3"; "3" shows 85 and 86, clears the stage to
					// "", sends 108 and raises alert 0. Because request 107 is sent only on the
					// first-run path, the stage moves at most one step per start.
					final String stage = Settings.getInstance().getValue(15L);
					if (stage.equalsIgnoreCase("null")) {
						addSystemMessage(82);
						addSystemMessage(83);
						Settings.getInstance().setValue(15L, "2", true);
						break;
					}
					if (stage.equals("2")) {
						addSystemMessage(84);
						Settings.getInstance().setValue(15L, "3", true);
						break;
					}
					if (stage.equals("3")) {
						addSystemMessage(85);
						addSystemMessage(86);
						Settings.getInstance().setValue(15L, "", true);
						try {
							AppController.getInstance().messenger.send(new Long(108L),
									new Object[]{new Object[]{new Long[]{new Long(0L), new Long(4L)}}});
						} catch (final IOException ioe) {
						}
						Alerts.getInstance().alert(0);
					}
				}
			}
			break;
			
		case 135:
			// objects[0] is the payment text answering request 135.
			Balance.parsePaymentInfo( (String) objects[0] );
			break;
		}
	}
	
	/** Добавляет системное сообщение с текстом из ресурсов. */
	private static void addSystemMessage(final int textId) {
		// Builds the message as coming from the system user, stamped with the current time, using
		// the localized string for textId.
		final MessageItem message = new MessageItem(ImageManager.getInstance().getUser(UserProfile.systemId()),
				System.currentTimeMillis(), true, false, 0, AppController.getInstance().getStringById(textId));
		// The id is the negated text id, e.g. 82 gives -82, so each hint text always gets the same
		// id.
		message.setId(new Long(-textId));
		ImageManager.getInstance().mergeNotice(message);
	}

	/**
	 * Timeouts of the requests sent with this as the callback are not acted on.
	 */
	public void onTimeout(final long currentTime) {
		// ignore
	}
	
	public void onCancel() {
	}
	
	// Доступ к состоянию загрузчика для задач загрузки.
	static boolean isInitialized(final InitLoader loader) {
		// Static accessors give load tasks access to this loader's private state.
		return loader.initialized;
	}
	
	static Vector getTasks(final InitLoader loader) {
		return loader.tasks;
	}
	
	static void startNext(final InitLoader loader) {
		loader.runNextTask();
	}
	
	/**
	 * Always returns true after setting the flag.
	 */
	static boolean markInitialized(final InitLoader loader) {
		loader.initialized = true;
		return true;
	}
	
	static void addSearch(final InitLoader loader) {
		// Only queues the search; it does not start until runNextTask reaches it.
		loader.queueSearch();
	}
	
	static int getFriendsCount() {
		return FRIENDS_COUNT;
	}
}
