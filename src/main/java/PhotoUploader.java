/*
 * Uploads image bytes in fixed-size chunks behind a cancellable progress dialog. upload sizes the
 * job and starts a thread that runs run, which reads one chunk and sends it with this object as
 * the callback. onResult updates progress and, while bytes remain, starts a new thread for the
 * next chunk, so chunks go strictly one after another. With no recipient the own-photo request
 * type is used; otherwise the request carries the recipient and the upload id from the first
 * reply.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoUploader implements Runnable, ActionSource2, CancellableTask
{
  protected MessageDialog dialog;
  final Command2 cancelCommand;
  private final ProgressBar progress;
  private final TextBox2 statusLabel;

  private int chunkSize;
  private long bytesSent;
  private int chunkCount;
  private long totalBytes;
  private InputStream input;

  private final Long recipientId;
  private Long uploadId;

  public PhotoUploader()
  {
    this(null);
  }

  public PhotoUploader(Long recipientId)
  {
    // The chunk size comes from config and defaults to 30720 bytes.
    this.chunkSize = Config.getInt("image.upload.chunksize", 1024 * 30);
    this.uploadId = null;
    this.cancelCommand = new Command2(23, 1, this);

    {
      this.progress = new ProgressBar(2);
      this.progress.resetMaximum();
      this.statusLabel = DialogBuilder.createEmptyTextBox();
      this.statusLabel.setEditable(false);
      this.statusLabel.setNormalFont(Fonts.getStatusFont());
      this.statusLabel.setPreferredWidth(MessageDialog.getContentWidth());
      this.dialog = DialogBuilder.newFormDialog(this.statusLabel, new Command2[]{this.cancelCommand}, this.progress);

      this.recipientId = recipientId;

      return;
    }
  }

  public void uploadBytes(byte[] bytes)
  {
    // A null or empty array is ignored, and no dialog is shown.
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

    // chunkCount is totalBytes divided by chunkSize, rounded up: 70000 bytes in 30720-byte chunks
    // gives 2, and since 61440 is less than 70000 it becomes 3.
    this.chunkCount = (int) (this.totalBytes / this.chunkSize);
    if (this.chunkCount * this.chunkSize < this.totalBytes)
    {
      this.chunkCount += 1;
    }
    // Before any reply, progress shows half of the first chunk as done: for 70000 bytes that is
    // 15360 of 70000, or 21%.
    this.updateProgress(Math.min(this.chunkSize, this.totalBytes) / 2L, this.totalBytes);
    DialogBuilder.showDialog(this.dialog, false);
    this.startThread();
  }

  private static String sizeBucket(long totalSize)
  {
    // Buckets use 1024-byte kilobytes: 30720 is 30 KB, 1048576 is 1 MB and 5242880 is 5 MB.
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
    // chunkNumber is the zero-based index of the chunk about to be read, taken before bytesSent
    // moves on. The last chunk is sized to what remains, for example 70000 - 61440 = 8560 bytes.
    int chunkNumber = (int) (this.bytesSent / this.chunkSize);
    byte[] chunk;
    this.bytesSent += (chunk = (this.bytesSent + this.chunkSize <= this.totalBytes) ? new byte[this.chunkSize] : new byte[(int) (this.totalBytes - this.bytesSent)]).length;
    try
    {
      ResourceRegistry.readFully(this.input, chunk);

      if (this.bytesSent >= this.totalBytes)
      {
        ResourceRegistry.closeQuietly(this.input);
      }

      Object[] args;
      // An own-photo request carries the chunk index and count, then the bytes. A recipient
      // request puts the recipient id first and carries the upload id, which is null on the first
      // chunk, before the bytes.
      if (this.isOwnPhoto())
      {
        args = new Object[]{new Long[]{
            new Long(chunkNumber),
            new Long(this.chunkCount)},
          chunk, };
      }
      else
      {
        args = new Object[]{new Long[]{
            this.recipientId,
            new Long(chunkNumber),
            new Long(this.chunkCount)},
          this.uploadId, chunk};
      }

      // If the dialog was closed while the chunk was being read, the chunk is dropped and the
      // stream is closed instead of sending it.
      if (this.dialog.isClosed())
      {
        ResourceRegistry.closeQuietly(this.input);
        return;
      }

      // Request type 62 is used for own photos and 137 for a recipient.
      AppController.getInstance().connection.send(new Long(this.isOwnPhoto() ? 62L : 137L), args, this);
    }
    catch (IOException e)
    {
      if (this.dialog != null)
      {
        this.dialog.close();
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
    // The percentage is computed in long arithmetic: 15360 of 70000 gives 21.
    this.progress.setProgress((int) (done * 100L / total));
    this.progress.repaint();

    // Both figures are shown in whole kilobytes, rounded down.
    this.statusLabel.setText(AppController.getInstance().getFormattedString(400, new String[]{
        String.valueOf(done / 1024L),
        String.valueOf(total / 1024L)
      }));
    this.statusLabel.repaint();
  }

  public final void onCommand(ActionEvent evt, Command2 command)
  {
    if (command == this.cancelCommand)
    {
      this.dialog.close();
    }
  }

  public final void onResult(Long taskId, Object[] result)
  {
    Long resultCode = (Long) result[0];

    // A reply that arrives after the dialog was closed only closes the stream, so a cancel ends
    // the chain at the next reply.
    if (this.dialog.isClosed())
    {
      ResourceRegistry.closeQuietly(this.input);

      return;
    }

    int errorId = -1;

    // An own-photo upload fails only on ID_ONE. A recipient upload maps several result codes to
    // different message ids, and any other code counts as success.
    if (this.isOwnPhoto())
    {
      if (resultCode.equals(CommandTask.ID_ONE))
      {
        errorId = 402;
      }
    }
    else
    {
      if (CommandTask.ID_TWO.equals(resultCode))
        errorId = 402;
      else if (CommandTask.ID_FIVE.equals(resultCode))
        errorId = 510;
      else if (CommandTask.ID_SIX.equals(resultCode))
        errorId = 509;
      else if (CommandTask.ID_SEVEN.equals(resultCode))
        errorId = 512;
      else if (CommandTask.ID_NINE.equals(resultCode))
        errorId = 511;
      else if ((new Long(10L).equals(resultCode)))
        errorId = 600;
    }

    if (!(this.isOwnPhoto()) && this.uploadId == null)
    {
      // The first reply for a recipient upload carries the upload id in result[1]; it is kept and
      // sent with every later chunk.
      this.uploadId = (Long) result[1];
    }

    if (errorId < 0)
    {
      updateProgress(this.bytesSent, this.totalBytes);

      if (this.bytesSent < this.totalBytes)
      {
        // Bytes remain, so the next chunk is read and sent on a new thread.
        startThread();
        return;
      }

      StatsRecorder stats;
      FavoriteKey key = (stats = AppController.getInstance().connection.getStatsRecorder()).getRecord(AppController.systemActionStat);
      stats.logEvent(key, "photo-upload");
      stats.logEvent(key, "photo-upload".concat(".success.".concat(sizeBucket(this.totalBytes))));

      this.dialog.close();
      if (this.isOwnPhoto())
      {
        // the own profile (31) brings the new photo's id to the user and the screens showing it (event 20)
        LocalUser me = ImageManager.getInstance().getCurrentUser();
        // A failed send of the profile refresh is ignored; the upload has already been logged as a
        // success.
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
    // On an error code the dialog closes, the failure is reported, and the stream is closed.
    this.dialog.close();
    reportError(errorId);

    ResourceRegistry.closeQuietly(this.input);
  }

  public final void onCancel()
  {
    // Cancel and timeout both close the dialog and the stream and differ only in the message id,
    // 507 or 402.
    this.dialog.close();
    ResourceRegistry.closeQuietly(this.input);
    reportError(507);
  }

  @Override
  public final void onTimeout(long errorCode)
  {
    this.dialog.close();
    ResourceRegistry.closeQuietly(this.input);
    reportError(402);
  }

  private static void reportError(int stringId)
  {
    final StatsRecorder stats;
    final FavoriteKey key = (stats = AppController.getInstance().connection.getStatsRecorder()).getRecord(AppController.systemActionStat);
    // The failure is logged as photo-upload. followed by the message id, for example
    // photo-upload.402.
    stats.logFailure(key, new StringBuffer().append("photo-upload".concat("."))
      .append(stringId)
      .toString());
    DialogBuilder.showInfo(AppController.getInstance().getStringById(stringId));
  }

  private boolean isOwnPhoto()
  {
    return (this.recipientId == null);
  }

  public static String saveFilePath(final String path, final String photoDir, final String statPrefix)
  {
    String shown;
    if ((shown = new String(path)).equals(photoDir))
    {
      // The replace runs only when the whole path equals photoDir, so it swaps the entire string
      // for the localized label.
      shown = StringUtils.replace(shown, photoDir, AppController.getInstance().getStringById(505));
    }

    final String shownPath = StringUtils.replace(shown, "file:///", "");
    final String savedPath = StringUtils.replace(path, "file:///", "");

    Preferences.getInstance().put("user.", "pathForSave", savedPath);
    Preferences.getInstance().put("user.", "pathNameForSave", shownPath);

    final StatsRecorder stats;
    final FavoriteKey key = (stats = AppController.getInstance().connection.getStatsRecorder()).getRecord(AppController.systemActionStat);
    stats.logEvent(key, statPrefix.concat(shownPath));

    return shownPath;
  }

}
