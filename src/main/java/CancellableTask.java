/**
 * The callback of a request: its reply, the server's error code, or no answer at all (timeout or lost connection).
 */
public interface CancellableTask {
    void onResult(Long command, Object[] result);

    void onTimeout(long errorCode);

    void onCancel();
}
