/**
 * Focus listener of a widget: the widget got the focus, or lost it.
 */
public interface ItemListener {
    void onItemSelected(Item2 item);

    void onItemChanged(Item2 item);
}
