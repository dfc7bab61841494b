/*
 * Draws text from a bitmap font held in one glyph strip image. text lists the characters in strip
 * order, xOffsets gives each glyph's x position in the strip and advances gives its cell width.
 * The constructor turns the image into an alpha mask, and applyColor repaints that mask in the
 * painter's color, keeping up to about 20 colored bitmaps in the Display2 cache. drawChars clips
 * to one character cell at a time and draws the whole strip shifted left, so only that glyph
 * shows. Ascent, descent and leading are all 0, and the height is the image height.
 */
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
    /**
     * Key into the Display2 cache for the mask pixel array; the entry can disappear, which
     * loadPixels allows for.
     */
    private Object cachedPixelsKey;
    private int currentColor;
    private Hashtable colorCache   = new Hashtable();


    /**
     * Returns the cached pixel array while the cache still holds it; otherwise it reads the
     * current glyphImage, which may already be recolored, and caches the result under a new key.
     */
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

	public TextRenderer(Bitmap glyphs, int[] xOffsets, int[] advances, String text) {
                super((byte) 0);

                this.xOffsets = xOffsets;
                this.advances = advances;
                this.text = text;

                this.imageWidth = glyphs.getWidth();
                this.imageHeight = glyphs.getHeight();

                // Only the red channel of each source pixel is kept, moved into the alpha byte
                // with RGB cleared; 0xFF804020 becomes 0x80000000.
                int pixels[] = new int[imageWidth * imageHeight];
                glyphs.readPixels(pixels, 0, 0, 0, imageWidth, imageHeight);

                for (int i = 0; i < pixels.length; i++)
                    pixels[i] = ((pixels[i] & 0x00ff0000) << 8);

                this.glyphImage = Bitmap.create(pixels, imageWidth, imageHeight);
                cachedPixelsKey = Display2.getInstance().cache(pixels);
                // The widest advance serves as the width of characters missing from text; with no
                // advances it stays 0.
                for (int i = 0; i < advances.length; i++)
                        defaultAdvance = Math.max(defaultAdvance, advances[i]);
	}

	/**
	 * Uses the first occurrence of c in text; a missing character gets defaultAdvance.
	 */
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

	/**
	 * Works only when the painter color differs from the last one used. It stores the current
	 * bitmap under the old color and reuses a cached bitmap for the new color if one is present.
	 * Otherwise it rebuilds the bitmap from the mask alpha and the new color's RGB.
	 */
	private void applyColor(Painter g) {
        int color = g.getColor();
        if (color != currentColor) {
            Integer oldKey = new Integer(currentColor);
            currentColor = color;
            Integer newKey = new Integer(currentColor);
            if (colorCache.get(oldKey) == null)
                colorCache.put(oldKey, Display2.getInstance().cache(glyphImage));
            Bitmap cachedImage;
            boolean cachePresent = false;
            Object cached;
            if ((cached = Display2.getInstance().getCached(colorCache.get(newKey))) != null) {
                if ((cachedImage = (Bitmap)cached) != null) {
                    cachePresent = true;
                    glyphImage = cachedImage;
                }
                else {
                    colorCache.remove(newKey);
                }
            }
            // Past 20 entries, one key from the Hashtable enumeration is removed; which one is not
            // defined by Hashtable.
            if (colorCache.size() > 20)
                colorCache.remove(colorCache.keys().nextElement());
            if (!cachePresent) {
                // The painter's alpha is dropped so the mask alpha alone sets coverage: color
                // 0xFF112233 with mask alpha 0x80 gives the pixel 0x80112233.
                currentColor = color & ~(255 << 24);
                int[] pixels = loadPixels();

                for (int i = 0; i < pixels.length; i++)
                    pixels[i] = currentColor | (pixels[i] & (255 << 24));

                this.glyphImage = Bitmap.create(pixels, imageWidth, imageHeight);
            }
        }

    }

    /**
     * Adds increase to the alpha of every non-transparent pixel, capped at 255, and keeps
     * currentColor as the RGB; for example, alpha 200 plus 80 gives 255. The value is a signed
     * byte, so anything above 127 arrives negative.
     */
    public final void brighten(byte increase){
        int max = 255;
        int delta = increase;

        int pixels[] = loadPixels();

        for (int i = 0; i < pixels.length; i++) {
            int alpha = (pixels[i] >>> 24);
            if (alpha != 0) {
                alpha = Math.min(alpha + delta, max);

                pixels[i] = (alpha << 24) & 0xFF000000;
                pixels[i] = pixels[i] | currentColor;
            }
        }
        this.glyphImage = Bitmap.create(pixels, imageWidth, imageHeight);
    }

	public final void drawChars(Painter g, char[] chars, int offset, int length, int x, int y) {
        // Transliteration runs only when at least one character needs it; the string is then
        // rebuilt, and offset and length are reset to match it.
        if (Display2.isTransliterationEnabled())
        {
            boolean needsTransliteration = false;
            for (int i = 0; i < length; i++)
                if (Display2.needsTransliteration(chars[offset + i])) {
                    needsTransliteration = true;
                    break;
                }

            if (needsTransliteration) {
                String str = new String(chars, offset, length);

                str = Display2.transliterate(str);
                chars = str.toCharArray();
                length = str.length();
                offset = 0;
            }
        }
        applyColor(g);

                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipWidth = g.getClipWidth();
                int clipHeight = g.getClipHeight();

                int clipBottom = clipY + clipHeight;
                int clipTop = clipY;

                // The whole run is skipped when the clip lies entirely above or below the glyph
                // band.
                if (clipTop > y + imageHeight || clipBottom < y)
                        return;

                for (int i = 0; i < length; i++) {
                        char c = chars[offset + i];
                        int charIdx = text.indexOf(c);
                        // Characters not in text draw nothing and do not move x.
                        if (charIdx < 0)
                                continue;

                        // The clip narrows to this character's cell, and the strip is drawn
                        // shifted left by the glyph's xOffset, so only that glyph lands inside.
                        g.clipRect(x, y, advances[charIdx], imageHeight);
                        if (g.getClipWidth() > 0 &&
                                g.getClipHeight() > 0)
                                g.drawItemAt(glyphImage, x - xOffsets[charIdx], y);

                        x += advances[charIdx];
                        // Restoring the original clip after each character stops the cell clips
                        // from building up on one another.
                        g.setClip(clipX, clipY, clipWidth, clipHeight);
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

	/**
	 * Sums advanceOf over the range, so missing characters count as defaultAdvance here.
	 */
	public final int advanceOfChars(char[] chars, int offset, int length) {
                int total = 0;

                for (int i = 0; i < length; i++)
                        total += advanceOf(chars[i + offset]);

                return total;
	}

	public final int advanceOfPrefix(String s, int prefix) {
                return advanceOfChars(s.toCharArray(), 0, prefix);
	}

	/**
	 * Two renderers are equal when their text and xOffsets match; advances and colors are not
	 * compared, and the loop runs over this object's xOffsets length.
	 */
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

	/**
	 * Null or empty input gives 0; anything else is the sum of advances over the whole string.
	 */
	public final int stringWidth(String value) {
                if (value == null || value.length() == 0)
                        return 0;
                else
                        return advanceOfPrefix(value, value.length());
	}
}
