/**
 * Receives a resource in chunks (index 1..count), or its failure.
 */
public interface DownloadListener {
    void onChunk(long count, long index, Object data);

    void onError(long code);

    void onCancelled();
}
