/**
 * Declares a length, byte wrap and unwrap transforms, and a data setter.
 */
interface ResourceSink
{
    int getLength();

    byte[] unwrap(final byte[] data);

    byte[] wrap(final byte[] data);

    void setData(final byte[] data);
}
