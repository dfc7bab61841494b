import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The client's connection (ChannelImpl) against a scripted server over loopback. */
public class ServerConnectionTest {
    private final Vector events = new Vector();
    private ServerSocket server;
    private ServerConnection connection;

    @Before
    public void connect() throws Exception {
        server = new ServerSocket(0);
        new Thread() {
            public void run() {
                try {
                    while (true) {
                        final Socket socket = server.accept();
                        new Thread() {
                            public void run() {
                                serve(socket);
                            }
                        }.start();
                    }
                } catch (IOException e) {
                    // closed by the test
                }
            }
        }.start();
        connection = ChannelFactory.getInstance().create(new byte[] {0, 1}, null);
        connection.connect("127.0.0.1:" + server.getLocalPort());
        for (int i = 0; i < 50 && connection.getStatus((byte) 1) != 2; i++) {
            Thread.sleep(100);
        }
    }

    @After
    public void close() throws IOException {
        connection.stop();
        server.close();
    }

    @Test
    public void bothChannelsSayHelloAndTakeTheServerSettings() {
        assertEquals(2, connection.getStatus((byte) 0));
        assertEquals(2, connection.getStatus((byte) 1));
        assertEquals("300", connection.getSettings().get("request.timeout"));
    }

    @Test
    public void requestsGetTheirReplyTheirErrorOrNothing() throws Exception {
        connection.send(new Long(31), new Object[] {new Long(8)}, recorder("31"));
        connection.send(new Long(44), new Object[] {new Long(9)}, recorder("44"));
        connection.send(new Long(99), new Object[0], recorder("99"));
        await(3);
        assertEquals("31 result 31 8", events.elementAt(0));
        assertEquals("44 error 10", events.elementAt(1));
        assertEquals("99 cancelled", events.elementAt(2));
        Thread.sleep(400);
        assertEquals(3, events.size()); // 99's late reply is dropped
    }

    @Test
    public void resourceComesInChunks() throws Exception {
        connection.request("l10nbase_ru", "0", new DownloadListener() {
            public void onChunk(long count, long index, Object data) {
                record(count + "/" + index + " " + (index == 1 ? ((Envelope) data).toArray()[0] : data));
            }

            public void onError(long code) {
                record("error");
            }

            public void onCancelled() {
                record("cancelled");
            }
        });
        await(2);
        assertEquals("2/1 3", events.elementAt(0));
        assertEquals("2/2 [B", ((String) events.elementAt(1)).substring(0, 6));
    }

    @Test
    public void failingInputEndsTheConnection() throws Exception {
        Object socket = Ui.field(Ui.field(Ui.field(((Object[]) Ui.field(connection, "channels"))[0], "transport"), "connection"), "socket");
        ((java.io.InputStream) Ui.field(socket, "in")).close(); // after the hello, the input fails; the socket still looks connected
        for (int i = 0; i < 30 && Ui.field(socket, "closed").equals(Boolean.FALSE); i++) {
            Thread.sleep(100);
        }
        assertEquals(Boolean.TRUE, Ui.field(socket, "closed")); // closed, and the channel told so
    }

    private CancellableTask recorder(final String name) {
        return new CancellableTask() {
            public void onResult(Long command, Object[] result) {
                record(name + " result " + command + " " + result[0]);
            }

            public void onTimeout(long errorCode) {
                record(name + " error " + errorCode);
            }

            public void onCancel() {
                record(name + " cancelled");
            }
        };
    }

    private void record(String event) {
        synchronized (events) {
            events.addElement(event);
            events.notifyAll();
        }
    }

    private void await(int count) throws InterruptedException {
        synchronized (events) {
            for (int i = 0; i < 30 && events.size() < count; i++) {
                events.wait(100);
            }
        }
    }

    /** The server side: hello, then replies by command (31 answers, 44 fails, 99 answers too late) and chunked resources. */
    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            Codec codec = new SessionCodec();
            XorCipher cipher = new XorCipher();
            cipher.initialize(0, new byte[] {5, 7, 11});
            long channel = ((Long) codec.deserialize(read(in))[0]).longValue();
            write(out, codec.serialize(new Object[] {new byte[] {5, 7, 11}, new String[] {"request.timeout"},
                    new String[] {"300"}}));
            while (true) {
                Object[] request = codec.deserialize(cipher.decrypt(read(in)));
                Object[] args = (Object[]) request[2];
                if (channel == 1) {
                    ObjectList first = new ObjectList();
                    first.add(new Long(3));
                    first.add(new byte[] {1, 2});
                    reply(out, codec, cipher, new Object[] {new Long(1), request[1], null, new Object[] {new Long(2), new Long(1), first}});
                    reply(out, codec, cipher, new Object[] {new Long(0), request[1], null, new Object[] {new Long(2), new Long(2), new byte[] {3}}});
                } else if (((Long) request[0]).longValue() == 31) {
                    reply(out, codec, cipher, new Object[] {request[0], request[1], null, new Object[] {args[0]}});
                } else if (((Long) request[0]).longValue() == 44) {
                    reply(out, codec, cipher, new Object[] {request[0], request[1], new Long(10), null});
                } else if (((Long) request[0]).longValue() == 99) {
                    Thread.sleep(500); // after request.timeout
                    reply(out, codec, cipher, new Object[] {request[0], request[1], null, new Object[] {new Long(99)}});
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client closed the socket
        }
    }

    private static byte[] read(DataInputStream in) throws IOException {
        byte[] frame = new byte[in.readUnsignedShort()];
        in.readFully(frame);
        return frame;
    }

    private static void reply(OutputStream out, Codec codec, XorCipher cipher, Object[] frame) throws IOException {
        write(out, cipher.encrypt(codec.serialize(frame)));
    }

    private static void write(OutputStream out, byte[] payload) throws IOException {
        out.write(new byte[] {(byte) (payload.length >> 8), (byte) payload.length});
        out.write(payload);
        out.flush();
    }
}
