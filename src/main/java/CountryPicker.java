import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The country field of the phone screens: shows the chosen country and, when pressed, the list of
 * countries (the regions under the root) to choose from.
 */
public final class CountryPicker extends Button implements ActionSource, CommandListener {
    private final PhoneLoginScreen screen;
    private Region selected;
    private Vector countries;
    private List list;

    public CountryPicker(PhoneLoginScreen screen) {
        this.screen = screen;
        addListener(this);
    }

    public final Region getSelected() {
        return selected;
    }

    public final void select(Region country) {
        selected = country;
        setText(country.toString());
    }

    public final void onUpdate(ActionEvent event) {
        countries = RegionCache.getInstance().getRegion("").getChildren();
        list = new List(AppController.getInstance().getStringById(325), List.IMPLICIT);
        for (int i = 0; i < countries.size(); i++) {
            list.append(countries.elementAt(i).toString(), null);
            if (countries.elementAt(i).equals(selected)) {
                list.setSelectedIndex(i, true);
            }
        }
        list.addCommand(new Command(AppController.getInstance().getStringById(9), Command.OK, 1));
        list.setCommandListener(this);
        Display2.getInstance().show(list);
    }

    public final void commandAction(Command command, Displayable displayable) {
        Display2.getInstance().goBack();
        if (list.getSelectedIndex() >= 0) {
            Region country = (Region) countries.elementAt(list.getSelectedIndex());
            screen.showPhone(country, country.name, screen.numberField.getText());
        }
    }
}
