import java.util.Timer;
import java.util.TimerTask;

/**
 * The timer of the requests' timeouts.
 */
final class Clock {
    private static Clock instance;
    private final Timer timer = new Timer();

    static synchronized Clock getInstance() {
        if (instance == null) {
            instance = new Clock();
        }
        return instance;
    }

    final void schedule(TimerTask task, long delay) {
        timer.schedule(task, delay);
    }
}
