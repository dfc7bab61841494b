import java.util.Hashtable;

/**
 * Which Persistable class MemoryMonitor makes for a stored name.
 */
final class ResourceRegistry {
    private static final Hashtable types = new Hashtable();

    static void register(String name, Class type) {
        types.put(name, type);
    }

    static Class get(String name) {
        return (Class) types.get(name);
    }
}
