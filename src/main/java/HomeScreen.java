/**
 * Information on the paid services (text 472), as sent by the server
 * (command 135).
 */
public final class HomeScreen extends BaseItem {

    public HomeScreen() {
        super("PaidServices", new Form2(new BorderLayout()), true);
    }

    protected final void buildContent() {
        this.owner.add("North", DialogBuilder.createTitledPage(472, (String[]) null));
        this.owner.add("Center", DialogBuilder.createLabel(Balance.getPremiumInfo(), 0));
    }

    public final Command2[] getCommands() {
        return new Command2[]{ModeRegistry.getBackCommand()};
    }
}
