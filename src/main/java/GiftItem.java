/** A gift that can be sent (command 41); its picture is image type 0 of id. */
public final class GiftItem {
    public final Long id;

    public GiftItem(Long id) {
        this.id = id;
    }
}
