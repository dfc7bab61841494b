/**
 * Listener of a data model: an ItemList change (type 0 removed, 1 inserted, 2 changed,
 * at index, with the items) or a new slider value (type 2, value as index).
 */
public interface Observer {
    void onDataChanged(int type, int index, Object payload);
}
