/**
 * Mutable width and height pair with value equality: two sizes are equal when both fields match.
 * hashCode computes 71*(71*3+width)+height, so 48x48 hashes to 71*261+48 = 18579. Changing a size
 * used as a hash key changes its hash.
 */
public final class ImageSize {
    private int width;
    private int height;

    public ImageSize() {
    }

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void setWidth(int w) {
        this.width = w;
    }

    public final void setHeight(int h) {
        this.height = h;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int hashCode() {
        int hash = 3;
        hash = 71 * hash + this.width;
        hash = 71 * hash + this.height;
        return hash;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof ImageSize && ((ImageSize)obj).width == this.width && ((ImageSize)obj).height == this.height) {
            return true;
        } else {
            return false;
        }
    }
}
