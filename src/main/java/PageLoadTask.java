/*
 * Receives an image download as byte-array chunks and appends them to one buffer. On the last
 * chunk it decodes the bytes, caches the bitmap under its kind and item id, logs the timing and
 * broadcasts a change code chosen by kind. Errors and cancellations log a failure instead. Every
 * outcome ends in release, which drops the item id from its queue slot and from the owner's
 * pending list.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

// Collects the downloaded chunks of an image and caches the finished image.
final class PageLoadTask implements DownloadListener {
	private final ImageListener owner;
	private final FavoriteKey clock; 
	private final String key;
	private final long startTime;
	private final byte kind;
	private final Long itemId;
	private final StatsRecorder stats;
	private final byte queueIndex;
	private ByteArrayOutputStream buffer;

	PageLoadTask(ImageListener owner, FavoriteKey clock, 
			String key, long startTime, 
			byte kind, Long itemId, 
			StatsRecorder stats, byte queueIndex) {
		this.owner = owner;
		this.clock = clock;
		this.key = key;
		this.startTime = startTime;
		this.kind = kind;
		this.itemId = itemId;
		this.stats = stats;
		this.queueIndex = queueIndex;
	}

	public final void onChunk(long length, long offset, Object chunk) {
		byte[] bytes = (byte[]) chunk;

		// Offset 1 marks the first chunk, so it is the only place the buffer is created; a chunk
		// whose offset equals length completes the image.
		if (offset == 1) {
			long elapsed = clock.getElapsed();
			// Stores half of startTime plus elapsed under this key; for example 1000 and 3000 give
			// 2000.
			ImageListener.requestTimes(owner).put(key, new Long((startTime + elapsed) / 2));

			buffer = new ByteArrayOutputStream(bytes.length);
		}
		try {
			buffer.write(bytes);
		} catch (Throwable t) {
			t.printStackTrace();
			release(false);
			return;
		}
		if (length == offset) {
			// finished
			LoadedBitmap image = LoadedBitmap.fromBytes(buffer.toByteArray());
			try {
				buffer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			buffer = null;
			// cache it
			PairKey cacheKey = new PairKey(kind, itemId);
			ImageManager.imageCache(ImageListener.manager(owner)).put(cacheKey, image);

			// Released before the broadcast, so listeners reacting to the change no longer see the
			// id as pending.
			release(false);

			stats.logEvent(clock, key);

			// Kinds 2 and 3 broadcast 24; kinds 0, 1 and 9 broadcast 25; kinds 7 and 10 broadcast
			// 26; any other kind broadcasts 22.
			int change = 22;
			if (kind == 2 || kind == 3) {
				change = 24;
			} else if (kind == 0 || kind == 9 || kind == 1) {
				change = 25;
			} else if (kind == 7 || kind == 10) {
				change = 26;
			}
			ImageListener.manager(owner).broadcastChange(change, itemId);
		}
	}

	public final void onError(long cause) {
		stats.logFailure(clock, key);

		release(false);		
	}

	public final void onCancelled() {
		// The time stored is startTime plus 5000, capped at the image timeout.
		long time = Math.min(startTime + 5000, ImageManager.getImageTimeout());
		ImageListener.requestTimes(owner).put(key, new Long(time));
		stats.logFailure(clock, key);
		release(true);
	}

	private void release(boolean requeue) {
		Vector queue = 
				ImageManager.slotVector(ImageManager.queueSlots(ImageListener.manager(owner))[queueIndex]);
		synchronized(queue) {
			if (queue.contains(itemId)) {
				queue.removeElement(itemId);
				// A cancelled id is moved to the tail of its queue, but only if it was still
				// queued.
				if (requeue) {
					queue.addElement(itemId);
				}
				
			}
		}
		synchronized(ImageListener.pending(owner)) {
			ImageListener.pending(owner).removeElement(itemId);
		}		
	}
}
