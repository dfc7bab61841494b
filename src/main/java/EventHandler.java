/**
 * Callback contract for events with two int arguments and payload, and typed messages.
 */
public interface EventHandler {
    void onEvent(int type, int arg1, int arg2, Object data);

    void onMessage(int type, Object data);
}
