/**
 * Block cipher operations.
 */
public interface BlockCipher {
    
    /**
     * Initializes the cipher with a mode and a key.
     */
    public void initialize(int mode, byte[] key);
    public int getBlockSize();
    public byte[] encrypt(byte[] plainText);
    public byte[] decrypt(byte[] cipherText);
}
