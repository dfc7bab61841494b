/*
 * Connection contract: connect, send packets, deliver incoming data to a sink and report last
 * activity time.
 */
import java.io.IOException;

public interface Transport {
   void setSink(ByteSink sink);

   void connect(Packet address, int channelType) throws IOException;

   boolean isConnected();

   void disconnect();

   void sendPacket(byte[] data);

   long getLastActivity();
}
