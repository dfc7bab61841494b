import java.io.IOException;

public interface Transport2 {

	void send ( byte[] bytes );

	void process ( Packet address, int channelType ) throws IOException;

	boolean isReady ( );

	void close ( );

	void setListener ( ConnectionListener listener );
}
