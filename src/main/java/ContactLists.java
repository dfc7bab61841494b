import java.io.IOException;
import java.util.Vector;

/**
 * Static actions on the account, users, lists and payments:
 * each sends its server command and updates the local lists.
 */
public final class ContactLists {
    private ContactLists() {
    }

    /** Action 5 = log in: args {login (prefix + phone), password hash, region}; the handler gets the reply of command 2. */
    public static void startAction(int action, String[] args, CancellableTask handler) {
        AppController app = AppController.getInstance();
        MessageDialog wait = DialogBuilder.newCommandDialog(app.getStringById(140), new Command2[0]);
        DialogBuilder.showDialog(wait, false);
        Long login = new Long(2L);
        try {
            app.messenger.send(login, new Object[]{args[0], args[1], args[2]}, new CommandTask(login,
                    new Object[]{new Long(action), new String[]{args[0], args[1]}, handler, wait}));
        } catch (IOException e) {
            wait.close();
            handler.onTimeout(0L);
        }
    }

    /** Counts a visit of page n in the page statistics. */
    public static void visitPage(int page) {
        StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
        stats.logEvent(stats.getRecord(AppController.pageVisitStat), "page." + page);
    }

    /** Asks the user for friendship (or accepts the user's request): command 15. */
    public static void requestFriendship(Long userId) throws IOException {
        Long request = new Long(15L);
        AppController.getInstance().messenger.send(request, new Object[]{userId}, new CommandTask(request));
    }

    /** Marks a friendship notice as answered: it leaves the notifications (list 11). */
    public static void setNoticeStatus(FriendshipNotice notice, int status) {
        Vector notices = ImageManager.listOf(11);
        int index = notices.indexOf(notice);
        if (status != 0 && index >= 0) {
            ImageManager.getInstance().removeAt(11, index);
        }
    }

    /** Friendship state of a user: 1 friends, 2 asked, 3 none. */
    public static void setContactState(Long userId, int state) {
        UserProfile user = ImageManager.getInstance().getUser(userId);
        if (user != null) {
            user.setAuthorized(state == 1);
            ImageManager.getInstance().broadcastChange(20, user);
        }
    }

    /** Removes the user's row from a list; false if the list has none. */
    public static boolean removeContact(int list, Long userId) {
        Vector rows = ImageManager.listOf(list);
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.elementAt(i);
            if (row instanceof UserListItem && ((UserListItem) row).user.id.equals(userId)) {
                ImageManager.getInstance().removeAt(list, i);
                return true;
            }
        }
        return false;
    }

    /** Paging arguments {Long[]{count, offset}, extra}. */
    public static Object[] buildParams(int count, int offset, Object extra) {
        return new Object[]{new Long[]{new Long(count), new Long(offset)}, extra};
    }

    public static Object[] buildQuery(int offset, int count, Long userId) {
        return buildParams(count, offset, userId);
    }

    /** Sends a sticker as a chat message: command 128. */
    public static void sendSticker(UserProfile user, StickerItem sticker, StickerPack pack) {
        MessageItem message = new MessageItem(user, System.currentTimeMillis(), false, true, 4, sticker.id);
        ImageManager.getInstance().mergeNotice(message);
        Long send = new Long(128L);
        try {
            AppController.getInstance().messenger.send(send, new Object[]{user.id, sticker.id}, new CommandTask(send, new Object[]{message, pack}));
        } catch (IOException e) {
            DialogBuilder.showConnectionError();
        }
    }

    /** Buys a sticker pack with coins: command 129; the wait dialog closes on the answer. */
    public static void buyWithCoins(StickerPack pack, int price, MessageDialog wait) {
        Long buy = new Long(129L);
        try {
            AppController.getInstance().messenger.send(buy, new Object[]{pack.packId, new Long(price)}, new CommandTask(buy, new Object[]{pack, wait}));
            markPaid("f");
        } catch (IOException e) {
            wait.close();
            DialogBuilder.showConnectionError();
        }
    }

    /** Buys a sticker pack by premium SMS ("f" + own id + pack id). */
    public static void buyWithPayment(StickerPack pack, Balance offer) {
        sendPayment(offer, offer.smsPrefix + "f" + ImageManager.getInstance().getCurrentUser().id + " " + pack.packId);
    }

    /** Sends the paid SMS in the background (SmsSender). */
    public static void sendPayment(Balance offer, String text) {
        StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
        Config.attach(new SmsSender(stats, stats.getRecord(AppController.paymentStat), Config.getBuyMode() + ".", offer, text));
    }

    /** Counts a purchase paid with coins (code of the offer). */
    public static void markPaid(String code) {
        StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
        stats.logEvent(stats.getRecord(AppController.paymentStat), "wallet." + code);
    }

    /** The user's row moves to the authorized contacts (list 13) or the others (list 14). */
    public static void syncAuthorization(Long userId, boolean authorized) {
        UserProfile user = ImageManager.getInstance().getUser(userId);
        if (user != null && removeContact(authorized ? 14 : 13, userId)) {
            ImageManager.getInstance().enqueueInsert(authorized ? 13 : 14, 0, new OptionScreen(user));
        }
    }

    /** Puts a row of the user into the list if it has none; a fellow's row there no longer offers friendship. */
    public static void syncContact(int list, Long userId) {
        UserProfile user = ImageManager.getInstance().getUser(userId);
        Vector rows = ImageManager.listOf(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.elementAt(i) instanceof UserListItem && ((UserListItem) rows.elementAt(i)).user.id.equals(userId)) {
                if (rows.elementAt(i) instanceof OptionScreen) {
                    ((OptionScreen) rows.elementAt(i)).clearDirty();
                }
                return;
            }
        }
        if (user != null) {
            ImageManager.getInstance().enqueueInsert(list, 0, new OptionScreen(user));
        }
    }

    /** Reply 72 {Boolean sent}: whether the server sent the confirmation code of the phone (user.codeSent). */
    public static void handleCodeResult(Object[] reply) {
        keep("codeSent", reply);
    }

    /** Reply 73 {Boolean activated}: whether the phone number is activated (user.activated). */
    public static void update(Object[] reply) {
        keep("activated", reply);
    }

    private static void keep(String key, Object[] reply) {
        if (reply.length > 0) {
            Preferences.getInstance().put("user.", key, String.valueOf(reply[0]));
        }
    }

    /** Counts the contact synchronisation after a login (0 the first after registering, 1 every login). */
    public static void sync(int kind) {
        StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
        stats.logEvent(stats.getRecord(AppController.sessionInfoStat), "contacts.sync." + kind);
    }

    /** Counts the first load of the contact lists (their rows come with the server's lists). */
    public static void load() {
        sync(2);
    }
}
