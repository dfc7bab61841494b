/**
 * Told by a GridView when it scrolled, so that the next chunk of a list can be requested.
 */
public interface LoadListener {
    void onScroll();
}
