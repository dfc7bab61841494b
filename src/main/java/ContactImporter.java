import java.io.IOException;
import java.util.Vector;

public final class ContactImporter implements Runnable, ResponseListener {
    private static final int CHUNK_SIZE = Util.getInt("contacts.chunk.size", 50);
    private static final int[] COUNT_BUCKETS = {0, 1, 5, 20, 50, 100, 150, 200, 300, 500, 1000};
    private static final int[] FOUND_BUCKETS = {0, 1, 2, 5, 10, 15, 20, 30, 40, 50, 100};
    private AddressBook addressBook;
    private Metrics metrics = App.getInstance().connection.getMetrics();
    private String prefix;
    private Vector found = new Vector<>();
    private ProgressBar progressBar;
    private ProgressDialog dialog;
    private int requestsSent = 0;
    private int responsesReceived = 0;
    private Metric firstResponseMetric;
    private Metric progressMetric;
    private Metric allResponsesMetric;

    public ContactImporter(String prefix) {
        this.prefix = prefix;
        addressBook = new AddressBook(prefix);
    }

    public final void run() {
        progressBar = new ProgressBar(2);
        progressBar.reset();
        this.dialog = Widgets.createProgressDialog(App.getInstance().getString(390), new SoftKey[0], progressBar);
        Widgets.showDialog(this.dialog, false);
        progressMetric = this.metrics.open(App.progressMetric);
        int total = 0;
        Metric countMetric = this.metrics.open(App.countMetric);
        if (!addressBook.hasMore()) {
            this.dialog.close();
            this.metrics.report(progressMetric, new StringBuffer().append(prefix).append("progress").toString());
            Threads.sleep(10);
            Widgets.showMessage(App.getInstance().getString(392));
        } else {
            firstResponseMetric = this.metrics.open(App.responseMetric);
            allResponsesMetric = this.metrics.open(App.responseMetric);
            // send the address book to the server in chunks
            while (addressBook.hasMore()) {
                Vector chunk = addressBook.nextChunk(CHUNK_SIZE);
                total += chunk.size();
                Object[] contacts = new Object[chunk.size()];
                for (int i = 0; i < contacts.length; i++) {
                    PhoneContact contact = (PhoneContact) chunk.elementAt(i);
                    contacts[i] = new String[]{contact.name, contact.phone, contact.email};
                }
                try {
                    App.getInstance().connection.request(new Long(103L), new Object[]{contacts}, this);
                    requestsSent++;
                } catch (IOException e) {}
            }
            updateProgress();
        }
        Util.logBucket(countMetric, "contacts.count.", total, COUNT_BUCKETS);
    }

    public final void onResponse(Long command, Object[] response) {
        responsesReceived++;
        Entity[] entities = (Entity[]) response[0];
        for (int i = 0; i < entities.length; i++) {
            if (firstResponseMetric != null) {
                metrics.report(firstResponseMetric, new StringBuffer().append(prefix).append("first.response").toString());
                firstResponseMetric = null;
            }
            Pair pair;
            Contact contact = Painter.decodeContact((Entity) (pair = entities[i].asPair()).getValue());
            Contact known = DataStore.getInstance().resolveContact(contact);
            String[] fields = (String[]) pair.getValue();
            FoundContact result = new FoundContact(known, fields[0], fields[1]);
            found.addElement(result);
        }
        updateProgress();
    }

    public final void onCancel() {
        responsesReceived++;
        updateProgress();
    }

    public final void onError(long code) {
        responsesReceived++;
        updateProgress();
    }

    public final void start() {
        Util.start(this);
    }

    private void updateProgress() {
        int percent;
        if (responsesReceived == 0) {
            percent = 100 / (requestsSent << 1);
        } else {
            percent = responsesReceived * 100 / requestsSent;
        }
        progressBar.setValue(percent);
        if (requestsSent == responsesReceived) {
            this.dialog.close();
            metrics.report(allResponsesMetric, new StringBuffer().append(prefix).append("all.responses").toString());
            metrics.report(progressMetric, prefix.concat("progress"));
            Util.logBucket(metrics.open(App.countMetric), "contacts.found.", found.size(), FOUND_BUCKETS);
            if (found.size() > 0) {
                new Navigator(new ContactsFoundScreen(Util.toArray(found)));
                return;
            }
            Widgets.showMessage(App.getInstance().getString(462));
        }
    }

    public final boolean cancel() {
        if (addressBook != null) {
            return addressBook.cancel();
        }
        return false;
    }
}
