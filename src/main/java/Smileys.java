import java.io.IOException;

/**
 * Puts the smileys an earlier run stored (l10nsmiles_*) into the catalog at the start, so that texts
 * show them before the download brings the current ones.
 */
public final class Smileys {
    private Smileys() {
    }

    public static void load() {
        int sizeClass = Display2.getInstance().getSizeClass();
        try {
            ResumableDownload stored = new ResumableDownload("l10nsmiles_" + (sizeClass < 20 ? "vld" : sizeClass < 30 ? "ld" : "md"));
            if (stored.getVersion() != 0) {
                ImageManager.getInstance().setCatalog(Config.parseResource(stored));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
