/**
 * Paints into the given bounds (a style's layer, as LayoutParams.getLayer gives it).
 */
public interface ResultCallback {

	/**
	 * Paints into the bounds.
	 * 
	 * @param painter
	 * @param bounds
	 */
	public void paint(final Painter painter, final Bounds bounds);
}
