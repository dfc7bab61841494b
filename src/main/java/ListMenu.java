import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * A choice field: shows the chosen value; fired, it lists its options in the phone's list screen
 * (title, OK key) and takes the one chosen, telling its choice listener (old index, new index).
 * A field without options hands the action to its listener, which picks the value itself.
 */
public final class ListMenu extends Button implements CommandListener, Runnable {
    private final String title;
    private final String okLabel;
    private final Vector options;
    private int selectedIndex = -1;
    private int previousIndex = -1;
    private DimensionListener choiceListener;
    private List list;

    public ListMenu(ActionSource listener) {
        this(null, null, (Vector) null);
        addListener(listener);
    }

    public ListMenu(String title, String okLabel, Enumeration options) {
        this(title, okLabel, toVector(options));
    }

    public ListMenu(String title, String okLabel, Vector options) {
        super("");
        this.title = title;
        this.okLabel = okLabel;
        this.options = options;
        if (options != null && options.size() > 0) {
            setSelectedIndex(0);
        }
    }

    private static Vector toVector(Enumeration e) {
        Vector v = new Vector();
        while (e.hasMoreElements()) {
            v.addElement(e.nextElement());
        }
        return v;
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
        setText(index >= 0 && index < options.size() ? String.valueOf(options.elementAt(index)) : "");
        repaint();
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelected(Object option) {
        setSelectedIndex(options.indexOf(option));
    }

    public final void setChoiceListener(DimensionListener listener) {
        choiceListener = listener;
    }

    /**
     * Runs the field's action as if it were clicked.
     */
    public final void fireAction(ActionEvent event) {
        fireClick(event.getX(), event.getY());
    }

    public final void fireClick(int x, int y) {
        if (options == null) {
            super.fireClick(x, y);
            return;
        }
        list = new List(title, List.IMPLICIT);
        for (int i = 0; i < options.size(); i++) {
            list.append(String.valueOf(options.elementAt(i)), null);
        }
        if (selectedIndex >= 0) {
            list.setSelectedIndex(selectedIndex, true);
        }
        list.addCommand(new Command(okLabel, Command.OK, 1));
        list.setCommandListener(this);
        Display2.getInstance().show(list);
    }

    public final void commandAction(Command command, Displayable displayable) {
        int index = list.getSelectedIndex();
        Display2.getInstance().goBack();
        if (index >= 0) {
            previousIndex = selectedIndex;
            setSelectedIndex(index);
            Display2.getInstance().runLater(this);
        }
    }

    /**
     * Tells the choice listener on the event thread.
     */
    public final void run() {
        if (choiceListener != null) {
            choiceListener.onResize(previousIndex, selectedIndex);
        }
    }
}
