/**
 * A value moving linearly from a start to an end value over a time.
 */
public final class Tween {
    private final int from;
    private final int to;
    private final long start;
    private final long duration;

    public Tween(int from, int to, long duration) {
        this.from = from;
        this.to = to;
        this.duration = Math.max(1L, duration);
        this.start = System.currentTimeMillis();
    }

    /** The value the motion starts from. */
    public final int getStart() {
        return from;
    }

    /** The value the motion ends at. */
    public final int getEnd() {
        return to;
    }

    public final boolean isFinished() {
        return System.currentTimeMillis() - start >= duration;
    }

    public final int getValue() {
        long elapsed = Math.min(duration, System.currentTimeMillis() - start);
        return from + (int) ((to - from) * elapsed / duration);
    }
}
