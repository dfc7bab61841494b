import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class PhotoDownloader extends PhotoUploader implements Runnable, EventHandler {

  public static final String photoDir = Display2.getProperty("fileconn.dir.photos", (String) null);

  private static final String statusKey = "photo-download.".concat("status");
  private static final String pathKey = "photo-download.".concat("path.");
  private static final String exceptionKey = "photo-download.".concat("exception.");
  private String folder;
  private final String fileName;
  private final Long requestId;
  private Exception error;


  public PhotoDownloader(MessageItem message) {
    this(photoDir, "dv_".concat(StringUtils.asString(message.timestamp)), message.payload);
    uploadJob = DialogBuilder.newCommandDialog(AppController.getInstance().getStringById(293), new Command2[]{resultHandler});
  }

  private PhotoDownloader(String dir, String name, Long id) {
    super(null);
    this.folder = dir;
    this.fileName = (name.endsWith(FileTypes.extensions[0])) ? name : name.concat(FileTypes.extensions[0]);
    this.requestId = id;
  }

  public final void uploadBytes(byte[] bytes) {
    FileConnection fc = null;
    DataOutputStream dos = null;
    error = null;

    StatsRecorder recorder = AppController.getInstance().messenger.getStatsRecorder();
    FavoriteKey timer = recorder.getRecord(AppController.systemActionStat);
    try {
      fc = (FileConnection) Connector.open(folder.concat(fileName));
      boolean fileAlreadyExists;

      try {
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

      dos = fc.openDataOutputStream();
      dos.write(bytes, 0, bytes.length);
      recorder.logEvent(timer, statusKey);
    }
    catch (Exception e)
    {
      recorder.logFailure(timer, statusKey);
      recorder.logFailure(timer, exceptionKey.concat(e.getClass().getName()).concat(Config.getPlatformSuffix()));
      this.error = e;
      return;
    }
    finally
    {
      ResourceRegistry.closeQuietly(fc);
      ResourceRegistry.closeQuietly(dos);
    }
  }

  public final void upload(long l, InputStream is) {
    throw new IllegalStateException();
  }


  public final void run() {

    Bitmap img;
    if ((img = ImageManager.getInstance().getImage((byte) 10, requestId)) != null) {
      uploadBytes(((LoadedBitmap)img).getData());
      uploadJob.close();
      AppController.getInstance().startupScreen.show(1);

      String str = null;
      if (error != null)
      {

        if (error instanceof SecurityException) {
          str = AppController.getInstance().getStringById(527);
        } else {
          str = AppController.getInstance().getStringById(457);
        }
        DialogBuilder.createDialogWithCommands(str,
                new Command2[]{ModeRegistry.getNormalMode()});
      }
      else
      {
        String s = PhotoUploader.saveFilePath(folder, photoDir, pathKey);
        DialogBuilder.createDialogWithCommands(AppController.getInstance().getFormattedString(526, new String[]{s}), new Command2[]{ModeRegistry.getNormalMode()});
      }
    }
    else
    {
      // the image is not loaded yet; retry once it arrives
      ImageManager.getInstance().addListener(26, this);
    }
  }

  public final void setFolder(String folder_) {
    this.folder = folder_;
    DialogBuilder.showDialog(uploadJob, false);
    Config.startThread(this, "photo downloader");
  }

  public final void onEvent(int type, int group, int event, Object data) {
  }

  public final void onMessage(int msgType, Object data) {
    if ((msgType == 26) &&
            (requestId.equals(data))) {
      ImageManager.getInstance().removeListener(msgType, this);
      Config.startThread(this, "photo downloader");
      return;
    }
  }


}
