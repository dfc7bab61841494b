/**
 * The lock of the toolkit's event thread: input, queued tasks and painting run holding it.
 */
final class Monitor {
    private static final Object lock = new Object();

    private Monitor() {
    }

    static Object getLock() {
        return lock;
    }
}
