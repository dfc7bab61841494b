/*
 * Central singleton holding the app's shared item lists, the user and device caches, a bitmap
 * cache with per-type download queues, the selected-member set, pending actions and per-list
 * listeners. Lists are Vectors addressed by number; changes go through removeAt, InsertTask and
 * AddAllTask, and listeners hear of them through tasks run later on Display2. trimList keeps each
 * list within its limit. getImage answers from the cache or queues the source id in the slot of
 * its type, and ImageListener, started by startLoading, reaches the queues, cache and limits
 * through the package-level accessors at the end. resetLists must run before any list or listener
 * call, because the constructor leaves those arrays holding nulls.
 */
import java.util.Hashtable;
import java.util.Vector;

public final class ImageManager {
    private static final String reactionStatKey = "stat.".concat("server.reaction");
    /**
     * Read once when the class loads. Only trimList uses them, for list 11, where dialogs and
     * other entries have separate caps.
     */
    private static int dialogsLimit = AppUtils.getInt("dialogs.limit", 30);
    private static int notificationsLimit = AppUtils.getInt("notifications.count", 20);
    /**
     * Both arrays are indexed by image type 0 to 12 and filled by registerImageType during the
     * first getInstance, so they hold nulls until then even though they are static.
     */
    private static final String[] imageTypeNames = new String[13];
    public static final ImageSize[] imageSizes = new ImageSize[13];
    private static ImageManager instance;
    /**
     * 19 item lists and their limits share an index; a limit of 0 means unlimited to trimList.
     */
    private final Vector[] itemLists;
    private final int[] limits;
    private final LruCache usersCache;
    private final LruCache devicesCache;
    private LocalUser currentUser;
    private CountItem navigator;
    /**
     * 27 listener slots, more than the 19 lists, so numbers 19 to 26 (event 20 among them) have
     * listeners but no list.
     */
    private final Vector[] listeners;
    private ImageRegistry catalog;
    /**
     * 15 slots, each an Object[] of {Vector of queued ids, Integer cap}. Slots 0 to 12 follow the
     * image types used by getImage and clearQueues, 13 holds user ids with a command-51 request in
     * flight, and 14 gets the devices size.
     */
    private final Object[] queueSlots;
    private final LruCache imagesCache;
    private final Vector selectedIds = new Vector();
    private final Hashtable pendingActions = new Hashtable();
    private Hashtable searchFilter = null;
    private static final long imageTimeoutMs = Config.getInt("image.maximal.timeout", 30000);
    private static final long requestsDelay = AppUtils.getInt("image.requests.delay", 100);
    private static final int requestsLimit = AppUtils.getInt("image.requests.limit", 3);

    /** Milliseconds between two image requests of one type (ImageListener). */
    static long getRequestsDelay() {
        return requestsDelay;
    }

    /** Image requests of one type that may wait for their answer at once (ImageListener). */
    static int getRequestsLimit() {
        return requestsLimit;
    }

    /** The stats key of an image download's reaction time (ImageListener). */
    static String getReactionStatKey() {
        return reactionStatKey;
    }

    /** The name of an image type as the server's image resources use it. */
    static String getImageTypeName(int type) {
        return imageTypeNames[type];
    }

    /**
     * Created lazily; the first call also registers the image types for the current screen size
     * class.
     */
    public static ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }

        return instance;
    }

    private ImageManager() {
        this.itemLists = new Vector[19];
        this.limits = new int[19];
        this.listeners = new Vector[27];
        // The users cache holds 200 on large-memory devices and 50 otherwise, unless the setting
        // overrides it.
        int usersCacheDefault = AppUtils.hasLargeMemory() ? 200 : 50;
        this.usersCache = new LruCache(AppUtils.getInt("users-cache.size", usersCacheDefault));
        this.devicesCache = new LruCache(AppUtils.getInt("devices-cache.size", 20));
        String freeMemoryLimit = AppUtils.getString("free.memory-limit", AppController.freeMemoryLimit);
        String safeMemoryLimit = AppUtils.getString("safe.memory-limit", AppController.safeMemoryLimit);
        int imagesLimit = AppUtils.getInt("images.limit", AppController.imagesLimit);
        // The memory limits arrive as strings and are parsed here, so a non-numeric value throws
        // NumberFormatException out of the constructor.
        this.imagesCache = new LruCache(imagesLimit, Long.parseLong(freeMemoryLimit), Long.parseLong(safeMemoryLimit));
        if (!MemoryMonitor.isRunning()) {
            MemoryMonitor.start();
        }

        this.queueSlots = new Object[15];

        for(int i = 0; i < 15; ++i) {
            int size;
            // The loop covers 0 to 14 and every index has a case, so the default branch shared
            // with case 12 only ever serves slot 12.
            switch(i) {
                case 0:
                case 1:
                    size = AppUtils.getInt("gift.queue.size", 30);
                    break;
                case 2:
                    size = AppUtils.getInt("sticker.queue.size", 30);
                    break;
                case 3:
                    size = AppUtils.getInt("sticker-big.queue.size", 10);
                    break;
                case 4:
                case 5:
                    size = AppUtils.getInt("sticker-category.queue.size", 30);
                    break;
                case 6:
                    size = AppUtils.getInt("link.queue.size", 10);
                    break;
                case 7:
                    size = AppUtils.getInt("photo-message.queue.size", 5);
                    break;
                case 8:
                    size = AppUtils.getInt("big-photo.queue.size", 1);
                    break;
                case 9:
                    size = AppUtils.getInt("big-gift.queue.size", 1);
                    break;
                case 10:
                    size = AppUtils.getInt("big-photo-message.queue.size", 1);
                    break;
                case 11:
                    size = AppUtils.getInt("photo.queue.size", 14);
                    break;
                case 12:
                default:
                    size = AppUtils.getInt("preview.queue.size", 4);
                    break;
                case 13:
                    size = AppUtils.getInt("users.queue.size", 20);
                    break;
                case 14:
                    size = AppUtils.getInt("devices.queue.size", 10);
            }

            // A cap of 0 or less leaves the queue unbounded in getImage.
            this.queueSlots[i] = new Object[]{new Vector(), new Integer(size)};
        }

        // Each of the four branches (size class 0, 10, 20 or anything else) registers all 13
        // types. Afterwards only type 12's size is null.
        switch(Display2.getInstance().getSizeClass()) {
            case 0:
                registerImageType((byte)11, "photo9", new ImageSize(28, 28));
                registerImageType((byte)0, "gift1", new ImageSize(48, 48));
                registerImageType((byte)6, "link1", new ImageSize(40, 40));
                registerImageType((byte)8, "photo3", new ImageSize(120, 120));
                registerImageType((byte)9, "gift2", new ImageSize(128, 128));
                registerImageType((byte)12, "smile1", null);
                registerImageType((byte)2, "sticker2", new ImageSize(32, 32));
                registerImageType((byte)3, "sticker4", new ImageSize(48, 48));
                registerImageType((byte)4, "coverF2", new ImageSize(32, 32));
                registerImageType((byte)5, "coverE2", new ImageSize(32, 32));
                registerImageType((byte)7, "messageImage1", new ImageSize(60, 0));
                registerImageType((byte)10, "messageImage2", new ImageSize(176, 0));
                registerImageType((byte)1, "gift1", new ImageSize(48, 48));
                break;
            case 10:
                registerImageType((byte)11, "photo1", new ImageSize(40, 40));
                registerImageType((byte)0, "gift1", new ImageSize(48, 48));
                registerImageType((byte)6, "link1", new ImageSize(40, 40));
                registerImageType((byte)8, "photo4", new ImageSize(160, 0));
                registerImageType((byte)9, "gift2", new ImageSize(128, 128));
                registerImageType((byte)12, "smile1", null);
                registerImageType((byte)2, "sticker4", new ImageSize(48, 48));
                registerImageType((byte)3, "sticker7", new ImageSize(72, 72));
                registerImageType((byte)4, "coverF3", new ImageSize(48, 48));
                registerImageType((byte)5, "coverE3", new ImageSize(48, 48));
                registerImageType((byte)7, "messageImage1", new ImageSize(60, 0));
                registerImageType((byte)10, "messageImage2", new ImageSize(176, 0));
                registerImageType((byte)1, "gift1", new ImageSize(48, 48));
                break;
            case 20:
                registerImageType((byte)11, "photo1", new ImageSize(40, 40));
                registerImageType((byte)0, "gift1", new ImageSize(48, 48));
                registerImageType((byte)6, "link1", new ImageSize(40, 40));
                // On size class 20 a setting can override the big profile photo's type name; the
                // default depends on useAlternateAvatar.
                registerImageType((byte)8, AppUtils.getString("profile.big-avatar-ld-type", AppUtils.useAlternateAvatar() ? "photo5" : "photo6"), new ImageSize(222, 0));
                registerImageType((byte)9, "gift2", new ImageSize(128, 128));
                registerImageType((byte)12, "smile1", null);
                registerImageType((byte)2, "sticker4", new ImageSize(48, 48));
                registerImageType((byte)3, "sticker9", new ImageSize(96, 96));
                registerImageType((byte)4, "coverF3", new ImageSize(48, 48));
                registerImageType((byte)5, "coverE3", new ImageSize(48, 48));
                registerImageType((byte)7, "messageImage1", new ImageSize(60, 0));
                registerImageType((byte)10, "messageImage3", new ImageSize(240, 0));
                registerImageType((byte)1, "gift1", new ImageSize(48, 48));
                break;
            default:
                registerImageType((byte)11, "photo2", new ImageSize(60, 60));
                registerImageType((byte)0, "gift2", new ImageSize(128, 128));
                registerImageType((byte)6, "link2", new ImageSize(60, 60));
                registerImageType((byte)8, "photo7", new ImageSize(296, 0));
                registerImageType((byte)9, "gift3", new ImageSize(256, 256));
                registerImageType((byte)12, "smile2", null);
                registerImageType((byte)2, "sticker6", new ImageSize(64, 64));
                registerImageType((byte)3, "sticker11", new ImageSize(192, 192));
                registerImageType((byte)4, "coverF5", new ImageSize(72, 72));
                registerImageType((byte)5, "coverE5", new ImageSize(72, 72));
                registerImageType((byte)7, "messageImage2", new ImageSize(176, 0));
                registerImageType((byte)10, "messageImage4", new ImageSize(360, 0));
                registerImageType((byte)1, "gift1", new ImageSize(48, 48));
        }

        // Only lists 2, 17, 13 and 14 get starting limits. The rest stay 0, which means unlimited,
        // until applySettings gives them one.
        int chunkSize = AppUtils.getInt("chunk.size", 10);
        this.limits[2] = chunkSize;
        this.limits[17] = chunkSize;
        int friendsCount = AppUtils.getInt("friends.count", 150);
        this.limits[13] = friendsCount;
        this.limits[14] = friendsCount;
    }

    /**
     * A later call for the same type overwrites the earlier entry in both arrays.
     */
    private static void registerImageType(byte type, String name, ImageSize size) {
        imageTypeNames[type] = name;
        imageSizes[type] = size;
    }

    /**
     * Empties only the image queues 0 to 12. User slot 13 and slot 14 keep their ids.
     */
    public final void clearQueues() {
        for(int i = 0; i <= 12; ++i) {
            slotVector(this.queueSlots[i]).removeAllElements();
        }

    }

    public static Vector slotVector(Object slot) {
        return (Vector)((Object[])slot)[0];
    }

    /**
     * Returns the live Vector, not a copy; getListSnapshot gives a copy.
     */
    public static Vector listOf(int list) {
        return getInstance().itemLists[list];
    }

    public static Vector getList(int list) {
        return listOf(list);
    }

    public final void enqueueInsert(int list, int index, Object element) {
        // Deferred: the element enters the list only when Display2 runs the task.
        Display2.getInstance().runLater(new InsertTask(this, list, element, index));
    }

    public final void enqueueAll(int list, Object[] elements) {
        // An empty array schedules nothing. Otherwise the target Vector is looked up now and
        // handed to the task.
        if (elements.length == 0) {
            return;
        }

        Vector vector = listOf(list);
        Display2.getInstance().runLater(new AddAllTask(this, vector, elements, list));
    }

    private void trimList(int list) {
        switch(list) {
            case 11: {
                // list 11 mixes dialogs and notifications, each with its own limit
                Vector vector = listOf(11);
                int nonChatCount = 0;
                int chatCount = 0;

                // The class must match exactly, so only plain ChatMessage entries count as dialogs
                // and every other class, subclasses included, counts toward the notification cap.
                for(int i = 0; i < vector.size(); ++i) {
                    if (vector.elementAt(i).getClass() == ChatMessage.class) {
                        ++chatCount;
                    } else {
                        ++nonChatCount;
                    }
                }

                int extraNotifications = Math.max(0, nonChatCount - notificationsLimit);
                int extraDialogs = Math.max(0, chatCount - dialogsLimit);

                // Walks from the end, so removing an entry never shifts the ones not yet visited,
                // and the last entries of each kind go first. Example: 33 dialogs with a limit of
                // 30 and 18 others with a limit of 20 give extraDialogs 3 and extraNotifications
                // 0, so the last three ChatMessage entries are removed.
                for(int i = vector.size() - 1; i >= 0 && (extraNotifications > 0 || extraDialogs > 0); --i) {
                    if (vector.elementAt(i).getClass() == ChatMessage.class) {
                        if (extraDialogs > 0) {
                            removeAt(11, i);
                            --extraDialogs;
                        }
                    } else if (extraNotifications > 0) {
                        removeAt(11, i);
                        --extraNotifications;
                    }
                }

                return;
            }
            default: {
                Vector vector = listOf(list);
                int limit;
                // A limit of 0 or below leaves the list untouched. Otherwise each surplus tail
                // entry is removed through removeAt, so every removal is announced.
                if ((limit = this.limits[list]) > 0) {
                    while(vector.size() > limit) {
                        this.removeAt(list, vector.size() - 1);
                    }
                }
            }
        }
    }

    /**
     * Removes under the list's lock and then queues flag 0 with the old index and element for each
     * listener of the same number. An index out of range throws.
     */
    public final void removeAt(int list, int index) {
        Vector vector = listOf(list);
        synchronized(vector) {
            Object element = vector.elementAt(index);
            vector.removeElementAt(index);
            broadcastUpdate(list, 0, index, element);
        }
    }

    /**
     * Returns at once, possibly with a blank placeholder. An unknown id gets a new UserProfile
     * cached, and a missing or stale profile sends command 51 unless its id is already in slot 13.
     * The CommandTask gets the profile and the slot Vector. If send throws, the id is taken out of
     * the slot so a later call can try again.
     */
    public final UserProfile getUser(Long userId) {
        // The current user is returned directly and is never refreshed through this path.
        if (this.currentUser != null && userId.equals(this.currentUser.id)) {
            return this.currentUser;
        } else {
            UserProfile cached;
            if ((cached = (UserProfile)this.usersCache.get(userId)) == null || cached.needsRefresh()) {
                if (cached == null) {
                    cached = new UserProfile(userId);
                    this.usersCache.put(userId, cached);
                }

                Vector requested;
                if (!(requested = slotVector(this.queueSlots[13])).contains(cached.id)) {
                    requested.addElement(cached.id);

                    try {
                        AppController.getInstance().messenger.send(new Long(51L), new Object[]{new Long[]{userId}}, new CommandTask(new Long(51L), new Object[]{cached, requested}));
                    } catch (Throwable t) {
                        requested.removeElement(cached.id);
                    }
                }
            }

            return cached;
        }
    }

    /**
     * Keeps one instance per id: the current user if equal, else the cached profile, else the
     * incoming one. The result is stored back under incoming.id.
     */
    public final UserProfile cacheUser(UserProfile incoming) {
        UserProfile stored;
        if (this.currentUser != null && this.currentUser.equals(incoming)) {
            stored = this.currentUser;
        } else {
            stored = (UserProfile)this.usersCache.get(incoming.id);
        }

        if (stored == null) {
            stored = incoming;
        }

        this.usersCache.put(incoming.id, stored);
        return stored;
    }

    public final void removeSelected(Long id) {
        this.selectedIds.removeElement(id);
    }

    public final void setSelected(Long id, boolean selected) {
        // Only members of the current user can be selected or deselected here; with no current
        // user the call does nothing. A repeated select adds no duplicate.
        if (this.currentUser != null && this.currentUser.isMember(id)) {
            if (selected) {
                if (this.selectedIds.contains(id)) {
                    return;
                }

                this.selectedIds.addElement(id);
            } else {
                this.selectedIds.removeElement(id);
            }

        }
    }

    public final boolean isSelected(Long id) {
        return this.selectedIds.contains(id);
    }

    public final int selectedCount() {
        return this.selectedIds.size();
    }

    /**
     * A positive limit from settings replaces that list's limit and trims the list at once; zero
     * or negative keeps the old limit. The image cache capacity is replaced unconditionally.
     */
    public final void applySettings(BaseItem settings) {
        for(int i = 0; i < 19; ++i) {
            int limit;
            if ((limit = settings.getLimit(i)) > 0) {
                this.limits[i] = limit;
                this.trimList(i);
            }
        }

        this.imagesCache.setCapacity(settings.getImagesLimit());
    }

    /**
     * Devices are keyed by profile URL. A cached value of another class counts as absent.
     */
    public final DeviceRecord getDevice(String deviceKey) {
        Object cached;
        if ((cached = this.devicesCache.get(deviceKey)) == null) {
            return null;
        } else {
            return cached instanceof DeviceRecord ? (DeviceRecord)cached : null;
        }
    }

    /**
     * An existing record is merged in place, so holders of that object see the new fields. fresh
     * itself is stored only when the key is new.
     */
    public final void cacheDevice(DeviceRecord fresh) {
        DeviceRecord cached;
        if ((cached = this.getDevice(fresh.profileUrl)) == null) {
            this.devicesCache.put(fresh.profileUrl, fresh);
        } else {
            cached.mergeFrom(fresh);
        }
    }

    /**
     * Never waits. A cache hit returns the bitmap; a miss queues sourceId in the slot of its type
     * and returns null, so callers draw a fallback. Example: with the photo cap at 14 and 14 ids
     * queued, a 15th miss appends its id and drops the one at index 0. Null and EMPTY_ID are never
     * queued.
     */
    public final Bitmap getImage(byte type, Long sourceId) {
        if (sourceId != null && !UserProfile.EMPTY_ID.equals(sourceId)) {
            PairKey key = new PairKey(type, sourceId);
            LoadedBitmap cached;
            if ((cached = (LoadedBitmap)this.imagesCache.get(key)) != null) {
                return cached;
            } else {
                Vector vector = slotVector(this.queueSlots[type]);
                int maxSize = (Integer)((Object[])this.queueSlots[type])[1];
                // An id already queued keeps its place rather than moving to the end.
                if (!vector.contains(sourceId)) {
                    synchronized(vector) {
                        vector.addElement(sourceId);
                        if (maxSize > 0) {
                            while(vector.size() > maxSize) {
                                vector.removeElementAt(0);
                            }
                        }
                    }
                }

                return null;
            }
        } else {
            return null;
        }
    }

    public final LocalUser getCurrentUser() {
        return this.currentUser;
    }

    public final void setCurrentUser(LocalUser user) {
        this.currentUser = user;
    }

    public final CountItem getNavigator() {
        return this.navigator;
    }

    public final void setNavigator(CountItem navigator) {
        this.navigator = navigator;
    }

    /**
     * Finds the ChatMessage of notice.user in list 11, skipping FriendshipNotice entries. Every
     * other entry is cast to ChatMessage, so any other class there throws ClassCastException.
     */
    public final void mergeNotice(MessageItem notice) {
        ChatMessage existing = null;
        Vector vector = listOf(11);

        int i;
        for(i = 0; i < vector.size(); ++i) {
            Object item;
            if ((item = vector.elementAt(i)).getClass() != FriendshipNotice.class) {
                ChatMessage conversation;
                if ((conversation = (ChatMessage)item).user.equals(notice.user)) {
                    existing = conversation;
                    break;
                }
            }
        }

        if (existing == null) {
            ChatMessage newConv;
            (newConv = new ChatMessage(notice.user)).addMessage(notice);
            new InsertTask(this, 11, newConv, 0).run(); // at once: the user's next message joins this dialog
        } else {
            // Read before addMessage so the comparison uses the dialog's previous last message. An
            // empty message Vector throws here.
            MessageItem prevLast = (MessageItem)existing.getMessages().lastElement();
            existing.addMessage(notice);
            if (notice.timestamp > prevLast.timestamp) {
                // A newer notice moves the dialog to the top, unless it is already first or
                // MessagesScreen is showing; then listeners only get flag 2 at its current index.
                if (i != 0 && AppController.getInstance().startupScreen.getCurrentScreen().getClass() != MessagesScreen.class) {
                    this.removeAt(11, i);
                    // removeAt takes effect now but the insert waits for Display2, so for that
                    // interval the dialog is absent from the list.
                    this.enqueueInsert(11, 0, existing);
                } else {
                    this.broadcastUpdate(11, 2, i, existing);
                }
            }
        }

    }

    public final void putPendingAction(Long provisionalId, MessageItem action) {
        // Holds a locally built action until completePendingAction supplies its real id.
        this.pendingActions.put(provisionalId, action);
    }

    public final void completePendingAction(Long provisionalId, Long messageId) {
        MessageItem action;
        // Unknown provisional ids are ignored.
        if ((action = (MessageItem)this.pendingActions.get(provisionalId)) != null) {
            this.pendingActions.remove(provisionalId);
            action.setId(messageId);
            this.mergeNotice(action);
            UserProfile user = action.user;
            // Types 1 to 3 each bump one counter on the user and send event 20. Type 1 sets the
            // paid count to the positive-vote count plus 1, with a negative count read as 0: 4
            // gives 5 and -1 gives 1. Type 2 does the same with negative votes and the free count,
            // and type 3 adds 1 to the present count.
            if (action.type == 1) {
                int updated;
                if ((updated = user.getPositiveVotes()) < 0) {
                    updated = 0;
                }

                user.setPaidCount(updated + 1);
                getInstance().broadcastChange(20, user);
            } else if (action.type == 2) {
                int updated;
                if ((updated = user.getNegativeVotes()) < 0) {
                    updated = 0;
                }

                user.setFreeCount(updated + 1);
                getInstance().broadcastChange(20, user);
            } else if (action.type == 3) {
                user.setPresentCount(user.getPresentCount() + 1);
                getInstance().broadcastChange(20, user);
            }
        }

    }

    public final Hashtable getSearchFilter() {
        // Loaded from SearchParamsForm on first use; after setSearchFilter(null) the next call
        // loads it again.
        if (this.searchFilter == null) {
            this.searchFilter = SearchParamsForm.loadFilter();
        }

        return this.searchFilter;
    }

    public final void setSearchFilter(Hashtable filter) {
        this.searchFilter = filter;
    }

    public final void addListener(int list, EventHandler listener) {
        this.listeners[list].addElement(listener);
    }

    public final void removeListener(int list, EventHandler listener) {
        this.listeners[list].removeElement(listener);
    }

    /**
     * Each listener gets its own task through runLater, so notices arrive after the caller
     * returns, in listener order. The shown callers pass flag 0 for a removal and 2 for an
     * in-place update.
     */
    public final void broadcastUpdate(int list, int flag, int position, Object payload) {
        for(int i = 0; i < this.listeners[list].size(); ++i) {
            EventHandler listener = (EventHandler)this.listeners[list].elementAt(i);
            Display2.getInstance().runLater(new NotifyListenerEvent(listener, list, flag, position, payload));
        }

    }

    /**
     * Like broadcastUpdate, but the task carries only the list number and payload.
     */
    public final void broadcastChange(int list, Object payload) {
        Vector eventListeners = this.listeners[list];

        for(int i = 0; i < eventListeners.size(); ++i) {
            EventHandler listener = (EventHandler)eventListeners.elementAt(i);
            Display2.getInstance().runLater(new EventDispatchTask(listener, list, payload));
        }

    }

    public final void clearList(int list) {
        // Goes from the end so each index stays valid; listeners get one flag-0 event per element.
        for(int i = listOf(list).size() - 1; i >= 0; --i) {
            this.removeAt(list, i);
        }

    }

    public final String[] getCatalogNames() {
        // catalog is null until setCatalog, so both catalog calls throw before that.
        return this.catalog.getNames();
    }

    public final Bitmap getCatalogImage(String name) {
        return this.catalog.findImage(name);
    }

    /**
     * Replaces every list and listener Vector. Listeners registered earlier are dropped, and
     * anyone holding an old Vector keeps a detached one.
     */
    public final void resetLists() {
        int i;
        for(i = 0; i < this.itemLists.length; ++i) {
            this.itemLists[i] = new Vector();
        }

        for(i = 0; i < this.listeners.length; ++i) {
            this.listeners[i] = new Vector();
        }

    }

    public final void startLoading() {
        // Queues InitLoader on Display2 and starts a thread named images running ImageListener.
        Display2.getInstance().runLater(new InitLoader());
        Config.startThread(new ImageListener(this), "images");
    }

    public final boolean areSmallQueuesEmpty() {
        // Looks at item lists 3 to 6, which must exist already.
        return this.itemLists[4].isEmpty() && this.itemLists[3].isEmpty() && this.itemLists[6].isEmpty() && this.itemLists[5].isEmpty();
    }

    /**
     * Saves up to dialogs.count user ids: first the dialogs in list 11 order, then saved ids not
     * yet present. Example with a limit of 10, seven dialogs and saved text "3 x 8 9 12 13": 3 is
     * a duplicate, x is skipped as not a number, 8, 9 and 12 are added, and 13 is dropped at the
     * limit.
     */
    public static void refreshDialogsList() {
        Vector vector = listOf(11);
        Vector ids = new Vector();
        int maxRecent = AppUtils.getInt("dialogs.count", 10);

        for(int i = 0; i < vector.size() && ids.size() < maxRecent; ++i) {
            Object item;
            if ((item = vector.elementAt(i)).getClass() == ChatMessage.class) {
                ChatMessage conversation = (ChatMessage)item;
                ids.addElement(conversation.user.id);
            }
        }

        String savedIds;
        // Saved ids are only read when list 11 gave fewer than the limit.
        if (ids.size() < maxRecent && !StringUtils.isEmpty(savedIds = Preferences.getInstance().get("user.", "dialogs"))) {
            String[] tokens = StringUtils.split(savedIds, " ");

            for(int i = 0; i < tokens.length && ids.size() < maxRecent; ++i) {
                try {
                    Long id = new Long(Long.parseLong(tokens[i]));
                    if (!ids.contains(id)) {
                        ids.addElement(id);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }

        Preferences.getInstance().put("user.", "dialogs", StringUtils.join(ids));
    }

    public final void setCatalog(ImageRegistry registry) {
        this.catalog = registry;
    }

    public final ImageRegistry getCatalog() {
        return this.catalog;
    }

    /** The cached instance of this user, updated from a record just decoded (event 20 if it changed). */
    public final UserProfile mergeUser(UserProfile fresh) {
        // If stored is fresh itself (the first sight of the id), nothing is broadcast; otherwise
        // update's result decides whether event 20 goes out.
        UserProfile stored = this.cacheUser(fresh);
        if (stored != fresh && stored.update(fresh)) {
            this.broadcastChange(20, stored);
        }
        return stored;
    }

    /** Replaces the contents of a list. */
    public final void setList(int list, Object[] elements) {
        // clearList removes now and enqueueAll adds later, so listeners see the removals first and
        // the list is briefly empty.
        this.clearList(list);
        this.enqueueAll(list, elements);
    }

    public static Vector getListSnapshot(int list) {
        Vector vector = listOf(list);
        // Copied under the same lock that removeAt takes.
        synchronized(vector) {
            Vector copy = new Vector(vector.size());
            for(int i = 0; i < vector.size(); ++i) {
                copy.addElement(vector.elementAt(i));
            }
            return copy;
        }
    }

    /** Drops the older events of this type about the user from the feed (list 2). */
    public final void discardReminders(Long userId, int type) {
        Vector feed = listOf(2);
        // Every entry of list 2 is cast to ReminderScreen. Walking backwards keeps indexes valid
        // while removing.
        for(int i = feed.size() - 1; i >= 0; --i) {
            ReminderScreen reminder = (ReminderScreen)feed.elementAt(i);
            if (reminder.type == type && reminder.user.id.equals(userId)) {
                this.removeAt(2, i);
            }
        }
    }

    static long getImageTimeout() {
        return imageTimeoutMs;
    }

    /**
     * These package-level accessors give ImageListener the queue slots, the image cache and list
     * trimming.
     */
    static Object[] queueSlots(ImageManager manager) {
        return manager.queueSlots;
    }

    static LruCache imageCache(ImageManager manager) {
        return manager.imagesCache;
    }

    static void trimList(ImageManager manager, int list) {
        manager.trimList(list);
    }
}
