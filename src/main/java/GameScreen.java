/*
 * A MIDP game canvas that forwards painting, key, pointer and show/hide events to Owner, and
 * finishes Owner's text box when one of its commands fires. run blocks in 50 ms waits on the
 * shared Monitor lock until stopped is set; commandAction sets it on Owner's canvas and notifies
 * the lock, so the waiting thread wakes, rechecks and ends.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameScreen extends GameCanvas implements Runnable, CommandListener {
    private boolean stopped;
    private final Owner game;

    public final void run() {
        while (!this.stopped) {
            synchronized(Monitor.getLock()) {
                try {
                    Monitor.getLock().wait(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public final void commandAction(Command command, Displayable displayable) {
        if (displayable == this.game.textBox) {
            if (!this.game.textMode) {
                // Outside text mode the canvas is made current again; in text mode Owner closes
                // the box itself.
                Owner.display.setCurrent(Owner.getCanvas(this.game));
            } else {
                this.game.closeTextBox();
            }

            if (command == Owner.okCommand) {
                String value;
                // The length check only reports through reportInvalid; the shell is reactivated
                // and the text applied either way.
                if ((value = this.game.textBox.getString()).length() < this.game.minLength || value.length() > this.game.textBox.getMaxSize()) {
                    Display2.reportInvalid(this.game.editTarget, value);
                }

                this.game.getCurrentShell().setActive(true);
                Display2.applyText(this.game.editTarget, value);
            }

            // Any command on the text box, not just OK, drops it and ends the run loop.
            this.game.textBox = null;
            ((GameScreen) Owner.getCanvas(this.game)).stopped = true;

            synchronized(Monitor.getLock()) {
                Monitor.getLock().notify();
            }

        } else {
            if (displayable == Owner.getCanvas(this.game)) {
                Display2.getInstance().runLater(new MenuOpenRunnable());
            }
        }
    }

    GameScreen(Owner game) {
        // false keeps key events flowing to keyPressed and the other key methods.
        super(false);

        this.game = game;
    }

    protected final void keyPressed(int code) {
        Owner.handleKeyPress(code);
    }

    protected final void keyReleased(int code) {
        Owner.handleKeyRelease(code);
    }

    protected final void keyRepeated(int code) {
        Owner.handleKeyRepeat(code);
    }

    public final void paint(Graphics g) {
        this.game.paint(g);
    }

    protected final void pointerDragged(int x, int y) {
        if (Owner.isVerticalDrag()) {
            // In vertical mode y is flipped against the canvas height and passed first, with x
            // second; on a 320-pixel canvas a touch at y 20 becomes 300.
            Owner.dragVertical(this.game, this.getHeight() - y, x);
        } else {
            Owner.dragBy(this.game, x, y);
        }

    }

    protected final void pointerPressed(int x, int y) {
        Display2.getInstance().resetIdle();
        if (Owner.isVerticalPress()) {
            Owner.pressVertical(this.game, this.getHeight() - y, x);
        } else {
            Owner.pressAt(this.game, x, y);
        }

    }

    protected final void pointerReleased(int x, int y) {
        if (Owner.isVerticalRelease()) {
            Owner.releaseVertical(this.game, this.getHeight() - y, x);
        } else {
            Owner.releaseAt(this.game, x, y);
        }

    }

    protected final void hideNotify() {
        Owner.onHide();
    }

    protected final void showNotify() {
        Owner.onShow();
    }
}
