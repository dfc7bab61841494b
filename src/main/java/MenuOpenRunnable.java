/**
 * When run, dispatches an action event with a null source to the display's current screen.
 */
final class MenuOpenRunnable implements Runnable {
    public final void run() {
        Display2.getInstance().getCurrent().dispatchAction(new ActionEvent(null));
    }
}
