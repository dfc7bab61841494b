import java.io.IOException;
import java.io.OutputStream;

final class SocketConnection implements Runnable, Transport2 {

    /**
     * Instance of the socket with read/write timeout support
     */
    private TimeoutSocket socket;

    /**
     * Message listener
     */
    private ConnectionListener listener;

    /**
     * Buffer to read data into.
     * Marked as final to avoid dynamic allocations
     */
    private final byte [] buffer = new byte [1024];

    /**
     * Stats attributes
     */
    private final int [] received = new int [2]; // [0]-packets, [1]-bytes
    private final int [] sent = new int [2]; // [0]-packets, [1]-bytes

    /**
     * Constructs connection with no sockets
     */
    SocketConnection() {
        this(new TimeoutSocket());
    }

    private SocketConnection(TimeoutSocket socket) {
        this.socket = socket;
    }

    public final synchronized void send(byte [] data) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();

            // update statistics
            sent[0] ++;
            sent[1] += data.length;

        } catch(Throwable th) {
            // rethrow the original exception unchanged
            throw SocketConnection.<RuntimeException>sneakyThrow(th);
        }
    }

    public final void process(Packet address, int channelType) throws IOException {

        // create a new socket
        socket = new TimeoutSocket();
        socket.connect(address);

        // start listener
        String name = String.valueOf(socket);
        try {
            new Thread(this, "SocketConnection@" +
                name).start();

        } catch(Throwable th) {
            throw new IOException("Unable to start socket @ ["
                + name + "] listener");
        }
    }

    public final void run() {
        boolean anyReceived = false;
        try {
            // check for connection status
            final long timeStart = System.currentTimeMillis();

            while(isReady()) {

                // check if some data arrived on the socket
                int toRead = 0;
                try {
                    toRead = socket.getInputStream().available();
                } catch (Exception e) {
                    throw e;
                }

                if(toRead > 0) {
                    // read what is available
                    int count = socket.getInputStream().read(
                        buffer, 0, Math.min(buffer.length,
                            toRead));

                    if(count > 0) {
                        if(listener != null) {

                            // copy only the buffer which got the data
                            final byte [] data
                                = new byte [count];

                            System.arraycopy(buffer, 0,
                                data, 0,
                                count);

                            try {

                                // invoke listener
                                if (!anyReceived) {
                                    anyReceived = true;
                                }
                                listener.onDataReceived(data);

                                // update receiver
                                this.received[0] ++; // increase packets counter
                                this.received[1] += data.length; // add to total bytes
                            } catch(Throwable th) {
                                th.printStackTrace();
                            }
                        }
                    }

                    // let other processes to handle data
                    Thread.sleep(10);
                } else {
                    long connectionTimeout;
                    try {
                        connectionTimeout = Config.getInt("socket.init.timeout", 120*1000);
                    } catch (Exception e) {
                        connectionTimeout = 120*1000;
                    }
                    if (!anyReceived) {
                        if ((System.currentTimeMillis() - timeStart > connectionTimeout)) {
                            throw new IOException("Initialization timeout");
                        }
                    }
                    Thread.sleep(100);
                }
            }
        } catch(Throwable th) {
            try {
              socket.close();
            } catch(Throwable th2) {
            }
        }

        // notify listener that the connection has ended
        if(listener != null) {
            listener.onConnectionClosed();
        }
    }

    /**
     * Check if connection is ready
     *
     * @return true if connection is ready
     */
    public final boolean isReady() {
        if(socket.isConnected() && !socket.isClosed()) {
            return true;
        }
        return false;
    }

    public final void close() {
        socket.close();
    }

    public final void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public final String toString() {
        return "SocketConnection@" + socket.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
