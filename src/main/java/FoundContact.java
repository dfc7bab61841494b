/** A row of ContactsFoundScreen: a user found from the phone book, with the name and number it has there. */
public final class FoundContact extends UserListItem {

    public FoundContact(UserProfile user, String name, String phone) {
        super(user);
        this.detailParts = new TextParts[]{new TextParts(new Object[]{name.concat(" ").concat(phone)})};
    }
}
