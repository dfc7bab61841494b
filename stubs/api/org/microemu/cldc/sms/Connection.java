package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the phone's SMS sending (JSR-120), as MicroEmulator's handler of "sms://" (its Connector
 * looks up org.microemu.cldc.[protocol].Connection on its own classpath). It sends nothing: each message
 * is recorded with its number in {@link #sent} and printed. A send to a short number (up to 6 digits,
 * a tariff's premium number, that is a payment) is refused with a SecurityException, as an unpaid payment is,
 * unless a test has called {@link #allowPayments}; any other send is reported sent.
 */
public final class Connection implements ClosedConnection, MessageConnection {

    /** Every message given to send, in order: String[] {number, text}. */
    public static final Vector sent = new Vector();

    private static boolean paymentsAllowed;

    private final String number;

    public Connection() {
        this(null);
    }

    private Connection(String number) {
        this.number = number;
    }

    /** For tests only: let sends to short numbers (payments) go through. */
    public static void allowPayments(boolean allowed) {
        paymentsAllowed = allowed;
    }

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new Connection(name.substring(name.indexOf("://") + 3));
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) throws IOException {
        sent.addElement(new String[] {number, ((Text) message).text});
        System.out.println("SMS to " + number + ": " + ((Text) message).text);
        String digits = number.startsWith("+") ? number.substring(1) : number;
        if (digits.length() <= 6 && !paymentsAllowed) {
            throw new SecurityException("payment to " + number + " refused");
        }
    }

    public void close() {
    }

    private static final class Text implements TextMessage {

        String text;

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
