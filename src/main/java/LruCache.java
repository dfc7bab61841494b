import java.util.Hashtable;
import java.util.Vector;

/**
 * A cache that drops its least recently used entries past its capacity and, when it has
 * memory limits, while the free memory is below the free limit (until the safe limit is reached).
 */
public final class LruCache {
    private final Hashtable values = new Hashtable();
    // keys, least recently used first
    private final Vector order = new Vector();
    private int capacity;
    private final long freeLimit;
    private final long safeLimit;

    public LruCache(int capacity) {
        this(capacity, 0L, 0L);
    }

    public LruCache(int capacity, long freeLimit, long safeLimit) {
        this.capacity = capacity;
        this.freeLimit = freeLimit;
        this.safeLimit = safeLimit;
    }

    public final synchronized Object get(Object key) {
        Object value = values.get(key);
        if (value != null) {
            order.removeElement(key);
            order.addElement(key);
        }
        return value;
    }

    public final synchronized void put(Object key, Object value) {
        order.removeElement(key);
        order.addElement(key);
        values.put(key, value);
        trim();
    }

    public final synchronized void setCapacity(int capacity) {
        this.capacity = capacity;
        trim();
    }

    private void trim() {
        while (order.size() > Math.max(capacity, 1)) {
            dropOldest();
        }
        Runtime rt = Runtime.getRuntime();
        if (freeLimit > 0 && rt.freeMemory() < freeLimit) {
            while (order.size() > 1 && rt.freeMemory() < safeLimit) {
                dropOldest();
                System.gc();
            }
        }
    }

    private void dropOldest() {
        values.remove(order.elementAt(0));
        order.removeElementAt(0);
    }
}
