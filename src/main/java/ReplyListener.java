/**
 * Receives what a raw list request (BaseRequest) brings back: the entries of a reply, and how many are still to come.
 */
abstract class ReplyListener {
    /** Entries the server still holds after those delivered. */
    int remaining;

    abstract void setEntries(ListEntry[] entries);
}
