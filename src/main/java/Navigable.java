/**
 * The action menu of a list screen: keypad carousel or touch popup.
 */
public interface Navigable {
    void registerActions(Class itemClass, MenuAction[][] actions);

    void setItem(BaseItem2 item);

    Object getSelection();

    boolean handleKey(int key);
}
