/**
 * How a run of text is shown in a ByteUtils: its style (font and colour, styles[0]; cellCount
 * styles are in use), the tokenizer mode of ByteUtils.split (fontStyle), underline, whether
 * the run may wrap, and the alignment of the lines it starts (2 left, 3 right, 4 centre; 0 the area's).
 */
public final class TextFormat {
    public final LayoutParams[] styles = new LayoutParams[4];
    public int cellCount = 1;
    public byte fontStyle;
    public boolean underline;
    public boolean wrap = true;
    public int align;
}
