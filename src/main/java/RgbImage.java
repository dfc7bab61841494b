/**
 * A Bitmap backed by an int pixel array of width times height entries in row-major order, drawn
 * with drawRgb. Scaling runs scalePixels into a fresh buffer, which is either returned as a new
 * image or swapped in place. Rotating, flipping and graphics access throw a RuntimeException.
 */
public final class RgbImage extends Bitmap
{
	private int width, height;
	private int[] pixels;
	private boolean alphaEnabled = false;

	public RgbImage(Bitmap source)
	{
		super(null);

		this.width = source.getWidth();
		this.height = source.getHeight();
		// Keeps the array that the source's getPixels returns; no copy is made here.
		this.pixels = source.getPixels();
	}

	public RgbImage(int[] pixels, int w, int h)
	{
		super(null);

		this.width = w;
		this.height = h;
		this.pixels = pixels;
	}

	public final Bitmap scaledCopy(int newWidth, int newHeight)
	{
		final int w = width;
		final int h = height;

		if (w == newWidth && h == newHeight) {
			// When the size is the same, this instance is returned rather than a copy.
			return this;
		}

		// One source row of scratch space for scalePixels.
		final int[] tempBuffer = new int[w];
		final int[] outputBuffer = new int[newWidth * newHeight];

		scalePixels(w, h, newHeight, newWidth, tempBuffer, outputBuffer);

		return new RgbImage(outputBuffer, newWidth, newHeight);
	}

	@Override
	public final void resizeInPlace(int newWidth, int newHeight)
	{
		final int w = width, h = height;

		if (w == newWidth && h == newHeight) {
			return;
		}

		final int[] tempBuffer = new int[w];
		final int[] outputBuffer = new int[newWidth * newHeight];

		scalePixels(w, h, newHeight, newWidth, tempBuffer, outputBuffer);

		// Update image parameters
		this.width = newWidth;
		this.height = newHeight;
		this.pixels = outputBuffer;
	}

	public final Bitmap rotate(int angle)
	{
		throw new RuntimeException("The rotate method is not supported by RGB images at the moment");
	}

	public final Bitmap flip()
	{
		throw new RuntimeException();
	}

	public final Painter getGraphics()
	{
		throw new RuntimeException("RGBImage objects can't be modified via graphics");
	}

	public final int[] getPixels()
	{
		return pixels;
	}

	final void copyRows(int[] destRows, int offset, int x, int y, int w, int h)
	{
		// sy starts at the source offset of (x, y) and advances one source row per destination
		// row; the destination is packed with stride w after offset.
		for (int cy = 0, sy = y * width + x; cy < h; cy++, sy += width) {
			final int dy = cy * w;
			for (int cx = 0; cx < w; cx++) {
				destRows[offset + dy + cx] = pixels[sy + cx];
			}
		}
	}

	public final void paint(Painter g, Object shader, int paintX, int paintY)
	{
		// Passes true in the last argument when alpha is disabled.
		g.drawRgb(pixels, paintX, paintY, width, height, !alphaEnabled);
	}

	public final void setAlphaEnabled(boolean enabled)
	{
		this.alphaEnabled = enabled;
	}

	public final boolean getAlphaEnabled()
	{
		return alphaEnabled;
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}
}
