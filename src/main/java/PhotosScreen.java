/**
 * The own photo (menu item 121): shown at full size, with the command to
 * upload a new one (or to unblock the upload when it is not allowed).
 */
public final class PhotosScreen extends BaseItem implements EventHandler, ActionSource2 {
    private final LocalUser user = ImageManager.getInstance().getCurrentUser();
    private TextLabel view;
    private Command2 uploadCommand;

    public PhotosScreen() {
        super("Photos", new Form2(new BorderLayout()), true);
    }

    protected final void buildContent() {
        this.owner.add("North", DialogBuilder.createTitledPage(121, null));
        this.view = new TextLabel(AppController.getInstance().getStringById(564));
        this.owner.add("Center", this.view);
        this.showImage();
    }

    private void showImage() {
        Bitmap image = this.user.hasPhoto() ? ImageManager.getInstance().getImage((byte) 8, this.user.getPhotoId()) : null;
        if (image != null) {
            this.view.setText("");
            this.view.setIcon(image);
            this.owner.revalidate();
        }
    }

    public final Command2[] getCommands() {
        this.uploadCommand = new Command2(115, 0, this);
        return new Command2[]{this.uploadCommand, ModeRegistry.getBackCommand()};
    }

    public final void onCommand(ActionEvent event, Command2 command) {
        if (command == this.uploadCommand) {
            if (this.user.isEnabled()) {
                new ActionTask(new PhotoBrowser("photo-choose", new PhotoUploader()));
            } else {
                DialogBuilder.showUnblockPhoto();
            }
        }
    }

    public final void register() {
        super.register();
        this.showImage(); // the photo may have changed while another screen was shown
    }

    protected final int[] getEventIds() {
        return new int[]{20, 22};
    }

    protected final EventHandler getListener() {
        return this;
    }

    public final void onEvent(int list, int type, int index, Object data) {
    }

    public final void onMessage(int id, Object data) {
        if (id == 20 ? this.user.equals(data) : data.equals(this.user.getPhotoId())) {
            this.showImage();
        }
    }
}
