import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SessionCodecTest {
    private final Codec codec = ConnectionFactory.getInstance().getCodec();

    @Test
    public void everyValueTypeComesBackWithItsType() throws Exception {
        ObjectList inner = new ObjectList();
        inner.add(new Long(-7));
        inner.add(new String[] {"a", null});
        ObjectList outer = new ObjectList();
        outer.add("Привет");
        outer.add(inner);
        Object[] sent = {null, Boolean.TRUE, Boolean.FALSE, new Long(0), new Long(Long.MAX_VALUE),
                new Long(Long.MIN_VALUE), "", "строка", new byte[] {0, -1, 127}, new long[] {3, -300000000000L},
                new Long[] {new Long(1), null}, new String[] {"x"}, new Boolean[] {Boolean.TRUE},
                new Envelope[] {outer}, new Object[] {new String[] {"nested"}, new Long(5)}, outer};

        Object[] got = codec.deserialize(codec.serialize(sent));

        assertEquals(sent.length, got.length);
        assertNull(got[0]);
        for (int i = 1; i < 8; i++) {
            assertEquals(sent[i], got[i]);
        }
        assertArrayEquals((byte[]) sent[8], (byte[]) got[8]);
        assertArrayEquals((long[]) sent[9], (long[]) got[9]);
        assertArrayEquals((Long[]) sent[10], (Long[]) got[10]);
        assertArrayEquals((String[]) sent[11], (String[]) got[11]);
        assertArrayEquals((Boolean[]) sent[12], (Boolean[]) got[12]);
        Envelope envelope = ((Envelope[]) got[13])[0];
        assertEnvelope(envelope);
        Object[] objects = (Object[]) got[14];
        assertEquals(Object[].class, objects.getClass());
        assertArrayEquals(new String[] {"nested"}, (String[]) objects[0]);
        assertEquals(new Long(5), objects[1]);
        assertEnvelope((Envelope) got[15]);
    }

    @Test
    public void byteReadAfterBitsAtTheEndIsTheEndOfTheStream() throws Exception {
        BitInputStream in = new BitInputStream(new java.io.ByteArrayInputStream(new byte[] {(byte) 0xA5}));
        in.readBits(4);
        assertEquals(-1, in.read());
    }

    private static void assertEnvelope(Envelope envelope) {
        Chunk values = envelope.items();
        assertEquals("Привет", values.next());
        Chunk inner = ((Envelope) values.next()).items();
        assertTrue(!values.hasNext());
        assertEquals(new Long(-7), inner.next());
        assertArrayEquals(new String[] {"a", null}, (String[]) inner.next());
    }
}
