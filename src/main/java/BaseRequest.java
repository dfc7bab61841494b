import java.io.IOException;

/**
 * A request of a raw binary protocol (no codec): its type, the connection it travels on and the listener of its
 * reply. A reply holds, big-endian: the 2-byte type, the 2-byte count of entries still to come, a 2-byte length
 * and that many bytes of 6-byte entries, then a 4-byte marker and the marker's data (the rest): where the listing
 * continues.
 */
abstract class BaseRequest {
    final byte type;
    final RequestContext connection;
    final ReplyListener listener;
    /** The marker of the last reply and its data (0 and null before any reply). */
    Long marker;
    byte[] markerData;

    BaseRequest(byte type, RequestContext connection, ReplyListener listener) {
        this.type = type;
        this.connection = connection;
        this.listener = listener;
    }

    final void setMarker(Long marker, byte[] markerData) {
        this.marker = marker;
        this.markerData = markerData;
    }

    /**
     * @return {Long remaining, byte[] entries, Long marker, byte[] markerData}
     * @throws IOException when the reply is not one of this request's type or is cut short
     */
    final Object[] parseReply(byte[] reply) throws IOException {
        int length = reply.length < 10 ? 0 : (int) PackedLong.readLong(reply, 4, 2);
        if (reply.length < 10 + length || PackedLong.readLong(reply, 0, 2) != type) {
            throw new IOException("Bad reply");
        }
        byte[] entries = new byte[length];
        System.arraycopy(reply, 6, entries, 0, length);
        byte[] data = new byte[reply.length - 10 - length];
        System.arraycopy(reply, 10 + length, data, 0, data.length);
        return new Object[] {new Long(PackedLong.readLong(reply, 2, 2)), entries,
                new Long(PackedLong.readLong(reply, 6 + length, 4)), data};
    }

    static ListEntry readEntry(byte[] record) {
        return new ListEntry((int) PackedLong.readLong(record, 0, 3), (int) PackedLong.readLong(record, 3, 3));
    }
}
