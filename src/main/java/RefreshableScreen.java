/**
 * A screen that ActionTask kind 7 asks to load its content again.
 */
public interface RefreshableScreen {
    void refresh();
}
