/**
 * A statistics entry: the category's id and the event, sent to the server as "id/event".
 */
final class StatKey {
    final String name;

    StatKey(String category, String event) {
        this.name = category + '/' + event;
    }

    public final boolean equals(Object other) {
        return other instanceof StatKey && name.equals(((StatKey) other).name);
    }

    public final int hashCode() {
        return name.hashCode();
    }
}
