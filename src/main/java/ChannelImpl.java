import java.io.IOException;
import java.util.Vector;

/**
 * The connection to the server: channel 0 (CommandChannel) for commands, replies and pushes, channel 1
 * (RequestHandler) for resources, each on its own socket to the same server; request ids, the server's settings and
 * the usage statistics.
 */
final class ChannelImpl implements ServerConnection {
    /** Status of the last reply of a resource. */
    static final Long STATUS_OK = new Long(0L);
    /** The command of a resource request on channel 1. */
    private static final Long RESOURCE = new Long(0L);
    private static final int DEFAULT_TIMEOUT = 30000;

    /** Most requests of a channel waiting for their reply at once (the first load asks a dozen lists at once, and a
     *  page of 50 unknown users a profile each). */
    final int queueLimit = 100;
    final StatsRecorder stats;
    final Clock clock;
    CallbackListener listener;
    boolean stopped;
    private final BaseHandler[] channels = new BaseHandler[2];
    private final ServerSettings settings = new ServerSettings();
    private Packet[] addresses;
    private long lastRequestId;

    /** channelTypes: the channels to open (0 and 1). */
    ChannelImpl(Clock clock, CipherFactory ciphers, SessionFactory codecs, Preferences preferences, byte[] channelTypes) {
        this.clock = clock;
        for (int i = 0; i < channelTypes.length; i++) {
            Transport transport = new FramedChannel(new SocketConnection());
            BlockCipher cipher = ciphers.createCipher();
            Codec codec = codecs.getCodec();
            channels[channelTypes[i]] = channelTypes[i] == 0 ? (BaseHandler) new CommandChannel(this, transport, cipher, codec)
                    : new RequestHandler(this, transport, cipher, codec);
        }
        stats = new UsageReporter(this);
    }

    public final void connect(String list) throws IOException {
        Vector found = new Vector();
        for (int start = 0; start < list.length();) {
            int end = list.indexOf(',', start);
            if (end < 0) {
                end = list.length();
            }
            String address = list.substring(start, end).trim();
            int colon = address.lastIndexOf(':');
            found.addElement(new Packet(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))));
            start = end + 1;
        }
        addresses = new Packet[found.size()];
        found.copyInto(addresses);
        stopped = false;
        ((CommandChannel) channels[0]).start(addresses);
    }

    /** A channel said hello: when it is the command channel, the resource channel follows. */
    final void onReady(BaseHandler channel) {
        if (channel.canSend() && channels[1] != null && channels[1].getState() == 0) {
            ((RequestHandler) channels[1]).start(addresses);
        }
    }

    public final void stop() {
        stopped = true;
        for (int i = 0; i < channels.length; i++) {
            if (channels[i] != null) {
                channels[i].disconnect();
            }
        }
    }

    public final void setListener(CallbackListener listener) {
        this.listener = listener;
    }

    public final void send(Long command, Object[] args) throws IOException {
        channels[0].request(command, args, null, 0);
    }

    public final void send(Long command, Object[] args, CancellableTask callback) throws IOException {
        channels[0].request(command, args, callback, channels[0].getTimeout());
    }

    public final void schedule(Long command, Object[] args, CancellableTask callback, int timeout) throws IOException {
        channels[0].request(command, args, callback, timeout);
    }

    public final void request(String resource, String localVersion, final DownloadListener listener) throws IOException {
        channels[1].request(RESOURCE, new Object[] {resource, localVersion}, new CancellableTask() {
            public void onResult(Long status, Object[] chunk) {
                listener.onChunk(((Long) chunk[0]).longValue(), ((Long) chunk[1]).longValue(), chunk[2]);
            }

            public void onTimeout(long code) {
                listener.onError(code);
            }

            public void onCancel() {
                listener.onCancelled();
            }
        }, channels[1].getTimeout());
    }

    public final int getStatus(byte channel) {
        return channels[channel] == null ? 0 : channels[channel].getState();
    }

    public final StatsRecorder getStatsRecorder() {
        return stats;
    }

    public final ServerSettings getSettings() {
        return settings;
    }

    /** A server setting in ms (a timeout); DEFAULT_TIMEOUT when the server did not send it. */
    final int getInt(String key) {
        String value = settings.get(key);
        return value == null ? DEFAULT_TIMEOUT : Integer.parseInt(value);
    }

    final synchronized Long nextRequestId() {
        return new Long(++lastRequestId);
    }

    static void reportError(CallbackListener listener, Throwable error) {
        if (listener != null) {
            listener.onError(error);
        } else {
            error.printStackTrace();
        }
    }
}
