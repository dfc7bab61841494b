/**
 * Usage statistics sent to the server: events and failures of a category, and errors.
 */
public interface StatsRecorder {
    /** The key of a category the server asked for, timing from now; null when the server did not ask for it. */
    FavoriteKey getRecord(String category);

    void logEvent(FavoriteKey key, String event);

    void logFailure(FavoriteKey key, String event);

    void logError(Throwable error, String context);

    void flush();
}
