public interface ByteDecoderFactory {
    ByteDecoder create(byte[] byteChunk, ByteSource byteSource);
}
