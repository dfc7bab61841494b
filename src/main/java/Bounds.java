/**
 * A rectangle: position and size.
 */
public final class Bounds {
    int x;
    int y;
    private final ImageSize size;

    public Bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.size = new ImageSize(width, height);
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final ImageSize getSize() {
        return size;
    }
}
