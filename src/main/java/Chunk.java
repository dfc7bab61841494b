import java.util.Enumeration;

/**
 * Reads the values of an Envelope (or the keys of a SafeMap) one after another.
 */
public final class Chunk {
    private final Enumeration values;

    Chunk(Enumeration values) {
        this.values = values;
    }

    public final boolean hasNext() {
        return values.hasMoreElements();
    }

    public final Object next() {
        return values.nextElement();
    }
}
