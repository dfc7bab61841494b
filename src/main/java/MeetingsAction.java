/**
 * The meetings with a Bluetooth device met nearby: its kind, when it was met
 * first and last, and its owner, whose profile the first command opens.
 */
public final class MeetingsAction extends BaseItem implements ActionSource2 {
    private final DeviceRecord device;
    private Command2 profileCommand;

    public MeetingsAction(DeviceRecord device) {
        super("DeviceMeetings", new Form2(new BorderLayout()), true);
        this.device = device;
    }

    protected final void buildContent() {
        AppController app = AppController.getInstance();
        StringBuffer text = new StringBuffer(app.getStringById(DeviceRecord.codeFor(this.device.deviceType)));
        String first = StringUtils.formatTime(this.device.firstSeen.longValue());
        text.append('\n').append(this.device.lastSeen.longValue() <= this.device.firstSeen.longValue()
                ? app.getFormattedString(246, new String[]{first})
                : app.getFormattedString(247, new String[]{first, StringUtils.formatTime(this.device.lastSeen.longValue())}));
        if (this.device.owner != null) {
            text.append('\n').append(this.device.owner.getName());
        }
        this.owner.add("North", DialogBuilder.createNamedPage(this.device.title));
        this.owner.add("Center", DialogBuilder.createLabel(text.toString(), 0));
    }

    public final Command2[] getCommands() {
        if (this.device.owner == null) {
            return new Command2[]{ModeRegistry.getBackCommand()};
        }
        this.profileCommand = new Command2(187, 0, this);
        return new Command2[]{this.profileCommand, ModeRegistry.getBackCommand()};
    }

    public final void onCommand(ActionEvent event, Command2 command) {
        if (command == this.profileCommand) {
            Config.openProfile(this.device.owner);
        }
    }
}
