final class RecordHeader {
    int frameCount;
    long timestamp;
    int flags;
}
