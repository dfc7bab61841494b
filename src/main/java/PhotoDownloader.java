/*
 * Writes a photo that ImageManager holds in memory to a file in a chosen folder and reports the
 * result in a dialog. setFolder sets the folder, shows the progress dialog and starts run on a new
 * thread. If the image is not loaded yet, run waits for message 26 carrying the photo's id, and
 * onMessage starts the thread again. uploadBytes creates or replaces the file and logs timing or
 * failure to the messenger's stats recorder, leaving any exception in error for run to report; the
 * stream-based upload throws.
 */
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class PhotoDownloader extends PhotoUploader implements Runnable, EventHandler {

  public static final String photoDir = Display2.getProperty("fileconn.dir.photos", null);

  private static final String statusKey = "photo-download.".concat("status");
  private static final String pathKey = "photo-download.".concat("path.");
  private static final String exceptionKey = "photo-download.".concat("exception.");
  private String folder;
  private final String fileName;
  private final Long photoId;
  private Exception error;


  public PhotoDownloader(MessageItem message) {
    // The file name is dv_ followed by the message timestamp.
    this(photoDir, "dv_".concat(StringUtils.asString(message.timestamp)), message.payload);
    dialog = DialogBuilder.newCommandDialog(AppController.getInstance().getStringById(293), new Command2[]{cancelCommand});
  }

  private PhotoDownloader(String dir, String name, Long photoId) {
    super(null);
    this.folder = dir;
    // The first known extension is appended unless the name already ends with it.
    this.fileName = (name.endsWith(FileTypes.extensions[0])) ? name : name.concat(FileTypes.extensions[0]);
    this.photoId = photoId;
  }

  public final void uploadBytes(byte[] bytes) {
    FileConnection fc = null;
    DataOutputStream out = null;
    // Cleared on each call so run reports only this write's outcome.
    error = null;

    StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
    FavoriteKey key = stats.getRecord(AppController.systemActionStat);
    try {
      fc = (FileConnection) Connector.open(folder.concat(fileName));
      boolean fileAlreadyExists;

      try {
        // A failing create is taken to mean the file already exists.
        fc.create();
        fileAlreadyExists = false;
      }
      catch (Exception e)
      {
        fileAlreadyExists = true;
      }
      // an existing file is replaced
      if (fileAlreadyExists) {
        fc.delete();
        fc.create();
      }

      out = fc.openDataOutputStream();
      out.write(bytes, 0, bytes.length);
      stats.logEvent(key, statusKey);
    }
    catch (Exception e)
    {
      stats.logFailure(key, statusKey);
      stats.logFailure(key, exceptionKey.concat(e.getClass().getName()).concat(Config.getPlatformSuffix()));
      this.error = e;
      return;
    }
    finally
    {
      ResourceRegistry.closeQuietly(fc);
      ResourceRegistry.closeQuietly(out);
    }
  }

  public final void upload(long totalBytes, InputStream input) {
    throw new IllegalStateException();
  }


  public final void run() {

    Bitmap image;
    if ((image = ImageManager.getInstance().getImage((byte) 10, photoId)) != null) {
      uploadBytes(((LoadedBitmap)image).getData());
      // The progress dialog closes before the result dialog; a SecurityException gets its own
      // message and any other error a general one.
      dialog.close();
      AppController.getInstance().startupScreen.show(1);

      String message = null;
      if (error != null)
      {

        if (error instanceof SecurityException) {
          message = AppController.getInstance().getStringById(527);
        } else {
          message = AppController.getInstance().getStringById(457);
        }
        DialogBuilder.createDialogWithCommands(message,
                new Command2[]{ModeRegistry.getOkCommand()});
      }
      else
      {
        // The path shown comes from saveFilePath, given the folder, the platform photo directory
        // and pathKey.
        String shownPath = PhotoUploader.saveFilePath(folder, photoDir, pathKey);
        DialogBuilder.createDialogWithCommands(AppController.getInstance().getFormattedString(526, new String[]{shownPath}), new Command2[]{ModeRegistry.getOkCommand()});
      }
    }
    else
    {
      // the image is not loaded yet; retry once it arrives
      ImageManager.getInstance().addListener(26, this);
    }
  }

  public final void setFolder(String folder) {
    this.folder = folder;
    DialogBuilder.showDialog(dialog, false);
    Config.startThread(this, "photo downloader");
  }

  public final void onEvent(int type, int group, int event, Object data) {
  }

  public final void onMessage(int id, Object data) {
    if ((id == 26) &&
            (photoId.equals(data))) {
      // Unregistering before restarting keeps a later message for the same id from starting a
      // second download.
      ImageManager.getInstance().removeListener(id, this);
      Config.startThread(this, "photo downloader");
      return;
    }
  }


}
