import java.util.Vector;

/**
 * The listeners of a widget or a model; fires each event to a copy of the list,
 * so that a listener may remove itself.
 */
public final class ObserverList {
    private final Vector listeners = new Vector();

    public final void add(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public final void addObserver(Object listener) {
        add(listener);
    }

    public final void remove(Object listener) {
        listeners.removeElement(listener);
    }

    private Object[] snapshot() {
        Object[] copy = new Object[listeners.size()];
        listeners.copyInto(copy);
        return copy;
    }

    public final void fire(ActionEvent event) {
        Object[] copy = snapshot();
        for (int i = 0; i < copy.length && !event.isConsumed(); i++) {
            ((ActionSource) copy[i]).onUpdate(event);
        }
    }

    public final void fireItemChanged(Object items, int index, int type) {
        Object[] copy = snapshot();
        for (int i = 0; i < copy.length; i++) {
            ((Observer) copy[i]).onDataChanged(type, index, items);
        }
    }

    public final void fireSelectionChanged(int oldIndex, int newIndex) {
        Object[] copy = snapshot();
        for (int i = 0; i < copy.length; i++) {
            ((DimensionListener) copy[i]).onResize(oldIndex, newIndex);
        }
    }

    public final void fireValue(int value) {
        fireItemChanged(null, value, 2);
    }
}
