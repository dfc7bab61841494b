/**
 * Something the display ticks on its event thread; a true answer of animate() repaints it.
 */
public interface Animated {
    public boolean animate();

    public void paint(Painter painter);
}
