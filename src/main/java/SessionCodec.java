import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * The Codec of both channels and of stored maps. Values are packed bit by bit: a 4-bit type tag, then the body.
 * A number is a sign bit, 7 bits holding its bit length n, then its n-bit magnitude. A String is UTF-8 and a
 * byte[] raw, each after its length as a number. Arrays and Envelopes are their length and then each element as a
 * full value; a typed array comes back with its element type. The whole Object[] is its length and its values.
 */
final class SessionCodec implements Codec {
    private static final int NULL = 0;
    private static final int FALSE = 1;
    private static final int TRUE = 2;
    private static final int LONG = 3;
    private static final int STRING = 4;
    private static final int BYTES = 5;
    private static final int OBJECTS = 6;
    private static final int LONGS = 7;
    private static final int STRINGS = 8;
    private static final int BOOLEANS = 9;
    private static final int ENVELOPES = 10;
    private static final int ENVELOPE = 11;
    private static final int PRIMITIVE_LONGS = 12;

    public final byte[] serialize(Object[] values) throws IOException {
        BitOutputStream out = new BitOutputStream();
        writeElements(out, values);
        return out.toByteArray();
    }

    public final Object[] deserialize(byte[] data) throws IOException {
        BitInputStream in = new BitInputStream(new ByteArrayInputStream(data));
        return readElements(in, new Object[(int) readNumber(in)]);
    }

    private static void writeValue(BitOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeBits(NULL, 4);
        } else if (value instanceof Boolean) {
            out.writeBits(((Boolean) value).booleanValue() ? TRUE : FALSE, 4);
        } else if (value instanceof Long) {
            out.writeBits(LONG, 4);
            writeNumber(out, ((Long) value).longValue());
        } else if (value instanceof String) {
            out.writeBits(STRING, 4);
            writeBytes(out, ((String) value).getBytes("UTF-8"));
        } else if (value instanceof byte[]) {
            out.writeBits(BYTES, 4);
            writeBytes(out, (byte[]) value);
        } else if (value instanceof long[]) {
            long[] numbers = (long[]) value;
            out.writeBits(PRIMITIVE_LONGS, 4);
            writeNumber(out, numbers.length);
            for (int i = 0; i < numbers.length; i++) {
                writeNumber(out, numbers[i]);
            }
        } else if (value instanceof Envelope) {
            out.writeBits(ENVELOPE, 4);
            writeElements(out, ((Envelope) value).toArray());
        } else if (value instanceof Object[]) {
            out.writeBits(value instanceof Long[] ? LONGS : value instanceof String[] ? STRINGS
                    : value instanceof Boolean[] ? BOOLEANS : value instanceof Envelope[] ? ENVELOPES : OBJECTS, 4);
            writeElements(out, (Object[]) value);
        } else {
            throw new IOException("Unsupported type " + value.getClass().getName());
        }
    }

    private static Object readValue(BitInputStream in) throws IOException {
        int tag = (int) in.readBits(4);
        switch (tag) {
            case NULL:
                return null;
            case FALSE:
                return Boolean.FALSE;
            case TRUE:
                return Boolean.TRUE;
            case LONG:
                return new Long(readNumber(in));
            case STRING:
                return new String(readBytes(in), "UTF-8");
            case BYTES:
                return readBytes(in);
            case PRIMITIVE_LONGS:
                long[] numbers = new long[(int) readNumber(in)];
                for (int i = 0; i < numbers.length; i++) {
                    numbers[i] = readNumber(in);
                }
                return numbers;
            case ENVELOPE:
                int size = (int) readNumber(in);
                ObjectList envelope = new ObjectList(size);
                for (int i = 0; i < size; i++) {
                    envelope.add(readValue(in));
                }
                return envelope;
        }
        int length = (int) readNumber(in);
        switch (tag) {
            case OBJECTS:
                return readElements(in, new Object[length]);
            case LONGS:
                return readElements(in, new Long[length]);
            case STRINGS:
                return readElements(in, new String[length]);
            case BOOLEANS:
                return readElements(in, new Boolean[length]);
            case ENVELOPES:
                return readElements(in, new Envelope[length]);
        }
        throw new IOException("Bad type " + tag);
    }

    private static void writeElements(BitOutputStream out, Object[] values) throws IOException {
        writeNumber(out, values.length);
        for (int i = 0; i < values.length; i++) {
            writeValue(out, values[i]);
        }
    }

    private static Object[] readElements(BitInputStream in, Object[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            values[i] = readValue(in);
        }
        return values;
    }

    private static void writeNumber(BitOutputStream out, long value) {
        long magnitude = value < 0 ? -value : value;
        int bits = PackedLong.bitLength(magnitude);
        out.writeBit(value < 0);
        out.writeBits(bits, 7);
        out.writeBits(magnitude, bits);
    }

    private static long readNumber(BitInputStream in) throws IOException {
        boolean negative = in.readBit() == 1;
        long magnitude = in.readBits((int) in.readBits(7));
        return negative ? -magnitude : magnitude;
    }

    private static void writeBytes(BitOutputStream out, byte[] data) {
        writeNumber(out, data.length);
        out.write(data, 0, data.length);
    }

    private static byte[] readBytes(BitInputStream in) throws IOException {
        byte[] data = new byte[(int) readNumber(in)];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) in.read();
        }
        return data;
    }
}
