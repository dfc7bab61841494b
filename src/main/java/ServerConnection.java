import java.io.IOException;

/**
 * The connection to the server (AppController.messenger): commands with their replies on channel 0, resources on
 * channel 1, the server's settings and the usage statistics.
 */
public interface ServerConnection {
    /** Connects channel 0 to the next of the addresses "host:port,host:port"; channel 1 follows once 0 is ready. */
    void connect(String addresses) throws IOException;

    void stop();

    void setListener(CallbackListener listener);

    void send(Long command, Object[] args) throws IOException;

    void send(Long command, Object[] args, CancellableTask callback) throws IOException;

    void schedule(Long command, Object[] args, CancellableTask callback, int timeout) throws IOException;

    void request(String resource, String localVersion, DownloadListener listener) throws IOException;

    /** 0 not connected, 1 connecting, 2 ready. */
    int getStatus(byte channel);

    StatsRecorder getStatsRecorder();

    ServerSettings getSettings();
}
