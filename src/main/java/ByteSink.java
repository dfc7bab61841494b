public interface ByteSink
{
        public abstract void write(byte data[]);

        public abstract void flush();
}
