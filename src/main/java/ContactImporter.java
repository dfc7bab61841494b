/*
 * Uploads the phone's address book to the server in chunks and collects the matching users that
 * come back. run sends every chunk with this object as the callback, then clears sending;
 * onResult, onCancel and onTimeout each count one reply. updateProgress finishes only once sending
 * is over and replies equal requests, and since the counters and found list are shared between run
 * and the callbacks, that check runs under the object's lock. Found users open a new screen;
 * otherwise a connection error or an information message follows.
 */
import java.io.IOException;
import java.util.Vector;

public final class ContactImporter implements Runnable, CancellableTask {
    private static final int CHUNK_SIZE = Config.getInt("contacts.chunk.size", 50);
    /**
     * Bucket bounds for logging how many contacts were read and how many users were found.
     */
    private static final int[] COUNT_BUCKETS = {0, 1, 5, 20, 50, 100, 150, 200, 300, 500, 1000};
    private static final int[] FOUND_BUCKETS = {0, 1, 2, 5, 10, 15, 20, 30, 40, 50, 100};
    private AddressBook addressBook;
    private StatsRecorder metrics = AppController.getInstance().messenger.getStatsRecorder();
    private String prefix;
    private Vector found = new Vector();
    private ProgressBar progressBar;
    private MessageDialog dialog;
    private int requestsSent = 0;
    private int responsesReceived = 0;
    private boolean sending = true;
    private boolean failed;
    private FavoriteKey firstResponseMetric;
    private FavoriteKey progressMetric;
    private FavoriteKey allResponsesMetric;

    public ContactImporter(String prefix) {
        this.prefix = prefix;
        addressBook = new AddressBook(prefix);
    }

    public final void run() {
        progressBar = new ProgressBar(2);
        progressBar.resetMaximum();
        this.dialog = DialogBuilder.newStyledDialog(AppController.getInstance().getStringById(390), new Command2[0], progressBar);
        DialogBuilder.showDialog(this.dialog, false);
        progressMetric = this.metrics.getRecord(AppController.progressMetric);
        int total = 0;
        FavoriteKey countMetric = this.metrics.getRecord(AppController.countMetric);
        // An empty address book closes the dialog at once and shows an information message instead
        // of sending anything.
        if (!addressBook.hasMore()) {
            this.dialog.close();
            this.metrics.logEvent(progressMetric, new StringBuffer().append(prefix).append("progress").toString());
            try { Thread.sleep(10); } catch (InterruptedException e) { }
            DialogBuilder.showInfo(AppController.getInstance().getStringById(392));
        } else {
            firstResponseMetric = this.metrics.getRecord(AppController.responseMetric);
            allResponsesMetric = this.metrics.getRecord(AppController.responseMetric);
            // send the address book to the server in chunks
            while (addressBook.hasMore()) {
                Vector chunk = addressBook.nextChunk(CHUNK_SIZE);
                total += chunk.size();
                Object[] contacts = new Object[chunk.size()];
                for (int i = 0; i < contacts.length; i++) {
                    PhoneContact contact = (PhoneContact) chunk.elementAt(i);
                    // Each contact goes out as a three-string array of name, phone and email.
                    contacts[i] = new String[]{contact.name, contact.phone, contact.email};
                }
                try {
                    requestsSent++;
                    AppController.getInstance().messenger.send(new Long(103L), new Object[]{contacts}, this);
                } catch (IOException e) {
                    // A failed send closes the dialog, shows a connection error and returns
                    // without logging the contact count.
                    this.dialog.close();
                    DialogBuilder.showConnectionError();
                    return;
                }
            }
            // Uses the same lock as the callbacks, so a last reply that came in while sending was
            // still true is caught by this check.
            synchronized (this) {
                sending = false;
                updateProgress();
            }
        }
        Config.logRange(countMetric, "contacts.count.", total, COUNT_BUCKETS, null, 0);
    }

    public final synchronized void onResult(Long command, Object[] response) {
        responsesReceived++;
        Envelope[] entities = (Envelope[]) response[0];
        // Each entity holds a user profile, merged with the known users, followed by two strings
        // kept with it; the first-response metric is logged once, on the first entity received.
        for (int i = 0; i < entities.length; i++) {
            if (firstResponseMetric != null) {
                metrics.logEvent(firstResponseMetric, new StringBuffer().append(prefix).append("first.response").toString());
                firstResponseMetric = null;
            }
            Chunk pair = entities[i].items();
            UserProfile contact = Painter.readItem((Envelope) pair.next());
            UserProfile known = ImageManager.getInstance().mergeUser(contact);
            String[] fields = (String[]) pair.next();
            FoundContact result = new FoundContact(known, fields[0], fields[1]);
            found.addElement(result);
        }
        updateProgress();
    }

    /**
     * A cancelled or timed-out request still counts as answered so the import can finish, and
     * failed turns an empty result into a connection error.
     */
    public final synchronized void onCancel() {
        failed = true;
        responsesReceived++;
        updateProgress();
    }

    public final synchronized void onTimeout(long code) {
        failed = true;
        responsesReceived++;
        updateProgress();
    }

    public final void start() {
        Config.attach(this);
    }

    private void updateProgress() {
        int percent;
        if (responsesReceived == 0 && requestsSent > 0) {
            // Before any reply this shows half of one request's share: with 4 requests sent, 100 /
            // 8 = 12 percent; later, 3 of 4 replies give 75.
            percent = 100 / (requestsSent << 1);
        } else {
            percent = responsesReceived * 100 / requestsSent;
        }
        progressBar.setProgress(percent);
        if (!sending && requestsSent == responsesReceived) {
            this.dialog.close();
            metrics.logEvent(allResponsesMetric, new StringBuffer().append(prefix).append("all.responses").toString());
            metrics.logEvent(progressMetric, prefix.concat("progress"));
            Config.logRange(metrics.getRecord(AppController.countMetric), "contacts.found.", found.size(), FOUND_BUCKETS, null, 0);
            // Found users take priority over failure, so partial results are shown even if some
            // request failed.
            if (found.size() > 0) {
                new ActionTask(new ContactsFoundScreen(Config.toArray(found)));
                return;
            } else if (failed) {
                DialogBuilder.showConnectionError();
                return;
            }
            DialogBuilder.showInfo(AppController.getInstance().getStringById(462));
        }
    }

    /** Whether the phone book may be read (it opened: the user allowed it). */
    public final boolean isPermitted() {
        return addressBook.isOpen();
    }

    public final boolean cancel() {
        if (addressBook != null) {
            return addressBook.cancel();
        }
        return false;
    }
}
