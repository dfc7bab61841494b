/**
 * Sizes in pixels of the screen at hand, from sizes given for a 240 pixels
 * wide screen.
 */
public final class Metrics {

    private Metrics() {
    }

    public static int scale(int pixels) {
        return pixels * Display2.getInstance().getWidth() / 240;
    }
}
