import java.util.Vector;

/**
 * Invite friends: the contacts of the phone book; choosing one opens the
 * invitation SMS for its number. The source says where the invitation was
 * offered (for the statistics).
 */
public final class MessageException extends ListScreen implements Runnable {
    private final String source;

    public MessageException(String source) {
        super("Invitation");
        this.source = source;
    }

    public final void register() {
        super.register();
        if (this.list.getModel() == null) {
            StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
            stats.logEvent(stats.getRecord(AppController.userActionStat), this.source);
            new Thread(this).start();
        }
    }

    /** Reads the phone book off the UI thread. */
    public final void run() {
        AddressBook book = new AddressBook(this.source);
        ItemList contacts = new ItemList();
        while (book.hasMore()) {
            Vector chunk = book.nextChunk(50);
            for (int i = 0; i < chunk.size(); i++) {
                contacts.append(chunk.elementAt(i));
            }
        }
        contacts.setSelectedIndex(0);
        this.list.setModel(contacts);
    }

    protected final int getScreenId() {
        return 126;
    }

    final String titleOf(Object item) {
        PhoneContact contact = (PhoneContact) item;
        return contact.name.concat(" ").concat(contact.phone);
    }

    final Bitmap createItem(Object item, boolean selected) {
        return null;
    }

    final void onItemSelected(Object item, int index) {
        Display2.getInstance().show(new InviteForm(((PhoneContact) item).phone));
    }
}
