import java.util.Hashtable;

/**
 * The settings the server sent in its hello (name -> value).
 */
final class ServerSettings {
    private final Hashtable values = new Hashtable();

    public final String get(String name) {
        return (String) values.get(name);
    }

    final void put(String[] names, String[] values) {
        for (int i = 0; i < names.length; i++) {
            this.values.put(names[i], values[i]);
        }
    }
}
