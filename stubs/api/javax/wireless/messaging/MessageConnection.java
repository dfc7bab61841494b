package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for JSR-120's MessageConnection (MicroEmulator 2.0.4 has no wireless messaging);
 * Connector.open("sms://number") reaches org.microemu.cldc.sms.Connection, which implements it.
 */
public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
