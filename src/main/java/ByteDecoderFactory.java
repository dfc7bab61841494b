public interface ByteDecoderFactory {
    ServerConnection create(byte[] byteChunk, Preferences byteSource);
}
