/**
 * A photo at full size: the big avatar of a user (image type 8) or the
 * picture of a photo message (type 10). The preview is shown until the
 * big image arrives.
 */
public final class PhotoViewer extends BaseItem implements EventHandler {
    private final byte type;
    private final Long photoId;
    private final TextLabel view;

    public PhotoViewer(Bitmap preview, Long photoId) {
        this((byte) 8, photoId, preview);
    }

    public PhotoViewer(MessageItem message) {
        this((byte) 10, message.payload, null);
    }

    private PhotoViewer(byte type, Long photoId, Bitmap preview) {
        super("PhotoViewer", new Form2(new BorderLayout()), true);
        this.type = type;
        this.photoId = photoId;
        this.view = new TextLabel(preview != null ? preview : Icons.getIcon(34));
    }

    protected final void buildContent() {
        this.owner.add("Center", this.view);
        this.showImage();
    }

    private void showImage() {
        Bitmap image = ImageManager.getInstance().getImage(this.type, this.photoId);
        if (image != null) {
            this.view.setIcon(image);
            this.owner.revalidate();
        }
    }

    public final Command2[] getCommands() {
        return new Command2[]{ModeRegistry.getBackCommand()};
    }

    protected final int[] getEventIds() {
        return new int[]{22, 26};
    }

    protected final EventHandler getListener() {
        return this;
    }

    public final void onEvent(int list, int type, int index, Object data) {
    }

    public final void onMessage(int id, Object data) {
        if (this.photoId != null && this.photoId.equals(data)) {
            this.showImage();
        }
    }
}
