/**
 * Listener of widget actions, pointer releases, game keys and commands of a screen.
 */
public interface ActionSource {
    public void onUpdate(ActionEvent event);
}
