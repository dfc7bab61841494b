import java.util.Vector;

/**
 * The Vector behind ObjectList.
 */
final class ObjectVector extends Vector {
    ObjectVector() {
    }

    ObjectVector(int initialSize) {
        super(initialSize);
    }

    /** Copies the elements into the array, or into a new one when it is too short, and returns it. */
    final Object[] copyToArray(Object[] array) {
        if (array.length < size()) {
            array = new Object[size()];
        }
        copyInto(array);
        return array;
    }
}
