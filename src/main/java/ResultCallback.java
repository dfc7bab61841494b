/**
 * Callback interface for result-dependent actions.
 */
public interface ResultCallback {

	/**
	 * Perform an action dependent on the result delivered.
	 * 
	 * @param p
	 * @param res
	 */
	public void paint(final Painter p, final Bounds res);
}
