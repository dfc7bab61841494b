import javax.microedition.lcdui.Command;

final class MenuCommand extends Command2 {

  public MenuCommand(int labelId, int position) {
    super(labelId, position);
  }

  public MenuCommand(int labelId, int position, ActionSource2 listener) {
    super(labelId, position, listener);
  }

  public MenuCommand(int labelId, int position, int priority, byte type) {
    super(labelId, position, priority, type);
  }

  public MenuCommand(int labelId, int position, int priority, ActionSource2 listener, byte type) {
    super(labelId, position, priority, listener, type);
  }
}
