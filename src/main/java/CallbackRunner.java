/**
 * Holds a listener, a command id and a result array, and on run passes the id and array to the
 * listener's onPresentsResponse; ProfilePanel.onResult posts it through runLater.
 */
final class CallbackRunner implements Runnable {
    private final DataListener listener;
    private final Long id;
    private final Object[] args;

    CallbackRunner(DataListener listener, Long id, Object[] args) {
        this.listener = listener;
        this.id = id;
        this.args = args;
    }

    public final void run() {
        listener.onPresentsResponse(id, args);
    }
}
