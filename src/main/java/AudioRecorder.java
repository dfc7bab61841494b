/**
 * The state of the voice recorder that the record command shows: 0 ready, 1 recording,
 * 2 recorded. The program starts no recording, so the recorder stays ready.
 */
final class AudioRecorder {
    private static int state;

    private AudioRecorder() {
    }

    static int getState() {
        return state;
    }
}
