/**
 * Callback that receives a new width and height.
 */
public interface DimensionListener {
  void onResize(int width, int height);
}
