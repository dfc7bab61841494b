/** One phone-book entry as ContactImporter sends it to the server (command 103); a missing field is "". */
public final class PhoneContact {
    public final String name;
    public final String phone;
    public final String email;

    public PhoneContact(String name, String phone, String email) {
        this.name = name;
        this.phone = phone;
        this.email = email;
    }
}
