package javax.wireless.messaging;

/** Stand-in for JSR-120's TextMessage: a message with a text payload. */
public interface TextMessage extends Message {

    void setPayloadText(String text);
}
