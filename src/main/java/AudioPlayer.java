/**
 * The state of the voice message player that the play command shows: 0 stopped, 1 playing,
 * 2 paused. The program plays no voice messages, so the player stays stopped.
 */
final class AudioPlayer {
    private int state;

    final int getState() {
        return state;
    }
}
