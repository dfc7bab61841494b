import java.io.IOException;

/**
 * Запрос, в ответе на который приходит список записей по 6 байт.
 */
final class SearchParamsRequest
	extends BaseRequest
{
	SearchParamsRequest(final RequestContext stamp,
			final ReplyListener reactor,
			final byte[] UIN,
			final int category) {
		super((byte) 1, stamp, reactor);
		
		// Заполняем запрос.
		final byte[] buf = new byte[15];
		PackedLong.writeLong(buf, 0, 1L, 2);
		PackedLong.writeLong(buf, 2, 2, 2);
		PackedLong.writeLong(buf, 4, 8L, 2);
		PackedLong.writeLong(buf, 6, 7, 2);
		
		buf[8] = UIN[0]; buf[9] = UIN[1]; buf[10] = UIN[2];
		
		PackedLong.writeLong(buf, 11, category, 4);
		
		this.payload = buf;
		
		setMarker(new Long(0L), null);
	}
	
	public void handleReply(final byte[] guild) throws IOException {
		if(connection.isReady()) {
			// Разбираем ответ на записи по 6 байт.
			final Object[] data = parseReply(guild);
			
			final int oleRemaining = (int) ((Long) data[0]).longValue();
			listener.remaining = oleRemaining;
			
			final byte[] params = (byte[]) data[1];
			final Envelope data2 = new ObjectList();
			for (int i = 0; i < params.length; i += 6) {
				final byte[] item2 = new byte[6];
				System.arraycopy(params, i, item2, 0, item2.length);
				data2.add(BaseRequest.readEntry(item2));
			}
			final ListEntry[] items = (ListEntry[]) data2.toArray(new ListEntry[data2.size()]);
			
			listener.setEntries(items);
			
			setMarker((Long) data[2], (byte[]) data[3]);
		}
		connection.release(2);
	}
	
	public void send() {
		connection.channel.write(this.payload);
	}
	
	/** Бочка с данными. */
	private final byte[] payload;
}
