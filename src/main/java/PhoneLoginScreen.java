import java.util.Vector;

import javax.microedition.lcdui.TextField;

/**
 * Base of the Welcome tabs that take a phone number: the country (its dial code) and the number,
 * filled from the last login or from the region the build names.
 */
public abstract class PhoneLoginScreen extends BaseItem {
    protected final CountryPicker countryPicker = new CountryPicker(this);
    protected final CountryPicker selectedCountry = countryPicker;
    protected final TextBox2 phoneField = new TextBox2();
    protected final TextBox2 numberField = DialogBuilder.createEmptyTextBox();
    protected final Form2 contentPanel = new Form2(new BoxLayout(1));
    /** Width of the value column of the form rows (DialogBuilder.createTwoColumnRow; the label takes the rest). */
    protected final int valueColumnWidth = Display2.getInstance().getWidth() * 2 / 3;

    protected PhoneLoginScreen(String name, Form2 owner) {
        super(name, owner, false);
    }

    /** Called with the number each time the screen is shown. */
    protected void onPhoneChanged(String phone) {
    }

    /** Shows the country, its dial code and the number. */
    public void showPhone(Region country, String code, String number) {
        countryPicker.select(country);
        phoneField.setLabel("+".concat(code));
        numberField.setText(number);
    }

    /** Chooses the country of the stored login, else of the build's region, else the first one. */
    protected void buildContent() {
        Preferences prefs = Preferences.getInstance();
        String prefix = prefs.get("login.", "prefix");
        String number = prefs.get("login.", "phone");
        Vector countries = RegionCache.getInstance().getRegion("").getChildren();
        Region country = RegionCache.getInstance().getRegion(String.valueOf(AppController.getInstance().getPendingRegion()));
        for (int i = 0; i < countries.size(); i++) {
            Region r = (Region) countries.elementAt(i);
            if (r.name.equals(prefix) || country == null && i == 0) {
                country = r;
            }
        }
        phoneField.setEditable(false);
        phoneField.setFocusable(false);
        numberField.setInputLimit(Sizes.limitFor(0));
        numberField.setConstraints(TextField.PHONENUMBER);
        showPhone(country, country.name, number == null ? "" : number);
    }

    public void register() {
        super.register();
        onPhoneChanged(numberField.getText());
    }

    /** The dial prefix of the chosen country. */
    protected final String getDialPrefix() {
        return selectedCountry.getSelected().name;
    }

    /** The row of the dial code and the number (side by side); readOnly keeps the number as it is. */
    protected final Item2 buildView(boolean oddRow, boolean readOnly) {
        phoneField.setPreferredWidth(valueColumnWidth / 4);
        contentPanel.add(phoneField);
        contentPanel.add(numberField);
        numberField.setEditable(!readOnly);
        return DialogBuilder.createFormItemWithWidth(AppController.getInstance().getStringById(358), contentPanel, oddRow, valueColumnWidth);
    }
}
