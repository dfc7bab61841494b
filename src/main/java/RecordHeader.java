final class RecordHeader {
    int count;
    long totalTime;
    int failures;
}
