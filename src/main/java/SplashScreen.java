/**
 * The start screen: a progress bar that moves one step per stage of the start.
 */
public final class SplashScreen extends Shell {
    private static final int STEP = 14;
    private static SplashScreen current;
    private final ProgressBar bar;

    public SplashScreen(int kind) {
        bar = new ProgressBar(kind);
        add(bar);
        setFullScreen(true);
    }

    /** The splash on the display, or null after the start. */
    public static SplashScreen getInstance() {
        return current;
    }

    public final void onEnter() {
        current = this;
        Display2.getInstance().show(this);
    }

    public final void startLoading() {
        bar.addProgress(STEP);
        bar.repaint();
    }

    /** A step of a stage that does not count as a stage of its own. */
    public final void step(String stage) {
        bar.addProgress(STEP / 2);
        bar.repaint();
    }

    public final void onExit() {
        current = null;
        bar.setProgress(100);
        bar.repaint();
    }
}
