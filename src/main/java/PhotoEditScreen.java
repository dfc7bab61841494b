/**
 * Review of a camera snapshot before its upload: send it, or go back to the
 * camera for another one.
 */
public final class PhotoEditScreen extends BaseItem implements ActionSource2 {
    private final byte[] jpeg;
    private final PhotoUploader uploader;
    private final CameraSnapshotForm camera;
    private Command2 sendCommand;
    private Command2 retakeCommand;

    public PhotoEditScreen(byte[] jpeg, PhotoUploader uploader, CameraSnapshotForm camera) {
        super("PhotoEdit", new Form2(new BorderLayout()), true);
        this.jpeg = jpeg;
        this.uploader = uploader;
        this.camera = camera;
    }

    protected final void buildContent() {
        this.owner.add("North", DialogBuilder.createTitledPage(297, null));
        this.owner.add("Center", new TextLabel(LoadedBitmap.fromBytes(this.jpeg)));
    }

    public final Command2[] getCommands() {
        this.sendCommand = new Command2(14, 0, this);
        this.retakeCommand = new Command2(27, 1, this);
        return new Command2[]{this.sendCommand, this.retakeCommand};
    }

    public final void onCommand(ActionEvent event, Command2 command) {
        AppController.getInstance().startupScreen.show(1);
        if (command == this.sendCommand) {
            this.uploader.uploadBytes(this.jpeg);
        } else {
            this.camera.startPreview();
        }
    }
}
