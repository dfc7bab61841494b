/**
 * Listener of a soft-key command.
 */
public interface ActionSource2 {
    public void onCommand(ActionEvent event, Command2 command);
}
