import java.io.IOException;

public interface Transport {
   void setSink(ByteSink sink);

   void send(Packet packet, int flags) throws IOException;

   boolean isReady();

   void close();

   void write(byte[] data);

   long getLength();
}
