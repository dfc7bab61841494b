/**
 * Makes the BlockCipher of a channel.
 */
public interface CipherFactory {
    BlockCipher createCipher();
}
