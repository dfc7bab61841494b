import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Memory card browser (JSR-75). Modes "photo-choose" (own photo) and
 * "photo-message" (photo to a user) pick a picture file, or the camera, for
 * the uploader; "photo-downloader" picks the folder where the downloader
 * saves the photo.
 */
public final class PhotoBrowser extends ListScreen implements Runnable {
    private static final String UP = "..";
    private final String mode;
    private final PhotoUploader uploader;
    private final String chooseLabel;
    private final String cameraLabel;
    private String folder;

    public PhotoBrowser(String mode, PhotoUploader uploader) {
        super(mode);
        this.mode = mode;
        this.uploader = uploader;
        this.chooseLabel = AppController.getInstance().getStringById(32);
        this.cameraLabel = AppController.getInstance().getStringById(297);
    }

    private boolean isDownload() {
        return this.mode.equals("photo-downloader");
    }

    public final void register() {
        super.register();
        if (this.list.getModel() == null) {
            this.open(null);
        }
    }

    protected final int getScreenId() {
        return this.isDownload() ? 293 : 115;
    }

    private void open(String dir) {
        this.folder = dir;
        new Thread(this).start();
    }

    /** Lists the folder (the roots when null) off the UI thread. */
    public final void run() {
        ItemList items = new ItemList();
        FileConnection fc = null;
        try {
            Enumeration names;
            if (this.folder == null) {
                if (!this.isDownload()) {
                    items.append(this.cameraLabel);
                }
                names = FileSystemRegistry.listRoots();
            } else {
                items.append(this.isDownload() ? this.chooseLabel : UP);
                if (this.isDownload()) {
                    items.append(UP);
                }
                fc = (FileConnection) Connector.open("file:///".concat(this.folder));
                names = fc.list();
            }
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                if (name.endsWith("/") || !this.isDownload() && FileTypes.isPicture(name)) {
                    items.append(name);
                }
            }
        } catch (Exception e) {
            DialogBuilder.showInfo(AppController.getInstance().getStringById(527));
        } finally {
            ResourceRegistry.closeQuietly(fc);
        }
        items.setSelectedIndex(0);
        this.list.setModel(items);
    }

    final String titleOf(Object item) {
        return item.toString();
    }

    final Bitmap createItem(Object item, boolean selected) {
        return item.toString().endsWith("/") ? Icons.getIcon(50) : null;
    }

    final void onItemSelected(Object item, int index) {
        String name = (String) item;
        if (name == this.cameraLabel) {
            new CameraSnapshotForm(this.uploader).startPreview();
        } else if (name == UP) {
            int cut = this.folder.lastIndexOf('/', this.folder.length() - 2);
            this.open(cut < 0 ? null : this.folder.substring(0, cut + 1));
        } else if (name == this.chooseLabel) {
            ((PhotoDownloader) this.uploader).setFolder("file:///".concat(this.folder));
        } else if (name.endsWith("/")) {
            this.open(this.folder == null ? name : this.folder.concat(name));
        } else {
            this.upload(this.folder.concat(name));
        }
    }

    private void upload(String path) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file:///".concat(path), Connector.READ);
            long size = fc.fileSize();
            AppController.getInstance().startupScreen.show(1);
            this.uploader.upload(size, fc.openInputStream());
        } catch (Exception e) {
            DialogBuilder.showInfo(AppController.getInstance().getStringById(402));
        }
    }
}
