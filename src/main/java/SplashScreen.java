/**
 * The start screen: a progress bar that moves one step per stage of the start.
 */
public final class SplashScreen extends Shell {
    private static final int STEP = 14;
    private final ProgressBar bar;

    public SplashScreen(int kind) {
        bar = new ProgressBar(kind);
        add(bar);
        setFullScreen(true);
    }

    public final void onEnter() {
        Display2.getInstance().show(this);
    }

    public final void startLoading() {
        bar.addProgress(STEP);
        bar.repaint();
    }

    public final void onExit() {
        bar.setProgress(100);
        bar.repaint();
    }
}
