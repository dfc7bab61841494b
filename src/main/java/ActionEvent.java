/**
 * An event of the toolkit: a widget action, a pointer release, a game key or a soft-key command.
 * Pointer events carry the coordinates; key events carry the game action and -1 as coordinates.
 */
public final class ActionEvent {
    private final Object source;
    private final int x;
    private final int y;
    private final int gameAction;
    private boolean consumed;

    public ActionEvent(Object source) {
        this(source, -1, -1, -1);
    }

    public ActionEvent(Object source, int x, int y) {
        this(source, x, y, -1);
    }

    ActionEvent(Object source, int x, int y, int gameAction) {
        this.source = source;
        this.x = x;
        this.y = y;
        this.gameAction = gameAction;
    }

    public final Object getSource() {
        return source;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    /**
     * @return the game action of a key event, -1 for pointer and command events
     */
    public final int getGameAction() {
        return gameAction;
    }

    public final void consume() {
        consumed = true;
    }

    public final boolean isConsumed() {
        return consumed;
    }
}
