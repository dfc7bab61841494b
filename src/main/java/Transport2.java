import java.io.IOException;

public interface Transport2 {

	void send ( byte[] bytes );

	void process ( Packet request, int timeout ) throws IOException;

	boolean isReady ( );

	void close ( );

	void setListener ( ConnectionListener listener );
}
