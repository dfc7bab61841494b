import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class FramedChannelTest {
    private final Vector packets = new Vector();
    private final Vector sent = new Vector();
    private final FramedChannel channel = new FramedChannel(new Transport2() {
        public void send(byte[] bytes) {
            sent.addElement(bytes);
        }

        public void process(Packet request, int timeout) {
        }

        public boolean isReady() {
            return true;
        }

        public void close() {
        }

        public void setListener(ConnectionListener listener) {
        }
    });

    public FramedChannelTest() {
        channel.setSink(new ByteSink() {
            public void onFrame(byte[] data) {
                packets.addElement(data);
            }

            public void onClosed() {
            }
        });
    }

    @Test
    public void packetSentWithLengthPrefix() {
        byte[] payload = new byte[300];
        payload[299] = 9;
        channel.sendPacket(payload);
        byte[] frame = (byte[]) sent.elementAt(0);
        assertEquals(302, frame.length);
        assertEquals(1, frame[0]);
        assertEquals(44, frame[1]);
        assertEquals(9, frame[301]);
    }

    @Test
    public void packetSplitOverSeveralReads() {
        channel.onDataReceived(new byte[] {0});
        channel.onDataReceived(new byte[] {2});
        channel.onDataReceived(new byte[] {7});
        channel.onDataReceived(new byte[] {8, 0});
        channel.onDataReceived(new byte[] {3, 1, 2});
        channel.onDataReceived(new byte[] {3});
        assertEquals(2, packets.size());
        assertArrayEquals(new byte[] {7, 8}, (byte[]) packets.elementAt(0));
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) packets.elementAt(1));
    }

    @Test
    public void severalPacketsInOneRead() {
        channel.onDataReceived(new byte[] {0, 1, 5, 0, 0, 0, 2, 6, 7, 0});
        channel.onDataReceived(new byte[] {1, 4});
        assertEquals(4, packets.size());
        assertArrayEquals(new byte[] {5}, (byte[]) packets.elementAt(0));
        assertArrayEquals(new byte[0], (byte[]) packets.elementAt(1));
        assertArrayEquals(new byte[] {6, 7}, (byte[]) packets.elementAt(2));
        assertArrayEquals(new byte[] {4}, (byte[]) packets.elementAt(3));
    }
}
