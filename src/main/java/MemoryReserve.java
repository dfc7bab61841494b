/**
 * A block of memory kept in reserve while the application runs and given
 * back to the system while the camera needs it.
 */
public final class MemoryReserve {
    private static final int SIZE = 100 * 1024;
    private static final MemoryReserve instance = new MemoryReserve();
    private byte[] block = new byte[SIZE];

    private MemoryReserve() {
    }

    public static MemoryReserve getInstance() {
        return instance;
    }

    /** Frees the reserve for the camera. */
    public final void free() {
        this.block = null;
        System.gc();
    }

    /** Takes the reserve back once the camera is closed. */
    public final void restore() {
        if (this.block == null) {
            try {
                this.block = new byte[SIZE];
            } catch (OutOfMemoryError e) {
            }
        }
    }
}
