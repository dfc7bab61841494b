import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoUploader implements Runnable, ActionSource2, CancellableTask
{
  protected MessageDialog uploadJob;
  final Command2 resultHandler;
  private final ProgressBar progress;
  private final TextBox2 statusLabel;

  private int chunkSize;
  private long bytesSent;
  private int chunkIndex;
  private long totalBytes;
  private InputStream input;

  private final Long uploadId;
  private Long resultId;

  public PhotoUploader()
  {
    this(null);
  }

  public PhotoUploader(Long uploadId)
  {
    this.chunkSize = Config.getInt("image.upload.chunksize", 1024 * 30);
    this.resultId = null;
    this.resultHandler = new Command2(23, 1, this);

    {
      this.progress = new ProgressBar(2);
      this.progress.resetMaximum();
      this.statusLabel = DialogBuilder.createEmptyTextBox();
      this.statusLabel.setEditable(false);
      this.statusLabel.setNormalFont(Fonts.getStatusFont());
      this.statusLabel.setPreferredWidth(MessageDialog.getContentWidth());
      this.uploadJob = DialogBuilder.newFormDialog(this.statusLabel, new Command2[]{this.resultHandler}, this.progress);

      this.uploadId = uploadId;

      return;
    }
  }

  public void uploadBytes(byte[] bytes)
  {
    if (bytes != null && bytes.length != 0)
    {
      upload(bytes.length, new ByteArrayInputStream(bytes));
    }
    else
    {
      return;
    }
  }

  public void upload(final long totalBytes, final InputStream input)
  {
    this.input = input;

    this.totalBytes = totalBytes;

    String bucket = ".try.".concat(sizeBucket(totalBytes));

    final StatsRecorder stats;
    final FavoriteKey key = (stats = AppController.getInstance().connection.getStatsRecorder()).getRecord(AppController.systemActionStat);

    stats.logEvent(key, "photo-upload".concat(bucket));

    final PhotoUploader self = this;
    self.chunkIndex = (int) (self.totalBytes / self.chunkSize);
    if (self.chunkIndex * self.chunkSize < self.totalBytes)
    {
      self.chunkIndex += 1;
    }
    self.updateProgress(Math.min(self.chunkSize, self.totalBytes) / 2L, self.totalBytes);
    DialogBuilder.showDialog(self.uploadJob, false);
    self.startThread();
  }

  private static String sizeBucket(long totalSize)
  {
    if (totalSize < 30720L)
      return "0-30";
    if (totalSize < 61440L)
      return "31-60";
    if (totalSize < 92160L)
      return "61-90";
    if (totalSize < 204800L)
      return "91-200";
    if (totalSize < 512000L)
      return "201-500";
    if (totalSize < 1048576L)
      return "500-1mb";
    if (totalSize < 5242880L)
      return "1mb-5mb";
    return "5mb+";
  }

  public void run()
  {
    int t = (int) (this.bytesSent / this.chunkSize);
    byte[] chunk;
    this.bytesSent += (chunk = (this.bytesSent + this.chunkSize <= this.totalBytes) ? new byte[this.chunkSize] : new byte[(int) (this.totalBytes - this.bytesSent)]).length;
    try
    {
      ResourceRegistry.readFully(this.input, chunk);

      if (this.bytesSent >= this.totalBytes)
      {
        ResourceRegistry.closeQuietly(this.input);
      }

      Object[] arg;
      if (this.hasNoId())
      {
        arg = new Object[]{new Long[]{
            new Long(t),
            new Long(this.chunkIndex)},
          chunk, };
      }
      else
      {
        arg = new Object[]{new Long[]{
            this.uploadId,
            new Long(t),
            new Long(this.chunkIndex)},
          this.resultId, chunk};
      }

      if (this.uploadJob.isClosed())
      {
        ResourceRegistry.closeQuietly(this.input);
        return;
      }

      AppController.getInstance().connection.send(new Long(this.hasNoId() ? 62L : 137L), arg, this);
    }
    catch (IOException e)
    {
      if (this.uploadJob != null)
      {
        this.uploadJob.close();
      }
      reportError(402);
      return;
    }
  }

  private void startThread()
  {
    new Thread(this).start();
  }

  private void updateProgress(long done, long total)
  {
    if (done > total)
    {
      done = total;
    }
    this.progress.setProgress((int) (done * 100L / total));
    this.progress.repaint();

    this.statusLabel.setText(AppController.getInstance().getFormattedString(400, new String[]{
        String.valueOf(done / 1024L),
        String.valueOf(total / 1024L)
      }));
    this.statusLabel.repaint();
  }

  public final void onCommand(ActionEvent evt, Command2 command)
  {
    if (command == this.resultHandler)
    {
      this.uploadJob.close();
    }
  }

  public final void onResult(Long taskId, Object[] result)
  {
    Long resultCode = (Long) result[0];

    if (this.uploadJob.isClosed())
    {
      ResourceRegistry.closeQuietly(this.input);

      return;
    }

    int error = -1;

    if (this.hasNoId())
    {
      if (resultCode.equals(CommandTask.ID_ONE))
      {
        error = 402;
      }
    }
    else
    {
      if (CommandTask.ID_TWO.equals(resultCode))
        error = 402;
      else if (CommandTask.ID_FIVE.equals(resultCode))
        error = 510;
      else if (CommandTask.ID_SIX.equals(resultCode))
        error = 509;
      else if (CommandTask.ID_SEVEN.equals(resultCode))
        error = 512;
      else if (CommandTask.ID_NINE.equals(resultCode))
        error = 511;
      else if ((new Long(10L).equals(resultCode)))
        error = 600;
    }

    if (!(this.hasNoId()) && this.resultId == null)
    {
      this.resultId = (Long) result[1];
    }

    if (error < 0)
    {
      updateProgress(this.bytesSent, this.totalBytes);

      if (this.bytesSent < this.totalBytes)
      {
        startThread();
        return;
      }

      StatsRecorder stats;
      FavoriteKey key = (stats = AppController.getInstance().connection.getStatsRecorder()).getRecord(AppController.systemActionStat);
      stats.logEvent(key, "photo-upload");
      stats.logEvent(key, "photo-upload".concat(".success.".concat(sizeBucket(this.totalBytes))));

      this.uploadJob.close();
      if (this.hasNoId())
      {
        // the own profile (31) brings the new photo's id to the user and the screens showing it (event 20)
        LocalUser me = ImageManager.getInstance().getCurrentUser();
        try
        {
          AppController.getInstance().connection.send(new Long(31L), new Object[]{me.id}, new CommandTask(new Long(31L), new Object[]{me, new boolean[1], null}));
        }
        catch (IOException e)
        {
        }
      }
      return;
    }
    this.uploadJob.close();
    reportError(error);

    ResourceRegistry.closeQuietly(this.input);
  }

  public final void onCancel()
  {
    this.uploadJob.close();
    ResourceRegistry.closeQuietly(this.input);
    reportError(507);
  }

  @Override
  public final void onTimeout(long taskId)
  {
    this.uploadJob.close();
    ResourceRegistry.closeQuietly(this.input);
    reportError(402);
  }

  private static void reportError(int msgId)
  {
    final StatsRecorder stats;
    final FavoriteKey key = (stats = AppController.getInstance().connection.getStatsRecorder()).getRecord(AppController.systemActionStat);
    stats.logFailure(key, new StringBuffer().append("photo-upload".concat("."))
      .append(msgId)
      .toString());
    DialogBuilder.showInfo(AppController.getInstance().getStringById(msgId));
  }

  private boolean hasNoId()
  {
    return (this.uploadId == null);
  }

  public static String saveFilePath(final String path, final String replaceWord, final String failureMessagePrefix)
  {
    String compare;
    if ((compare = new String(path)).equals(replaceWord))
    {
      compare = StringUtils.replace(compare, replaceWord, AppController.getInstance().getStringById(505));
    }

    final String replacement = StringUtils.replace(compare, "file:///", "");
    final String sourcePath = StringUtils.replace(path, "file:///", "");

    Preferences.getInstance().put("user.", "pathForSave", sourcePath);
    Preferences.getInstance().put("user.", "pathNameForSave", replacement);

    final StatsRecorder stats;
    final FavoriteKey key = (stats = AppController.getInstance().connection.getStatsRecorder()).getRecord(AppController.systemActionStat);
    stats.logEvent(key, failureMessagePrefix.concat(replacement));

    return replacement;
  }

}
