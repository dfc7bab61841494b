/**
 * Holds an image as one byte per pixel, row-major, each byte indexing an ARGB palette, and turns
 * it into RGB only when needed. The constructor marks the bitmap opaque only if every palette
 * entry has full alpha. A null palette makes it non-opaque. paint converts at most the clip's rows
 * in three-row strips through one static buffer and hands each strip to the painter. scale builds
 * a new image from nearest-neighbour sampled indices that shares this palette; resize keeps the
 * scaled indices in place. Rotation, mirroring and mutable copies all throw.
 */
public final class IndexedImage
        extends Bitmap {

    private int width;

    private int height;

    private byte[] indices;

    private int[] palette;

    /**
     * Shared by every instance and every paint call; it only grows, to width * 3 ints, which is
     * one full strip.
     */
    private static int[] rowBuffer;

    public IndexedImage(int width, int height, int[] palette, byte[] indices) {
        super(null);

        this.width = width;
        this.height = height;

        this.palette = palette;
        this.indices = indices;

        if ((palette != null)) {
            // Returns as soon as one entry lacks alpha 0xFF. Reaching the end of the loop means
            // all entries are fully opaque.
            for (int i = 0; i != this.palette.length; i++) {
                final int alpha = this.palette[ i ] & 0xFF000000;

                if (alpha != 0xFF000000) {
                    setOpaque(false);

                    return;
                }
            }

            setOpaque(true);
        } else {
            setOpaque(false);
        }
    }

    public final Bitmap rotate(int i) {
        throw new RuntimeException("The rotate method is not supported by indexed images at the moment");
    }

    public final Bitmap mirror() {
        throw new RuntimeException();
    }

    public final Painter toMutable() {
        throw new RuntimeException("Indexed image objects are immutable");
    }

    final void getRGB(
            int rgb[],
            int offset,
            int x,
            int y,
            int width,
            int height) {

        int rowStart;

        int index;
        int line;
        int col;

        // The output is packed: offset keeps counting across rows, so the row stride in rgb is the
        // requested width, not this.width. Example: this.width 10, x 2, y 1 gives source rows
        // starting at 12, 22 and so on.
        rowStart = y * this.width + x;

        for (line = 0; line < height; ++line) {
            index = rowStart;

            for (col = 0; col < width; ++col) {
                // The & 0xFF makes index bytes 128 to 255 select palette entries 128 to 255, not
                // negative positions.
                rgb[ offset ] =
                        palette[ indices[ index ] & 0xFF ];

                ++index;
                ++offset;
            }

            rowStart += this.width;
        }
    }

    public final void paint(
            Painter painter, Object layer, int x, int y) {

        if ((rowBuffer == null)
                || (rowBuffer.length < (width * 3))) {

            rowBuffer = new int[ width * 3 ];
        }

        final int clipTop;
        final int clipBottom;

        int stripLines = 3;

        int rowStart;
        int stripHeight;

        int pixels;
        int line;
        int endLine;
        int i;

        clipTop = painter.getClipY();
        clipBottom = clipTop + painter.getClipHeight();

        i = 0;
        endLine = height;

        if (clipTop > y) {
            i = (clipTop - y);
        }

        if (clipBottom < (y + height)) {
            endLine = clipBottom - y;
        }

        line = i;

        while (line < endLine) {
            rowStart = line * width;
            // The strip height is capped by the rows left in the image, not by endLine. A strip
            // starting near the bottom of the image is therefore shorter than three rows.
            stripHeight = Math.min(stripLines, height - line);
            pixels = width * stripHeight;

            for (i = 0;
                    i < pixels;
                    ++i) {

                // Strip rows are contiguous in indices, so one flat loop from rowStart fills width
                // * stripHeight entries.
                rowBuffer[ i ] = palette[ indices[ i + rowStart ] & 0xFF ];
            }

            painter.drawRgb(
                    rowBuffer, x, y + line, width, stripHeight, true);

            line += stripLines;
        }

    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void resize(int newWidth, int newHeight) {

        // Only indices and the size are taken from the new image; this palette stays. When the
        // size is unchanged, scale returns this, so nothing changes.
        final Bitmap newImage = scale(newWidth, newHeight);

        indices = ((IndexedImage) newImage).indices;
        width = newWidth;
        height = newHeight;
    }

    public final Bitmap scale(int newWidth, int newHeight) {

        // Same size returns this instance, not a copy.
        if ((width == newWidth)
                && (height == newHeight)) {
            return this;
        }

        ImageSize size;
        Bitmap image;

        size = new ImageSize(newWidth, newHeight);
        // prepareScale and completeScale bracket the creation of the new image with the same
        // ImageSize object.
        prepareScale(size);

        image = new IndexedImage(newWidth, newHeight, palette,
                scaleIndices(indices, newWidth, newHeight));

        completeScale(size, image);

        return image;
    }

    private byte[] scaleIndices(
            byte[] oldData, int newWidth, int newHeight) {

        final int oldWidth;
        final int oldHeight;

        oldWidth = width;
        oldHeight = height;

        if (((oldWidth == newWidth)
                && (oldHeight == newHeight))) {

            return oldData;
        }

        int sourceX;

        int xOffset;
        int yOffset;

        // 16.16 fixed-point steps through the source image
        int yStep = (oldHeight << 16) / newHeight;
        // newWidth and newHeight must be non-zero; this int division throws ArithmeticException
        // otherwise.
        int xStep = (oldWidth << 16) / newWidth;
        int halfYStep = yStep / 2;
        int halfXStep = xStep / 2;

        byte[] newData = new byte[ newWidth * newHeight ];

        // Starting at half a step samples the middle of each source cell. Example: old width 4,
        // new width 2 gives xStep 131072 and start 65536, which picks source columns 1 and 3.
        xOffset = halfXStep;
        yOffset = halfYStep;

        // The outer loop goes over columns and the inner loop over rows, so yOffset restarts at
        // halfYStep for each column.
        for (int i = 0;
                i < newWidth;
                ++i) {


            sourceX = xOffset >> 16;

            for (int j = 0;
                    j < newHeight;
                    ++j) {

                int target = i + (j * newWidth);
                int source = sourceX + ((yOffset >> 16) * oldWidth);

                // Out-of-range positions are skipped and leave the target byte at 0, which is
                // palette entry 0.
                if ((target >= 0 && target < newData.length)
                        && (source >= 0 && source < oldData.length)) {

                    newData[ target ] = oldData[ source ];
                }

                yOffset += yStep;
            }

            yOffset = halfYStep;
            xOffset += xStep;
        }

        return newData;
    }

    /**
     * Expands the whole image through the palette into a new width * height array in the same
     * row-major order.
     */
    final int[] toRgbArray() {
        final int[] rgbPixels = new int[ width * height ];

        for (int i = 0; i < rgbPixels.length; ++i) {
            rgbPixels[ i ] = palette[ indices[ i ] & 0xFF ];
        }

        return rgbPixels;
    }
}
