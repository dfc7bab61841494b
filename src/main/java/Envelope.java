/**
 * A record of the codec: an ordered list of values of any type, read in order through items().
 */
public interface Envelope {
    int size();

    Chunk items();

    Object[] toArray();

    Object[] toArray(Object[] array);

    void add(Object value);

    boolean remove(Object value);

    boolean isEmpty();
}
