/**
 * The notes about a Bluetooth device, with the command to write one (sent
 * to the server, command 75).
 */
public final class NotesAction extends BaseItem implements ActionSource2 {
    private final DeviceRecord device;
    private Command2 writeCommand;

    public NotesAction(DeviceRecord device) {
        super("DeviceNotes", new Form2(new BorderLayout()), true);
        this.device = device;
    }

    protected final void buildContent() {
        AppController app = AppController.getInstance();
        this.owner.add("North", DialogBuilder.createTitledPage(204, null));
        this.owner.add("Center", DialogBuilder.createLabel(app.getFormattedString(355, new String[]{this.device.title}), 0));
    }

    public final Command2[] getCommands() {
        this.writeCommand = new Command2(205, 0, this);
        return new Command2[]{this.writeCommand, ModeRegistry.getBackCommand()};
    }

    public final void onCommand(ActionEvent event, Command2 command) {
        if (command == this.writeCommand) {
            DialogBuilder.showNoteEditor(this.device);
        }
    }
}
