/**
 * Exits the midlet through MainMidlet.exitFrom on any outcome of the task: a result, a timeout or
 * a cancellation.
 */
final class TimerListener implements CancellableTask {
    private final MainMidlet midlet;

    TimerListener(MainMidlet midlet) {
        this.midlet = midlet;
    }

    public final void onResult(Long requestId, Object[] args) {
        MainMidlet.exitFrom(this.midlet);
    }

    public final void onTimeout(long time) {
        MainMidlet.exitFrom(this.midlet);
    }

    public final void onCancel() {
        MainMidlet.exitFrom(this.midlet);
    }
}
