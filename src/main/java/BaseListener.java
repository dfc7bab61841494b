/**
 * Told when a channel of the server connection breaks.
 */
public interface BaseListener {
    /** error: BaseHandler.CLOSED or BaseHandler.CONNECT_FAILED. */
    void onError(byte channel, int error);
}
