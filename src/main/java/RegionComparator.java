/**
 * Orders for Config.sort and sorted inserts: 0 regions by name, 1 regions by type then name,
 * 4 messages by time, newest first (as a dialog lists them), 5 ratings (int[]{index, count}) by count, highest first.
 */
public final class RegionComparator {
    private final byte mode;

    public RegionComparator(byte mode) {
        this.mode = mode;
    }

    public final int compare(Object a, Object b) {
        switch (mode) {
            case 1:
                int byType = ((Region) a).type - ((Region) b).type;
                if (byType != 0) {
                    return byType;
                }
                // fall through: same type, by name
            case 0:
                return a.toString().toLowerCase().compareTo(b.toString().toLowerCase());
            case 4:
                long t = ((MessageItem) b).timestamp - ((MessageItem) a).timestamp;
                return t < 0 ? -1 : t > 0 ? 1 : 0;
            default:
                return ((int[]) b)[1] - ((int[]) a)[1];
        }
    }
}
