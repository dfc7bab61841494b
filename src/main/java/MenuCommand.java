/*
 * Command2 subclass whose id-only constructor picks an icon, and for two ids a title, by comparing
 * the id with command ids held in Config; the other constructors pass straight to Command2. The
 * record icon follows AudioRecorder's state and the play icon the AudioPlayer's state, read once
 * at construction, so the icon reflects the state at that moment only.
 */
import javax.microedition.lcdui.Command;

final class MenuCommand extends Command2 {

  public MenuCommand(int id) {
    super(null, id, 4);
    Bitmap icon;
    this.setEnabled(true);
    Fonts.applyTo(this);
    // These checks are separate ifs, so if Config gives two roles the same id, the later branch's
    // icon and title win.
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
      Bitmap primaryIcon = Icons.getIcon(24);
      this.setTitle(StringConstants.primaryCommandTitle);
      this.setIcon(primaryIcon);
    }
    if (id != Config.secondaryCommandId) return;
    {
      Bitmap secondaryIcon = Icons.getIcon(29);
      this.setTitle(StringConstants.secondaryCommandTitle);
      this.setIcon(secondaryIcon);
      return;
    }
  }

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
