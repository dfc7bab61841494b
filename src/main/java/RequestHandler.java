import java.io.IOException;

final class RequestHandler
        extends BaseHandler {
    private Packet[] queue;
    private int queueIndex;
    private final ChannelImpl owner;

    RequestHandler(final ChannelImpl owner, final Transport transport, final BlockCipher cipher, final Codec codec) {
        super(owner, (byte) 1, transport, cipher, codec);
        this.owner = owner;
        this.queueIndex = 0;
    }

    final boolean canSend() {
        return false;
    }

    protected final int getQueueLimit() {
        return this.owner.queueLimit;
    }

    final int getTimeout() {
        return this.owner.getInt("resource.timeout");
    }

    final void onResponse(final Long status, final Long requestId, final Long errorCode, final Object[] result) {
        final PendingRequest req = (PendingRequest) this.pending.get(requestId);
        if (req != null) {
            if (req.callback != null) {
                try {
                    if (errorCode != null) {
                        req.callback.onTimeout(errorCode.longValue());
                    } else {
                        req.callback.onResult(status, result);
                    }
                } catch (Throwable t) {
                }
            }
            synchronized (this.pending) {
                this.pending.remove(requestId);
            }
            if (errorCode != null) {
                this.owner.stats.logFailure(req.statKey, "response");
            } else if (status.equals(ChannelImpl.STATUS_OK) || result[0].equals(result[1])) {
                this.owner.stats.logEvent(req.statKey, "response");
            } else {
                // keep the request pending with a fresh timeout
                synchronized (this.pending) {
                    this.pending.put(requestId, new PendingRequest(this.owner, this, req.callback, this.getTimeout()));
                }
            }
        }
    }

    final void onError(final int error) {
        this.retry = this.createRetry(error);
        this.disconnect();
        if (this.owner.listener != null) {
            this.owner.listener.onError(this.channelType, error);
        }
        if (this.retry != null) {
            try {
                this.retry.run();
            } catch (Throwable t) {
                ChannelImpl.reportError(this.owner.listener, t);
            }
        } else if (this.owner.getStatus((byte) 0) == 2) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
            }
            this.sendNext();
        }
    }

    final void start(final Packet[] queue) {
        this.queue = queue;
        this.queueIndex = 0;
        if (this.transport.isConnected()) {
            try {
                // keeps the IOException handler legal for the compiler
                if (false) {
                    throw (IOException) null;
                }
                this.transport.disconnect();
            } catch (IOException ex) {
            }
        }
        this.sendNext();
    }

    private void sendNext() {
        if (this.queue != null && this.queue.length > 0 && !this.transport.isConnected()) {
            try {
                super.connect(this.queue[this.queueIndex++ % this.queue.length]);
            } catch (IOException ioe) {
                this.handleFailure();
            } catch (Throwable t) {
                ChannelImpl.reportError(this.owner.listener, t);
            }
        }
    }
}
