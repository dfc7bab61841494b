/*
 * Packs bits most-significant-first into a growing byte buffer, using the inherited buf and count
 * of ByteArrayOutputStream as the output. bitPosition counts the bits already used in the last
 * byte, with 0 meaning the stream is byte-aligned. writeBit and writeBits advance that position.
 * Both write overloads leave it unchanged, because they add whole bytes shifted across the current
 * boundary. Bit writes and byte writes can therefore be mixed in any order.
 */
import java.io.ByteArrayOutputStream;

final class BitOutputStream extends ByteArrayOutputStream {
    private int bitPosition = 0;

    public BitOutputStream() {
        super(1024);
    }

    public final void write(int value) {
        if (this.bitPosition == 0) {
            super.write(value);
        } else {
            // When unaligned, the top bits of value fill the free low bits of the last byte and
            // the remaining bits start a new byte. For example, with bitPosition 3 and value 0xFF,
            // the last byte is ORed with 0x1F and then 0xE0 is appended.
            super.buf[super.count - 1] = (byte) (super.buf[super.count - 1] | (value & 255) >> this.bitPosition);
            super.write((byte) (value << (8 - this.bitPosition)));
        }
    }

    public final void write(byte[] bytes, int offset, int length) {
        if (length != 0) {
            if (this.bitPosition == 0) {
                super.write(bytes, offset, length);
                return;
            }
            // carry starts as the partly filled last byte. The first merged byte overwrites that
            // byte in place, later merged bytes are appended, and the final carry holds the
            // leftover low bits of the last input byte.
            byte carry = super.buf[super.count - 1];
            for (int index = offset; index < offset + length; index++) {
                int unsigned = bytes[index] < 0 ? bytes[index] + 256 : bytes[index];
                byte merged = (byte) (carry | unsigned >> this.bitPosition);
                if (index == offset) {
                    super.buf[super.count - 1] = merged;
                } else {
                    super.write(merged);
                }
                carry = (byte) (unsigned << (8 - this.bitPosition));
            }
            super.write(carry);
        }
    }

    public final void writeBit(boolean set) {
        int bit = set ? 1 : 0;
        // At positions 1 to 7 the bit is set inside the last byte. At position 0 a new byte is
        // appended whose top bit is the given bit.
        if (this.bitPosition < 8 && this.bitPosition > 0) {
            if (bit != 0) {
                super.buf[super.count - 1] |= (byte) (128 >> this.bitPosition);
            }
        } else {
            super.write(bit == 0 ? 0 : 128);
        }
        // After eight bits the position wraps back to 0, so the next bit opens a fresh byte.
        this.bitPosition = (this.bitPosition + 1) % 8;
    }

    public final void writeBits(long bits, int count) {
        // Writes the low count bits of bits, highest first: writeBits(5, 3) writes 1, 0, 1. A
        // count of 0 or less writes nothing.
        for (int shift = count - 1; shift >= 0; shift--) {
            writeBit(((bits >> shift) & 1) != 0);
        }
    }

    public final int getBitPosition() {
        return this.bitPosition;
    }
}
