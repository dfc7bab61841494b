import java.util.Vector;

/** A gift category (list 15, command 40) with its gifts (GiftItem, command 41). */
public final class GiftGroup {
    public final Long id;
    public final Vector items = new Vector();

    public GiftGroup(Long id) {
        this.id = id;
    }
}
