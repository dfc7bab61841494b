final class XorCipher implements ResourceSink
{
	private byte[] key;

	public final int getLength()
	{
		return 1;
	}

	public final void setData(byte[] data)
	{
		key = data;
	}

	public final byte[] unwrap(byte[] data)
	{
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; ++i) {
			result[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return result;
	}

	public final byte[] wrap(byte[] data)
	{
		return unwrap(data);
	}
}
