import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One channel of the server connection over its own socket: says hello, then turns frames into replies through the
 * cipher and the codec, keeps the requests waiting for their reply, and reconnects when the socket is lost.
 */
abstract class BaseHandler implements ByteSink, Runnable {
    /** Errors given to BaseListener.onError: an open session was lost; the server could not be reached. */
    static final int CLOSED = 1;
    static final int CONNECT_FAILED = 2;

    /** Request id (Long) -> PendingRequest. */
    final Hashtable pending = new Hashtable();
    Runnable retry;
    final byte channelType;
    final Transport transport;
    private final ChannelImpl owner;
    private final BlockCipher cipher;
    private final Codec codec;
    private Packet address;
    private volatile int state;

    BaseHandler(ChannelImpl owner, byte channelType, Transport transport, BlockCipher cipher, Codec codec) {
        this.owner = owner;
        this.channelType = channelType;
        this.transport = transport;
        this.cipher = cipher;
        this.codec = codec;
        transport.setSink(this);
    }

    /** Whether this channel carries the commands. */
    abstract boolean canSend();

    abstract int getQueueLimit();

    abstract int getTimeout();

    abstract void onResponse(Long status, Long requestId, Long errorCode, Object[] result);

    abstract void onError(int error);

    final int getState() {
        return state;
    }

    private void setState(int state) {
        this.state = state;
        if (owner.listener != null) {
            owner.listener.onStatusChanged(channelType, state);
        }
    }

    /** Connects to the server at the address and says hello. */
    final void connect(Packet address) throws IOException {
        if (owner.stopped) {
            throw new IOException("Stopped");
        }
        this.address = address;
        transport.connect(address, channelType);
        setState(1);
        if (canSend() && owner.listener != null) {
            owner.listener.onServerAddress(address);
        }
        transport.sendPacket(codec.serialize(new Object[] {new Long(channelType)}));
    }

    /** Sends a request; with a callback, the request waits for its reply until the timeout. */
    final void request(Long command, Object[] args, CancellableTask callback, int timeout) throws IOException {
        if (state != 2) {
            throw new IOException("Channel " + channelType + " not ready");
        }
        Long id = owner.nextRequestId();
        if (callback != null) {
            synchronized (pending) {
                if (pending.size() >= getQueueLimit()) {
                    throw new IOException("Too many requests");
                }
                pending.put(id, new PendingRequest(owner, this, callback, timeout));
            }
        }
        try {
            transport.sendPacket(cipher.encrypt(codec.serialize(new Object[] {command, id, args})));
        } catch (IOException e) {
            take(id);
            throw e;
        }
    }

    /** A frame from the server: the answer to the hello, then replies and pushes. */
    public final void onFrame(byte[] frame) {
        try {
            if (state == 1) {
                Object[] hello = codec.deserialize(frame);
                cipher.initialize(0, (byte[]) hello[0]);
                if (canSend()) {
                    owner.getSettings().put((String[]) hello[1], (String[]) hello[2]);
                }
                setState(2);
                owner.onReady(this);
            } else {
                Object[] message = codec.deserialize(cipher.decrypt(frame));
                onResponse((Long) message[0], (Long) message[1], (Long) message[2], (Object[]) message[3]);
            }
        } catch (Throwable t) {
            ChannelImpl.reportError(owner.listener, t);
        }
    }

    /** The socket was closed. */
    public final void onClosed() {
        if (state != 0) {
            onError(state == 2 ? CLOSED : CONNECT_FAILED);
        }
    }

    /** Closes the socket; the requests still waiting are cancelled. */
    final void disconnect() {
        transport.disconnect();
        if (state != 0) {
            setState(0);
        }
        Vector lost = new Vector();
        synchronized (pending) {
            for (Enumeration e = pending.elements(); e.hasMoreElements();) {
                lost.addElement(e.nextElement());
            }
            pending.clear();
        }
        for (int i = 0; i < lost.size(); i++) {
            PendingRequest request = (PendingRequest) lost.elementAt(i);
            request.cancel();
            try {
                request.callback.onCancel();
            } catch (Throwable t) {
                ChannelImpl.reportError(owner.listener, t);
            }
        }
    }

    /** A lost session is tried once more at the same server, after a second; otherwise none (the next server). */
    final Runnable createRetry(int error) {
        if (error != CLOSED) {
            return null;
        }
        final Packet same = address;
        return new Runnable() {
            public void run() {
                pause();
                try {
                    connect(same);
                } catch (IOException e) {
                    handleFailure();
                }
            }
        };
    }

    /** A connection failed: handled on a thread of its own, so that retries do not pile up on the stack. */
    final void handleFailure() {
        if (!owner.stopped) {
            new Thread(this).start();
        }
    }

    public final void run() {
        onError(CONNECT_FAILED);
    }

    static void pause() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }
    }

    /** Takes the request out of those waiting; null if it no longer waits. */
    final PendingRequest take(Long requestId) {
        PendingRequest request;
        synchronized (pending) {
            request = (PendingRequest) pending.remove(requestId);
        }
        if (request != null) {
            request.cancel();
        }
        return request;
    }

    /** Takes the timed-out request out of those waiting; false if it no longer waits. */
    final boolean remove(PendingRequest request) {
        synchronized (pending) {
            for (Enumeration e = pending.keys(); e.hasMoreElements();) {
                Object id = e.nextElement();
                if (pending.get(id) == request) {
                    pending.remove(id);
                    return true;
                }
            }
        }
        return false;
    }
}
