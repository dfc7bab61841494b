/**
 * A record of the codec: an ordered list of values of any type, read in order through elements().
 */
public interface Envelope {
    int size();

    Chunk elements();

    Object[] toArray();

    Object[] toArray(Object[] array);

    void add(Object value);

    boolean remove(Object value);

    boolean isEmpty();
}
