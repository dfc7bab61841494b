import java.util.Hashtable;

final class TextRenderer extends FontSpec
{
	private String text;
	private int[] xOffsets;
	private int[] advances;
	private Bitmap glyphImage;
	private int imageWidth;
	private int imageHeight;
	private int defaultAdvance;
    private Object cachedPixelsKey;
    private int currentColor;
    private Hashtable colorCache   = new Hashtable();


    private int[] loadPixels()
    {
        int pixels[];
        if (cachedPixelsKey != null)
            if ((pixels = (int[])Display2.getInstance().getCached(cachedPixelsKey)) != null)
                return pixels;
        pixels = glyphImage.getPixels();
        cachedPixelsKey = Display2.getInstance().cache(pixels);
        return pixels;
    }

	public TextRenderer(Bitmap glyphs, int[] x_offsets, int[] advances, String text) {
                super((byte) 0);

                this.xOffsets = x_offsets;
                this.advances = advances;
                this.text = text;

                this.imageWidth = glyphs.getWidth();
                this.imageHeight = glyphs.getHeight();

                int pixels[] = new int[imageWidth * imageHeight];
                glyphs.readPixels(pixels, 0, 0, 0, imageWidth, imageHeight);

                for (int i = 0; i < pixels.length; i++)
                    pixels[i] = ((pixels[i] & 0x00ff0000) << 8);

                this.glyphImage = Bitmap.create(pixels, imageWidth, imageHeight);
                cachedPixelsKey = Display2.getInstance().cache(pixels);
                for (int i = 0; i < advances.length; i++)
                        defaultAdvance = Math.max(defaultAdvance, advances[i]);
	}

	public final int advanceOf(char c) {
                int idx = text.indexOf(c);

                if (idx < 0)
                        return defaultAdvance;
                else
                        return advances[idx];
	}

	public final int getHeight() {
                return imageHeight;
	}

	private void applyColor(Painter g) {
        int color = g.getColor();
        if (color != currentColor) {
            Integer oldInt = new Integer(currentColor);
            currentColor = color;
            Integer newInt = new Integer(currentColor);
            if (colorCache.get(oldInt) == null)
                colorCache.put(oldInt, Display2.getInstance().cache(glyphImage));
            Bitmap cachedImage;
            boolean cachePresent = false;
            Object obj;
            if ((obj = Display2.getInstance().getCached(colorCache.get(newInt))) != null) {
                if ((cachedImage = (Bitmap)obj) != null) {
                    cachePresent = true;
                    glyphImage = cachedImage;
                }
                else {
                    colorCache.remove(newInt);
                }
            }
            if (colorCache.size() > 20)
                colorCache.remove(colorCache.keys().nextElement());
            if (!cachePresent) {
                currentColor = color & ~(255 << 24);
                int[] pixels = loadPixels();

                for (int i = 0; i < pixels.length; i++)
                    pixels[i] = currentColor | (pixels[i] & (255 << 24));

                this.glyphImage = Bitmap.create(pixels, imageWidth, imageHeight);
            }
        }

    }

    public final void brighten(byte iIncrease){
        int iMax = 255;
        int iDelat = iIncrease;

        int pixels[] = loadPixels();

        for (int i = 0; i < pixels.length; i++) {
            int iAlpha = (pixels[i] >>> 24);
            if (iAlpha != 0) {
                iAlpha = Math.min(iAlpha + iDelat, iMax);

                pixels[i] = (iAlpha << 24) & 0xFF000000;
                pixels[i] = pixels[i] | currentColor;
            }
        }
        this.glyphImage = Bitmap.create(pixels, imageWidth, imageHeight);
    }

	public final void drawChars(Painter g, char[] chars, int offset, int length, int x, int y) {
        if (Display2.isTransliterationEnabled())
        {
            boolean needTranslite = false;
            for (int i = 0; i < length; i++)
                if (Display2.needsTransliteration(chars[offset + i])) {
                    needTranslite = true;
                    break;
                }

            if (needTranslite) {
                String str = new String(chars, offset, length);

                str = Display2.transliterate(str);
                chars = str.toCharArray();
                length = str.length();
                offset = 0;
            }
        }
        applyColor(g);

                int orig_x = g.getWidth();
                int orig_y = g.getHeight();
                int orig_width = g.getPreferredWidth();
                int orig_height = g.getPreferredHeight();

                int max_y = orig_y + orig_height;
                int min_y = orig_y;

                if (min_y > y + imageHeight || max_y < y)
                        return;

                for (int i = 0; i < length; i++) {
                        char c = chars[offset + i];
                        int charIdx = text.indexOf(c);
                        if (charIdx < 0)
                                continue;

                        g.resize(x, y, advances[charIdx], imageHeight);
                        if (g.getPreferredWidth() > 0 &&
                                g.getPreferredHeight() > 0)
                                g.drawItemAt(glyphImage, x - xOffsets[charIdx], y);

                        x += advances[charIdx];
                        g.moveTo(orig_x, orig_y, orig_width, orig_height);
                }
	}

	public final int getAscent() {
                return 0;
	}

	public final int getDescent() {
                return 0;
	}

	public final int getLeading() {
                return 0;
	}

	public final String getText() {
                return this.text;
	}

	public final int advanceOfChars(char[] chars, int offset, int length) {
                int total = 0;

                for (int i = 0; i < length; i++)
                        total += advanceOf(chars[i + offset]);

                return total;
	}

	public final int advanceOfPrefix(String s, int prefix) {
                return advanceOfChars(s.toCharArray(), 0, prefix);
	}

	public final boolean equals(Object o) {
                if (o == this)
                        return true;

                if (o == null || o.getClass() != this.getClass())
                        return false;

                TextRenderer other = (TextRenderer) o;

                if (!text.equals(other.text))
                        return false;

                for (int i = 0; i < xOffsets.length; i++)
                        if (xOffsets[i] != other.xOffsets[i])
                                return false;

                return true;
	}

	public final int stringWidth(String value) {
                if (value == null || value.length() == 0)
                        return 0;
                else
                        return advanceOfPrefix(value, value.length());
	}
}
