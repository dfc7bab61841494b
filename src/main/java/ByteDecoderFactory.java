/**
 * Creates a ServerConnection from channel type bytes and a Preferences instance.
 */
public interface ByteDecoderFactory {
    ServerConnection create(byte[] channelTypes, Preferences preferences);
}
