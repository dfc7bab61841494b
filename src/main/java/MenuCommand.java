import javax.microedition.lcdui.Command;

final class MenuCommand extends Command {

  public MenuCommand(int id) {
    super(null, id, 4);
    Icon icon;
    this.setEnabled(true);
    Styles.applyTo(this);
    if (id == Config.recordCommandId) {
      switch (AudioRecorder.getState()) {
        case 0: {
          icon = Icons.getIcon(37);
          break;
        }
        case 1: {
          icon = Icons.getIcon(36);
          break;
        }
        default: {
          icon = Icons.getIcon(35);
          break;
        }
      }
      this.setIcon(icon);
    }
    if (id == Config.playCommandId) {
      AudioPlayer player = AppController.getAudioPlayer();
      switch (player.getState()) {
        case 2: {
          icon = Icons.getIcon(35);
          break;
        }
        case 1: {
          icon = Icons.getIcon(36);
          break;
        }
        default: {
          icon = Icons.getIcon(39);
          break;
        }
      }
      this.setIcon(icon);
    }
    if (id == Config.primaryCommandId) {
      Icon primaryIcon = Icons.getIcon(24);
      this.setTitle(StringConstants.primaryCommandTitle);
      this.setIcon(primaryIcon);
    }
    if (id != Config.secondaryCommandId) return;
    {
      Icon secondaryIcon = Icons.getIcon(29);
      this.setTitle(StringConstants.secondaryCommandTitle);
      this.setIcon(secondaryIcon);
      return;
    }
  }
}
