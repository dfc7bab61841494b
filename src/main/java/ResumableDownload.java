/*
 * Keeps a versioned copy of a remote resource. The constructor loads any cached version and bytes
 * stored under the URL and passes the bytes to readFrom; awaitCompletion requests the URL with the
 * stored version through the messenger and blocks on the caller's lock. Replies arrive in onChunk,
 * which takes a version and first bytes from chunk 1, buffers later chunks, and on the last one
 * saves, parses and wakes the waiter; onCancelled and onError also wake it and set flags. Failures
 * are logged to the stats recorder as the URL plus a reason suffix.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ResumableDownload extends Callback implements DownloadListener {
  private static final String connectionErrorSuffix = ".downloading-".concat("BadConnection");
  private static final String lowSpaceSuffix = ".downloading-".concat("LowSpace");
  private static final String badResourceSuffix = ".downloading-".concat("BadResource");
  private String url;
  private int storedVersion;
  private boolean failed = false;
  private boolean cancelled = false;
  private ByteArrayOutputStream buffer;
  private Object lock;
  private StatsRecorder stats = AppController.getInstance().messenger.getStatsRecorder();
  private FavoriteKey statKey = this.stats.getRecord(AppController.systemActionStat);

  public ResumableDownload(String url) throws IOException {
    this.url = url;
    Object[] cached = (Object[])MemoryMonitor.load(url);
    if (cached != null) {
      // A cache entry is a two-element array: a Long version, then the content bytes.
      this.storedVersion = (int)((Long)cached[0]).longValue();
      this.readFrom(new ByteArrayInputStream((byte[])cached[1]));
    }
  }

  /**
   * The request is sent while holding the lock, so a reply on another thread cannot notify before
   * wait releases it.
   */
  public void awaitCompletion(Object lock) {
    // Flags are reset so the outcome of an earlier call does not carry over.
    this.failed = false;
    this.cancelled = false;
    this.lock = lock;
    try {
      synchronized (lock) {
        AppController.getInstance().messenger.request(this.url, String.valueOf(this.storedVersion), this);
        try {
          lock.wait();
        }
        catch (InterruptedException e) {
          // Restores the interrupt flag after treating the interruption as a failure.
          this.failed = true;
          Thread.currentThread().interrupt();
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      this.failed = true;
      this.stats.logFailure(this.statKey, this.url.concat(connectionErrorSuffix));
    }
  }

  public int getVersion() {
    return this.storedVersion;
  }

  /**
   * Chunk indices start at 1, and the call whose chunkIndex equals chunkCount is the last.
   * Example: 4 chunks with a 1024-byte first piece start a 4096-byte buffer, an initial capacity
   * only.
   */
  public void onChunk(long chunkCount, long chunkIndex, Object data) {
    byte[] bytes;
    if (chunkIndex == 1L) {
      Chunk chunk = ((Envelope)data).items();
      int version = (int)((Long)chunk.next()).longValue();
      // Version 0, or one no newer than the stored version, wakes the waiter without touching the
      // buffer or cache.
      if (version == 0) {
        synchronized (this.lock) {
          this.lock.notifyAll();
        }
        return;
      }
      if (version <= this.storedVersion) {
        synchronized (this.lock) {
          this.lock.notifyAll();
        }
        return;
      }
      this.storedVersion = version;
      if (!chunk.hasNext()) {
        synchronized (this.lock) {
          this.lock.notifyAll();
        }
        return;
      }
      bytes = (byte[])chunk.next();
      this.buffer = new ByteArrayOutputStream((int)chunkCount * bytes.length);
    } else {
      bytes = (byte[])data;
    }
    try {
      this.buffer.write(bytes);
      // A false return or an exception from saving is logged as low space, but the content is
      // still parsed.
      if (chunkCount == chunkIndex) {
        byte[] content = this.buffer.toByteArray();
        try {
          this.buffer.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
        this.buffer = null;
        try {
          boolean saved = MemoryMonitor.save(this.url, new Object[]{new Long(this.storedVersion), content});
          if (!saved) {
            this.stats.logFailure(this.statKey, this.url.concat(lowSpaceSuffix));
          }
        }
        catch (Exception e) {
          this.stats.logFailure(this.statKey, this.url.concat(lowSpaceSuffix));
        }
        this.readFrom(new ByteArrayInputStream(content));
      }
    }
    catch (IOException e) {
      this.stats.logFailure(this.statKey, this.url.concat(badResourceSuffix));
    }
    finally {
      // The waiter is woken after the last chunk even when writing or parsing threw IOException.
      if (chunkCount == chunkIndex) {
        synchronized (this.lock) {
          this.lock.notifyAll();
        }
      }
    }
  }

  public void onCancelled() {
    // Cancellation sets only the cancelled flag, while onError sets only failed; both log a
    // connection error.
    this.cancelled = true;
    synchronized (this.lock) {
      this.lock.notifyAll();
    }
    this.stats.logFailure(this.statKey, this.url.concat(connectionErrorSuffix));
  }

  public void onError(long code) {
    this.failed = true;
    synchronized (this.lock) {
      this.lock.notifyAll();
    }
    this.stats.logFailure(this.statKey, this.url.concat(connectionErrorSuffix));
  }

  public boolean isFailed() {
    return this.failed;
  }

  public boolean isCancelled() {
    return this.cancelled;
  }
}
