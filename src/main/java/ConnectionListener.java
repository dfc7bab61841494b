/**
 * Receives what a Transport2 (the socket) reads, and its end.
 */
public interface ConnectionListener {
    void onDataReceived(byte[] data);

    void onConnectionClosed();
}
