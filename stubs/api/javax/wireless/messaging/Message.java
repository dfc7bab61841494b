package javax.wireless.messaging;

/** Stand-in for JSR-120's Message: what MessageConnection sends. */
public interface Message {
}
