/**
 * A statistics category key, timing the event it is logged for.
 */
public interface FavoriteKey {
    long getElapsed();
}
