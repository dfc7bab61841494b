/*
 * Builds a fixed 15-byte request frame at construction, sends it on the connection's channel, and
 * splits the reply into 6-byte entries for the listener. The reply also updates the listener's
 * remaining count and the request marker.
 */
import java.io.IOException;

/**
 * Запрос, в ответе на который приходит список записей по 6 байт.
 */
final class SearchParamsRequest
	extends BaseRequest
{
	SearchParamsRequest(final RequestContext connection,
			final ReplyListener listener,
			final byte[] uin,
			final int category) {
		super((byte) 1, connection, listener);
		
		// Заполняем запрос.
		final byte[] buf = new byte[15];
		// Four 2-byte header fields fill offsets 0 to 7, the three uin bytes fill 8 to 10, and the
		// 4-byte category fills 11 to 14: 15 bytes in all.
		PackedLong.writeLong(buf, 0, 1L, 2);
		PackedLong.writeLong(buf, 2, 2, 2);
		PackedLong.writeLong(buf, 4, 8L, 2);
		PackedLong.writeLong(buf, 6, 7, 2);
		
		// uin must hold at least three bytes.
		buf[8] = uin[0]; buf[9] = uin[1]; buf[10] = uin[2];
		
		PackedLong.writeLong(buf, 11, category, 4);
		
		this.payload = buf;
		
		setMarker(new Long(0L), null);
	}
	
	public void handleReply(final byte[] reply) throws IOException {
		if(connection.isReady()) {
			// Разбираем ответ на записи по 6 байт.
			final Object[] data = parseReply(reply);
			
			listener.remaining = (int) ((Long) data[0]).longValue();
			
			final byte[] params = (byte[]) data[1];
			final Envelope entries = new ObjectList();
			// The entry bytes must be a whole multiple of 6; a shorter trailing record makes
			// arraycopy throw.
			for (int i = 0; i < params.length; i += 6) {
				final byte[] entry = new byte[6];
				System.arraycopy(params, i, entry, 0, entry.length);
				entries.add(BaseRequest.readEntry(entry));
			}
			final ListEntry[] items = (ListEntry[]) entries.toArray(new ListEntry[entries.size()]);
			
			listener.setEntries(items);
			
			setMarker((Long) data[2], (byte[]) data[3]);
		}
		// Runs whether or not the connection was ready.
		connection.release(2);
	}
	
	public void send() {
		connection.channel.onFrame(this.payload);
	}
	
	/** Бочка с данными. */
	private final byte[] payload;
}
