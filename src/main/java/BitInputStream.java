/*
 * Wraps a byte stream so callers can take single bits, or runs of up to 64 bits, most significant
 * first, and can still read whole bytes while part way through a byte. bitOffset counts the bits
 * already used from current, so readBit, readBits and read share one position.
 */
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a byte stream bit by bit, most significant bit first.
 */
final class BitInputStream extends InputStream {
    private final InputStream in;
    private int bitOffset = 0;
    private int current = 0;

    public BitInputStream(InputStream in) {
        this.in = in;
    }

    public final int read() throws IOException {
        if (bitOffset == 0) {
            return in.read();
        }
        // combine the rest of the current byte with the start of the next one
        int read = in.read();
        if (read < 0) {
            return -1;
        }
        // With offset 3, current 10110011 and next byte 01011100, the result is the five unused
        // bits 10011 followed by 010, so 10011010; the offset stays and the new byte becomes
        // current.
        int value = (current << bitOffset | read >> 8 - bitOffset) & 0xff;
        current = read;
        return value;
    }

    public final int readBit() throws IOException {
        if (bitOffset == 0) {
            current = in.read();
        }
        bitOffset++;
        int bit = current >> 8 - bitOffset & 1;
        if (bitOffset > 7) {
            bitOffset = 0;
        }
        return bit;
    }

    public final long readBits(int count) throws IOException {
        if (count > 64) {
            throw new IllegalArgumentException(new StringBuffer().append("Wrong bits count : ").append(count).toString());
        }
        long value = 0L;
        for (int i = 0; i < count && i <= 64; i++) {
            value = value << 1 | readBit();
        }
        return value;
    }

    public final int available() throws IOException {
        return in.available();
    }
}
