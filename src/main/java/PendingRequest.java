import java.util.TimerTask;

/**
 * A request waiting for its reply; given up (callback.onCancel) when none comes in time.
 */
final class PendingRequest extends TimerTask {
    final CancellableTask callback;
    final FavoriteKey statKey;
    private final ChannelImpl owner;
    private final BaseHandler handler;

    PendingRequest(ChannelImpl owner, BaseHandler handler, CancellableTask callback, int timeout) {
        this.owner = owner;
        this.handler = handler;
        this.callback = callback;
        this.statKey = owner.stats.getRecord(AppController.systemActionStat);
        owner.clock.schedule(this, timeout);
    }

    public final void run() {
        try {
            if (handler.remove(this)) {
                callback.onCancel();
            }
        } catch (Throwable t) {
            ChannelImpl.reportError(owner.listener, t);
        }
    }
}
