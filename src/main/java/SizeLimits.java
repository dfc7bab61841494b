/**
 * Size limits of a camera snapshot: a small picture is shown for review
 * before the upload, a bigger one is uploaded at once, a huge one refused.
 */
public final class SizeLimits {
    /** Largest picture decoded for the preview. */
    private static final long PREVIEW_LIMIT = 200 * 1024;
    /** Largest picture uploaded. */
    private static final long UPLOAD_LIMIT = 1024 * 1024;

    private SizeLimits() {
    }

    /** 1 = preview, 2 = upload directly, 0 = too big. */
    public static int evaluate(long bytes) {
        if (bytes <= PREVIEW_LIMIT) {
            return 1;
        }
        return bytes <= UPLOAD_LIMIT ? 2 : 0;
    }
}
