/**
 * The toolkit's default soft-key bar at the bottom of a Shell: it shows the label of the command
 * at each position (0 left, 1 right, 2 and 3 the middle buttons of a touch bar) and finds the
 * command of a soft key or of a touch. The look-and-feel's owner class may name a subclass.
 */
public class SoftKeyBar extends Item2 {
    protected final Command2[] commands = new Command2[4];

    public SoftKeyBar() {
        setStyleName("SoftButton");
    }

    public void clear() {
        for (int i = 0; i < commands.length; i++) {
            commands[i] = null;
        }
    }

    public void setCommand(Command2 command, int position) {
        commands[position] = command;
    }

    public final Command2 getCommand(int position) {
        return commands[position];
    }

    /**
     * @return the command of a soft key code (left -6, -21, 21; right -7, -22, 22), or null
     */
    public Command2 getCommandForKey(int keyCode) {
        switch (keyCode) {
            case -6:
            case -21:
            case 21:
                return commands[0];
            case -7:
            case -22:
            case 22:
                return commands[1];
            default:
                return null;
        }
    }

    /**
     * @return the command whose button lies at the screen point, or null
     */
    public Command2 getCommandAt(int x, int y) {
        if (!contains(x, y)) {
            return null;
        }
        int third = (x - getScreenX()) * 3 / Math.max(1, getWidth());
        if (third == 1) {
            // the middle buttons as paint draws them: 2 at 3/8 of the bar, 3 at 5/8
            boolean right = (x - getScreenX()) * 2 >= getWidth();
            return commands[2] != null && (!right || commands[3] == null) ? commands[2] : commands[3];
        }
        return commands[third == 0 ? 0 : 1];
    }

    protected ImageSize calculateSize() {
        LayoutParams s = getStyle();
        return new ImageSize(Display2.getInstance().getWidth(),
                s.getFont().getHeight() + s.getPaddingAt(false, 0) + s.getPaddingAt(false, 1));
    }

    public void paint(Painter g) {
        LayoutParams s = getStyle();
        FontSpec font = s.getFont();
        g.setStyle(font);
        g.setColor(s.getTextColor());
        int y = getY() + (getHeight() - font.getHeight()) / 2;
        int left = getX() + s.getPaddingAt(false, 2);
        int right = getX() + getWidth() - s.getPaddingAt(false, 3);
        if (commands[0] != null) {
            g.setStyle(fontOf(commands[0], font));
            g.drawStringAt(commands[0].getLabel(), left, y);
        }
        if (commands[1] != null) {
            String label = commands[1].getLabel();
            FontSpec f = fontOf(commands[1], font);
            g.setStyle(f);
            g.drawStringAt(label, right - f.stringWidth(label), y);
        }
        g.setStyle(font);
        for (int i = 2; i < commands.length; i++) {
            if (commands[i] != null) {
                Bitmap icon = commands[i].getIcon();
                int x = getX() + getWidth() * (i == 2 ? 3 : 5) / 8;
                if (icon != null) {
                    g.drawImage(icon, x - icon.getWidth() / 2, getY() + (getHeight() - icon.getHeight()) / 2);
                } else {
                    String label = commands[i].getLabel();
                    g.drawStringAt(label, x - font.stringWidth(label) / 2, y);
                }
            }
        }
    }

    // the font of a command's own style, else the bar's
    private static FontSpec fontOf(Command2 command, FontSpec font) {
        return command.getStyle() != null ? command.getStyle().getFont() : font;
    }

    public void refresh() {
        setDirty(true);
        repaint();
    }
}
