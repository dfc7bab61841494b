/**
 * Gives a change of an ImageManager list to one listener on the event thread:
 * flag 0 removed, 1 inserted, 2 changed, at position, with the payload.
 */
final class NotifyListenerEvent implements Runnable {
    private final EventHandler listener;
    private final int list;
    private final int flag;
    private final int position;
    private final Object payload;

    NotifyListenerEvent(EventHandler listener, int list, int flag, int position, Object payload) {
        this.listener = listener;
        this.list = list;
        this.flag = flag;
        this.position = position;
        this.payload = payload;
    }

    public final void run() {
        try {
            listener.onEvent(list, flag, position, payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
