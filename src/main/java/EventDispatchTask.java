/**
 * Runnable that hands one stored event type and payload to a handler's onMessage, printing any
 * Exception instead of letting it end the running thread.
 */
final class EventDispatchTask
implements Runnable {
  private final EventHandler listener;
  private final int eventType;
  private final Object payload;

  EventDispatchTask(EventHandler listener, int eventType, Object payload) {
    this.listener = listener;
    this.eventType = eventType;
    this.payload = payload;
  }

  public void run() {
    try {
      this.listener.onMessage(this.eventType, this.payload);
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }
}
