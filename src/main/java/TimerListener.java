final class TimerListener implements CancellableTask {
    private final MainMidlet midlet;

    TimerListener(MainMidlet midlet) {
        this.midlet = midlet;
    }

    public final void onResult(Long requestId, Object[] args) {
    }

    public final void onTimer(long time) {
        MainMidlet.exitFrom(this.midlet);
    }

    public final void onFinished() {
        MainMidlet.exitFrom(this.midlet);
    }
}
