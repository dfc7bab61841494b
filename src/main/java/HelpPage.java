/**
 * Help of the Welcome screen: a link to the help pages on the web and one to password recovery.
 */
public final class HelpPage extends BaseItem {
    private Button siteLink;
    private Button passwordLink;

    public HelpPage() {
        super("Help", new Form2(new BoxLayout(2)), true);
    }

    public final int getScreenId() {
        return 79;
    }

    protected final void buildContent() {
        AppController app = AppController.getInstance();
        owner.add(DialogBuilder.createTitledPage(79, null));
        siteLink = DialogBuilder.createLinkItem(app.getStringById(92));
        siteLink.addListener(this);
        owner.add(siteLink);
        passwordLink = DialogBuilder.createLinkItem(app.getStringById(211));
        passwordLink.addListener(this);
        owner.add(passwordLink);
    }

    public final Command2[] getCommands() {
        return new Command2[]{ModeRegistry.getBackCommand()};
    }

    public final void onUpdate(ActionEvent event) {
        super.onUpdate(event);
        if (siteLink.equals(event.getSource())) {
            Config.openUrl(AppController.getHelpUrl(), false);
        } else if (passwordLink.equals(event.getSource())) {
            new ActionTask(new ChangeRequest());
        }
    }
}
