/**
 * The connection a raw request (BaseRequest) travels on: the sink its bytes are written to, and its state
 * (2 = open and free for the next request, 0 = closed: replies that still arrive are dropped).
 */
final class RequestContext {
    final ByteSink channel;
    private int state = 2;

    RequestContext(ByteSink channel) {
        this.channel = channel;
    }

    boolean isReady() {
        return state != 0;
    }

    /** Hands the connection back, in the given state, once a reply is done with. */
    void release(int state) {
        this.state = state;
    }
}
