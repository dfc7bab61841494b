import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;

/**
 * A TCP socket of the phone (javax.microedition.io.SocketConnection, opened with timeouts).
 */
final class TimeoutSocket {
    private javax.microedition.io.SocketConnection socket;
    private InputStream in;
    private OutputStream out;
    private boolean closed;
    private Packet target;

    final void connect(Packet target) throws IOException {
        this.target = target;
        socket = (javax.microedition.io.SocketConnection) Connector.open("socket://" + target, Connector.READ_WRITE, true);
        in = socket.openInputStream();
        out = socket.openOutputStream();
    }

    final InputStream getInputStream() {
        return in;
    }

    final OutputStream getOutputStream() {
        return out;
    }

    final boolean isConnected() {
        return socket != null;
    }

    final boolean isClosed() {
        return closed;
    }

    final void close() {
        closed = true;
        try {
            if (socket != null) {
                in.close();
                out.close();
                socket.close();
            }
        } catch (IOException e) {
        }
    }

    public final String toString() {
        return String.valueOf(target);
    }
}
