public final class IndexedImage
        extends Bitmap {

    private int width;

    private int height;

    private byte[] indices;

    private int[] palette;

    private static int[] rowBuffer;

    public IndexedImage(int width, int height, int[] palette, byte[] indices) {
        super(null);

        this.width = width;
        this.height = height;

        this.palette = palette;
        this.indices = indices;

        if ((palette != null)) {
            for (int i = 0; i != this.palette.length; i++) {
                final int intAlpha = this.palette[ i ] & 0xFF000000;

                if (intAlpha != 0xFF000000) {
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

        int fromIndex;

        int srcIndex;
        int line;
        int col;

        fromIndex = y * this.width + x;

        for (line = 0; line < height; ++line) {
            srcIndex = fromIndex;

            for (col = 0; col < width; ++col) {
                rgb[ offset ] =
                        palette[ indices[ srcIndex ] & 0xFF ];

                ++srcIndex;
                ++offset;
            }

            fromIndex += this.width;
        }
    }

    public final void paint(
            Painter painter, Object layer, int xCoord, int yCoord) {

        if ((rowBuffer == null)
                || (rowBuffer.length < (width * 3))) {

            rowBuffer = new int[ width * 3 ];
        }

        final int startPaintingFlags;
        final int endPaintingFlags;

        int paddingLines = 3;

        int index;
        int portionHeight;

        int lines;
        int line;
        int last;
        int iterator;

        startPaintingFlags = painter.getHeight();
        endPaintingFlags = startPaintingFlags + painter.getPreferredHeight();

        iterator = 0;
        last = height;

        if (startPaintingFlags > yCoord) {
            iterator = (startPaintingFlags - yCoord);
        }

        if (endPaintingFlags < (yCoord + height)) {
            last = endPaintingFlags - yCoord;
        }

        line = iterator;

        while (line < last) {
            index = line * width;
            portionHeight = Math.min(paddingLines, height - line);
            lines = width * portionHeight;

            for (iterator = 0;
                    iterator < lines;
                    ++iterator) {

                rowBuffer[ iterator ] = palette[ indices[ iterator + index ] & 0xFF ];
            }

            painter.drawRgb(
                    rowBuffer, xCoord, yCoord + line, width, portionHeight, true);

            line += paddingLines;
        }

    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void resize(int newWidth, int newHeight) {

        final Bitmap newImage = scale(newWidth, newHeight);

        indices = ((IndexedImage) newImage).indices;
        width = newWidth;
        height = newHeight;
    }

    public final Bitmap scale(int newWidth, int newHeight) {

        if ((width == newWidth)
                && (height == newHeight)) {
            return this;
        }

        ImageSize snapshot;
        Bitmap image;

        snapshot = new ImageSize(newWidth, newHeight);
        prepareScale(snapshot);

        image = new IndexedImage(newWidth, newHeight, palette,
                scaleIndices(indices, newWidth, newHeight));

        completeScale(snapshot, image);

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

        int index;

        int xOffset;
        int yOffset;

        // 16.16 fixed-point steps through the source image
        int yShift = (oldHeight << 16) / newHeight;
        int xShift = (oldWidth << 16) / newWidth;
        int m1 = yShift / 2;
        int m2 = xShift / 2;

        byte[] newData = new byte[ newWidth * newHeight ];

        xOffset = m2;
        yOffset = m1;

        for (int i = 0;
                i < newWidth;
                ++i) {


            index = xOffset >> 16;

            for (int j = 0;
                    j < newHeight;
                    ++j) {

                int nIndex = i + (j * newWidth);
                int oIndex = index + ((yOffset >> 16) * oldWidth);

                if ((nIndex >= 0 && nIndex < newData.length)
                        && (oIndex >= 0 && oIndex < oldData.length)) {

                    newData[ nIndex ] = oldData[ oIndex ];
                }

                yOffset += yShift;
            }

            yOffset = m1;
            xOffset += xShift;
        }

        return newData;
    }

    final int[] toRgbArray() {
        final int[] rgbPixels = new int[ width * height ];

        for (int i = 0; i < rgbPixels.length; ++i) {
            rgbPixels[ i ] = palette[ indices[ i ] & 0xFF ];
        }

        return rgbPixels;
    }
}
