import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMList;

/**
 * The phone book (JSR-75 PIM contact list), read in chunks by ContactImporter. Opening it asks the
 * user's permission; if that is refused or there is no phone book, it has nothing to give.
 */
public final class AddressBook {
    private PIMList list;
    private Enumeration contacts;

    /** prefix: the stats group of the search ("analyzer." ...). */
    public AddressBook(String prefix) {
        StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
        FavoriteKey key = stats.getRecord(AppController.systemActionStat);
        try {
            list = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
            contacts = list.items();
            stats.logEvent(key, prefix.concat("phone-book"));
        } catch (Throwable e) {
            stats.logFailure(key, prefix.concat("phone-book"));
            cancel();
        }
    }

    public final synchronized boolean isOpen() {
        return list != null;
    }

    public final synchronized boolean hasMore() {
        return contacts != null && contacts.hasMoreElements();
    }

    /** Up to count more entries (PhoneContact). */
    public final synchronized Vector nextChunk(int count) {
        Vector chunk = new Vector();
        while (chunk.size() < count && hasMore()) {
            Contact contact = (Contact) contacts.nextElement();
            chunk.addElement(new PhoneContact(field(contact, Contact.FORMATTED_NAME), field(contact, Contact.TEL),
                    field(contact, Contact.EMAIL)));
        }
        return chunk;
    }

    private static String field(Contact contact, int field) {
        return contact.countValues(field) > 0 ? contact.getString(field, 0) : "";
    }

    /** Closes the phone book; true if it was open. */
    public final synchronized boolean cancel() {
        contacts = null;
        if (list == null) {
            return false;
        }
        try {
            list.close();
        } catch (Throwable e) {
        }
        list = null;
        return true;
    }
}
