/*
 * Collects per-category event counts, total elapsed times and failures, plus up to ten errors with
 * context, and sends them through the ServerConnection. A Timer runs flushStats every minute, the
 * first time one minute after construction; flush sends once more and cancels the timer. Only keys
 * from getRecord are tracked, and getRecord issues an ElapsedTimer only when the client settings
 * map the category to a name. The stats map's lock guards lookup and insertion, while each
 * record's own lock guards its counters.
 */
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

final class UsageReporter extends TimerTask implements StatsRecorder {
    private ServerConnection client;
    private SafeMap stats = new SafeMap();
    private SafeMap errors = new SafeMap();
    private Timer timer = new Timer();

    UsageReporter(ServerConnection client) {
        this.client = client;
        timer.scheduleAtFixedRate(this, 60000L, 60000L);
    }

    public final FavoriteKey getRecord(String category) {
        String name;
        // Categories absent from the client settings yield null, and the log methods ignore null
        // keys, so such events are dropped.
        if ((name = this.client.getSettings().get(category)) != null) {
            return new ElapsedTimer(name);
        }
        return null;
    }

    public final void logEvent(FavoriteKey recordKey, String event) {
        long elapsed;

        // durations outside of one day are ignored
        if ((recordKey == null) || ((elapsed = recordKey.getElapsed()) < 0L) || (elapsed > 86400000L))
        {

            return;
        }
        RecordHeader record = entryFor(recordKey, event);

        synchronized (record) {
            // Each event adds one to count and its elapsed time to totalTime.
            record.count += 1L;
            record.totalTime += elapsed;
        }
    }

    public final void logFailure(FavoriteKey recordKey, String event) {

        if (recordKey == null) {

            return;
        }
        RecordHeader record = entryFor(recordKey, event);

        synchronized (record) {
            record.failures++;
        }
    }

    public final void logError(Throwable error, String context) {
        // The size check runs outside the lock, and the map is keyed by the throwable, so logging
        // the same throwable again replaces its context.
        if ((error == null) || (this.errors.size() >= 10)) {

            return;
        }
        synchronized (this.errors) {
            this.errors.put(error, context);
        }
    }

    public final void run()
    {
        flushStats();
    }

    public final void flush() {

        flushStats();
        timer.cancel();
    }

    private RecordHeader entryFor(FavoriteKey key, String event)
    {
        // The cast means keys must come from getRecord; another FavoriteKey type would throw.
        String category = ((ElapsedTimer) key).name;

        StatKey statsKey = new StatKey(category, event);

        RecordHeader stat;


        // Lookup and insertion share one lock so concurrent callers for the same category and
        // event get the same record.
        synchronized (this.stats) {
            if ((stat = (RecordHeader) this.stats.get(statsKey)) == null) {
                stat = new RecordHeader();
                this.stats.put(statsKey, stat);
            }
        }
        return stat;
    }

    private void flushStats() {

        // Nothing is sent unless the client's status 0 equals 2; until then the counters keep
        // growing for a later run.
        if (client.getStatus((byte)0) == 2) {
            if (!stats.isEmpty()) {
                Envelope report = new ObjectList(stats.size());
                Vector sent = new Vector();
                synchronized (stats) {
                    Chunk keys = stats.keys();
                    while (keys.hasNext()) {
                        StatKey key = (StatKey) keys.next();
                        RecordHeader stat = (RecordHeader) stats.get(key);
                        // records without any activity are not sent
                        if (!(stat.count == 0 && stat.totalTime == 0L && stat.failures == 0))
                        {
                            report.add(new Object[]{key.name, new long[]{stat.count, stat.totalTime, stat.failures}});
                            // sent is kept parallel to the report, so entry i is settled against
                            // record i after sending.
                            sent.addElement(stat);
                        }
                    }
                }
                if (!report.isEmpty()) {
                    try {
                        Object[] items = report.toArray();
                        this.client.send(RequestTypes.report, new Object[]{new Long(4L), items});
                        // only what was sent is taken off: events logged meanwhile stay for the next report
                        for (int i = 0; i < items.length; i++) {
                            RecordHeader stat = (RecordHeader) sent.elementAt(i);
                            long[] values = (long[]) ((Object[]) items[i])[1];
                            synchronized (stat) {
                                // Subtracting instead of zeroing keeps events logged during the
                                // send: a count of 5 sent while 2 more arrive leaves 2. An
                                // IOException skips this, so the same totals go out next time.
                                stat.count -= values[0];
                                stat.totalTime -= values[1];
                                stat.failures -= values[2];
                            }
                        }
                    } catch (IOException ignored) {
                    }
                }
            }
            flushErrors();
        }
    }

    private void flushErrors() {
        // Errors are sent only when the client settings contain error.dump.
        if (!errors.isEmpty() && client.getSettings().get("error.dump") != null) {
            synchronized (errors) {
                Envelope sentErrors = new ObjectList();
                StringBuffer text = new StringBuffer();
                Chunk keys = errors.keys();
                while (keys.hasNext() && text.length() < 32000) {
                    Throwable e = (Throwable) keys.next();
                    sentErrors.add(e);
                    String context;
                    if (!StringUtils.isBlank(context = (String)errors.get(e))) {
                        text.append(context).append('\n');
                    }
                    text.append(e).append('\n');
                    // Text stops after the entry that reaches 8000 characters; e.g. if the third
                    // error brings it to 8100, three are sent and the rest wait for a later flush.
                    if (text.length() >= 8000) {
                        break;
                    }
                }
                if (text.length() > 0) {
                    try {
                        client.send(RequestTypes.report, new Object[]{new Long(6L), text.toString()});
                        // only the errors that were sent are dropped
                        for (Chunk sent = sentErrors.items(); sent.hasNext(); ) {
                            errors.remove(sent.next());
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
