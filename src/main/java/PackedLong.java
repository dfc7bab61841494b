/*
 * Pairs a Long value with a Vector of items, and gives static helpers for big-endian packing of
 * longs into byte ranges and for a long's bit length. The public constructor always creates an
 * empty items vector. The helpers keep no state and only touch the arrays they are given.
 */
import java.util.Vector;

public final class PackedLong {

	public Long value;
	public Vector items;
	
	public PackedLong(Long value) {
		items = new Vector();
		this.value = value;
	}
	
	private PackedLong() {
	}
	
    /**
     * Reads length bytes from offset, most significant byte first. Example: {0x01, 0x02} with
     * offset 0 and length 2 gives 0x0102. A null array throws NullPointerException and an empty
     * array throws IllegalArgumentException, even when length is 0.
     */
    public static long readLong(byte[] bytes,
            int offset,
            int length) {

        if (bytes == null) {
            throw new NullPointerException();

        } else if (bytes.length == 0) {
            throw new IllegalArgumentException("Empty array");
        }

        long value;
        int k;

        value = 0;

        for (k = offset; k < (offset + length); k++) {

            // Every byte has its own 8-bit slot, so XOR gives the same result as OR. The & 0xFFL
            // keeps negative bytes from sign-extending.
            value ^= (long) (bytes[ k ] & 0xFFL) <<
                    (((length - 1) + offset - k) << 3);
        }

        return value;
    }

    /**
     * Writes the low length bytes of longValue at offset, most significant first. Example: 0x0102
     * with length 2 writes 0x01 and then 0x02. A length of 0 or less writes nothing, but a null
     * array still throws.
     */
    public static void writeLong(byte[] bytes,
            int offset,
            long longValue,
            int length) {

        if (bytes == null) {
            throw new NullPointerException();
        }

        int k;

        if (length > 0) {

            k = offset;

            do {

                bytes[k] = (byte) (longValue >>>
                        (((length - 1) + offset - k) << 3));

            } while (k++ < (offset + length - 1));

        }

    }

    /**
     * Counts shifts until the value is zero, which gives the index of the highest set bit plus
     * one. Example: 5 gives 3 and 0 gives 0. Any negative value gives 64, because the shift is
     * unsigned.
     */
    static public int bitLength(long longValue) {

        int maxFilledBitNumber;

        maxFilledBitNumber = 0;

        while (longValue != 0) {
            longValue >>>= 1;
            ++maxFilledBitNumber;
        }

        return maxFilledBitNumber;
    }
}
