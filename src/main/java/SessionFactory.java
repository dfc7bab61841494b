/**
 * Makes the Codec of a channel (and of stored maps).
 */
public interface SessionFactory {
    Codec getCodec();
}
