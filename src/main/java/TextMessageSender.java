import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/** Sends one SMS through the phone (JSR-120), for Config.sendSms. */
final class TextMessageSender {

    static void send(String number, String text) throws IOException {
        MessageConnection connection = (MessageConnection) Connector.open("sms://".concat(number));
        try {
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
        } finally {
            connection.close();
        }
    }
}
