/**
 * XORs each byte with the key byte at the same index modulo the key length; applying it twice
 * restores the input, so encrypt reuses decrypt.
 */
final class XorCipher implements BlockCipher
{
	private byte[] key;

	public final int getBlockSize()
	{
		return 1;
	}

	public final void initialize(int mode, byte[] key)
	{
		this.key = key;
	}

	public final byte[] decrypt(byte[] data)
	{
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; ++i) {
			result[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return result;
	}

	public final byte[] encrypt(byte[] data)
	{
		return decrypt(data);
	}
}
