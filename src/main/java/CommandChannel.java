import java.io.IOException;

/**
 * Channel 0: commands, their replies, and the server's pushes, which go to a CommandTask of their command.
 */
final class CommandChannel extends BaseHandler {
    private final ChannelImpl owner;
    private Packet[] addresses;
    private int addressIndex;

    CommandChannel(ChannelImpl owner, Transport transport, BlockCipher cipher, Codec codec) {
        super(owner, (byte) 0, transport, cipher, codec);
        this.owner = owner;
    }

    final boolean canSend() {
        return true;
    }

    final int getQueueLimit() {
        return owner.queueLimit;
    }

    final int getTimeout() {
        return owner.getInt("request.timeout");
    }

    /** Connects to the next of the addresses. */
    final void start(Packet[] addresses) throws IOException {
        this.addresses = addresses;
        connect(addresses[addressIndex++ % addresses.length]);
    }

    final void onResponse(Long command, Long requestId, Long errorCode, Object[] result) {
        if (requestId == null) {
            new CommandTask(command).onResult(result);
            return;
        }
        PendingRequest request = take(requestId);
        if (request == null) {
            return;
        }
        if (errorCode != null) {
            owner.stats.logFailure(request.statKey, "response");
            request.callback.onTimeout(errorCode.longValue());
        } else {
            owner.stats.logEvent(request.statKey, "response");
            request.callback.onResult(command, result);
        }
    }

    final void onError(int error) {
        retry = createRetry(error);
        disconnect();
        if (owner.listener != null) {
            owner.listener.onError(channelType, error);
        }
        if (retry != null) {
            retry.run();
            return;
        }
        pause();
        try {
            start(addresses);
        } catch (IOException e) {
            handleFailure();
        }
    }
}
