/*
 * Contract for turning an array of values into bytes and back.
 */
import java.io.IOException;

public interface Codec {

    byte[] serialize(Object[] values)
        throws IOException;

    Object[] deserialize(byte[] data)
        throws IOException;

}
