/**
 * A 6-byte record of a raw list reply (SearchParamsRequest): a 3-byte key and a 3-byte value, big-endian.
 */
final class ListEntry {
    final int key;
    final int value;

    ListEntry(int key, int value) {
        this.key = key;
        this.value = value;
    }
}
