/*
 * Turns a lower connection into a packet channel. Each outgoing payload gets a two-byte length
 * prefix. Incoming chunks may split or merge frames, so they are reassembled and handed to the
 * sink one complete frame at a time. The constructor registers this object as the connection's
 * listener, so the connection drives onDataReceived and onConnectionClosed. The reassembly state
 * (packetBuffer, bytesRead, halfPrefix) lasts across chunks and is cleared after each frame and on
 * close. setSink must be called before any data or close event arrives, because the sink is used
 * without a null check.
 */
import java.io.IOException;

final class FramedChannel implements Transport, ConnectionListener {
    private final Transport2 connection;
    private ByteSink sink;

    private int bytesRead;
    private byte[] packetBuffer;
    private long lastActivity;
    private boolean halfPrefix;

    FramedChannel(Transport2 connection) {
        this.connection = connection;
        connection.setListener(this);
    }

    public final void setSink(ByteSink sink) {
        this.sink = sink;
    }

    public final void connect(Packet endpoint, int port) throws IOException {
        // An existing connection is closed first, so each call starts on a fresh connection.
        if (isConnected()) disconnect();
        synchronized (connection) {
            connection.process(endpoint, port);
        }
    }

    public final boolean isConnected() {
        return connection.isReady();
    }

    public final void disconnect() {
        synchronized (connection) {
            connection.close();
        }
    }

    public final void sendPacket(byte[] data) {
        // The prefix holds only two bytes, so payloads of 65535 bytes or more are rejected before
        // anything is sent.
        if (data.length >= 65535) {
            throw new IllegalArgumentException
                ("Max packet size limit reached : " +
                 65535 + '/' + data.length);
        } else {
            // Each packet is sent as a 2-byte length prefix followed by the payload
            byte[] frame = new byte[2 + data.length];
            // Example: a 3-byte payload becomes a 5-byte frame, with the length 3 encoded in bytes
            // 0 and 1 and the payload in bytes 2 to 4.
            PackedLong.writeLong(frame, 0, data.length, 2);
            System.arraycopy(data, 0, frame, 2, data.length);
            try {
                connection.send(frame);
            } catch (Throwable e) {
                e.printStackTrace();
                disconnect();
                throw sneakyThrow(e);
            }
        }
    }

    public final void onDataReceived(byte[] data) {
        int start = 0;
        this.lastActivity = System.currentTimeMillis();
        if (packetBuffer == null) {
            if (data.length == 1) {
                // Only the first byte of the length prefix arrived; keep it until the second one comes
                packetBuffer = new byte[] {data[0], 0};
                halfPrefix = true;
                return;
            } else {
                int length = (int) PackedLong.readLong(data, 0, 2);
                packetBuffer = new byte[length];
                start += 2;
            }
        } else if (halfPrefix) {
            // Completes the split prefix with this chunk's first byte, then replaces the two-byte
            // holder with a buffer of the decoded length.
            packetBuffer[1] = data[0];
            packetBuffer = new byte[(int) PackedLong.readLong(packetBuffer, 0, 2)];
            halfPrefix = false;
            start += 1;
        }

        int copied =
            Math.min(packetBuffer.length - bytesRead, data.length - start);
        System.arraycopy(data, start, packetBuffer, bytesRead, copied);
        int offset = start + copied;
        bytesRead += copied;

        if (bytesRead >= packetBuffer.length) {
            sink.onFrame(packetBuffer);
            resetBuffer();
        }
        // Leftover bytes start another frame and are handled recursively, so one chunk can yield
        // several frames. For example, a 7-byte chunk holding a framed 3-byte payload leaves 2
        // bytes for the next prefix.
        if (offset < data.length) {
            if (data.length - offset < 0) {
                throw new IllegalArgumentException(offset + " > " + data.length);
            }
            byte[] rest = new byte[data.length - offset];
            System.arraycopy(data, offset, rest, 0,
                             Math.min(data.length - offset, rest.length));
            onDataReceived(rest);
        }
    }

    public final void onConnectionClosed() {
        // A partial frame is dropped on close, so the next connection starts reading at a prefix.
        resetBuffer();

        sink.onClosed();
    }

    private void resetBuffer() {
        packetBuffer = null;
        bytesRead = 0;
        halfPrefix = false;
    }

    public final long getLastActivity() {
        return lastActivity;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception object is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
