/**
 * Callback receiving byte frames through onFrame and closure through onClosed.
 */
public interface ByteSink
{
        public abstract void onFrame(byte data[]);

        public abstract void onClosed();
}
