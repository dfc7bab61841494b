/**
 * Focus listener of a widget: the widget got the focus, or lost it.
 */
public interface ItemListener {
    void onFocusGained(Item2 item);

    void onFocusLost(Item2 item);
}
