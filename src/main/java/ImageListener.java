import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Downloads the images that ImageManager queues per type (0..12): every image.requests.delay ms it
 * takes the oldest queued id that is not being loaded, while fewer than image.requests.limit are,
 * and asks the server for it as the resource (type name, id); a PageLoadTask joins the chunks.
 * A request unanswered after twice the expected answer time of its type (at most
 * image.maximal.timeout) is timed out, which re-queues its id.
 */
final class ImageListener implements Runnable {
    private final ImageManager manager;
    // type name -> Long expected answer time in ms, adapted by PageLoadTask
    private final Hashtable requestTimes = new Hashtable();
    // ids being loaded
    private final Vector pending = new Vector();
    // PageLoadTask -> long[]{id, start, time-out}
    private final Hashtable running = new Hashtable();

    ImageListener(ImageManager manager) {
        this.manager = manager;
    }

    static ImageManager manager(ImageListener listener) {
        return listener.manager;
    }

    static Hashtable requestTimes(ImageListener listener) {
        return listener.requestTimes;
    }

    static Vector pending(ImageListener listener) {
        return listener.pending;
    }

    public final void run() {
        while (true) {
            try {
                Thread.sleep(ImageManager.getRequestsDelay());
                expire();
                if (pending.size() < ImageManager.getRequestsLimit()) {
                    requestNext();
                }
            } catch (InterruptedException e) {
                return;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private void requestNext() {
        Object[] slots = ImageManager.queueSlots(manager);
        for (byte type = 0; type <= 12; type++) {
            Vector queue = ImageManager.slotVector(slots[type]);
            Long id = null;
            synchronized (queue) {
                synchronized (pending) {
                    for (int i = 0; i < queue.size() && id == null; i++) {
                        if (!pending.contains(queue.elementAt(i))) {
                            id = (Long) queue.elementAt(i);
                            pending.addElement(id);
                        }
                    }
                }
            }
            if (id != null) {
                request(type, id);
                return;
            }
        }
    }

    private void request(byte type, Long id) {
        String name = ImageManager.getImageTypeName(type);
        Long expected = (Long) requestTimes.get(name);
        long estimate = expected != null ? expected.longValue() : ImageManager.getImageTimeout();
        AppController app = AppController.getInstance();
        StatsRecorder stats = app.messenger.getStatsRecorder();
        PageLoadTask task = new PageLoadTask(this, stats.getRecord(ImageManager.getReactionStatKey()),
                name, estimate, type, id, stats, type);
        long timeout = Math.min(2 * estimate, ImageManager.getImageTimeout());
        running.put(task, new long[]{id.longValue(), System.currentTimeMillis(), timeout});
        try {
            app.messenger.request(name, id.toString(), task);
        } catch (Exception e) {
            running.remove(task);
            task.onError(0L);
        }
    }

    private void expire() {
        long now = System.currentTimeMillis();
        for (Enumeration e = running.keys(); e.hasMoreElements();) {
            PageLoadTask task = (PageLoadTask) e.nextElement();
            long[] info = (long[]) running.get(task);
            if (!pending.contains(new Long(info[0]))) {
                running.remove(task);
            } else if (now - info[1] > info[2]) {
                running.remove(task);
                task.onCancelled();
            }
        }
    }
}
