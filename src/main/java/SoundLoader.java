/**
 * Takes the downloaded alert sounds (l10nsounds: WAV data named by alert kind "0", "1", "2") for Alerts.
 */
public final class SoundLoader {
    private static Callback sounds;

    private SoundLoader() {
    }

    public static void load(ResumableDownload bundle) {
        sounds = bundle;
    }

    /** The WAV of the alert kind, or null. */
    static byte[] get(int kind) {
        return sounds == null ? null : sounds.getData(String.valueOf(kind));
    }
}
