/**
 * The address of the server for one channel: host and port.
 */
final class Packet {
    final String host;
    final int port;

    Packet(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public final String toString() {
        return host + ':' + port;
    }
}
