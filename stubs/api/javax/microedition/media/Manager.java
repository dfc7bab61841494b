package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.media.control.VideoControl;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.BasicPlayer;

/**
 * Stand-in for the phone's JSR-135 Manager, for the camera only: MicroEmulator 2.0.4's own
 * Manager.createPlayer(String) answers null for every locator. This class must come before
 * microemulator-2.0.4.jar on the emulator's classpath (it replaces the emulator's Manager).
 * A "capture://..." locator gives a camera whose snapshot is a blank grey picture made on the spot;
 * sampled sound from a stream goes to the emulator's own player, as with its Manager.
 */
public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        return locator.startsWith("capture://") ? new Camera() : null;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (!"audio/x-wav".equals(type) && !"audio/basic".equals(type) && !"audio/mpeg".equals(type)) {
            return null;
        }
        SampledAudioPlayer player = new SampledAudioPlayer();
        player.open(stream, type);
        MIDletBridge.addMediaPlayer(player);
        return player;
    }
}

/** The camera: a player that is also its own VideoControl. */
final class Camera extends BasicPlayer implements VideoControl {

    public Object initDisplayMode(int mode, Object arg) {
        int[] grey = new int[160 * 120];
        Arrays.fill(grey, 0xFFC0C0C0);
        return new ImageItem(null, Image.createRGBImage(grey, 160, 120, false), Item.LAYOUT_CENTER, "camera");
    }

    public void setDisplayFullScreen(boolean fullScreen) {
        // the viewfinder shows nothing that a size would change
    }

    public void setVisible(boolean visible) {
        // likewise
    }

    /** type: "encoding=[image/]jpeg|png|bmp|gif[&width=W][&height=H]" (default jpeg, 320 x 240). */
    public byte[] getSnapshot(String type) throws MediaException {
        String format = parameter(type, "encoding", "jpeg");
        format = format.startsWith("image/") ? format.substring(6) : format;
        BufferedImage picture = new BufferedImage(Integer.parseInt(parameter(type, "width", "320")),
                Integer.parseInt(parameter(type, "height", "240")), BufferedImage.TYPE_INT_RGB);
        Graphics g = picture.getGraphics();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, picture.getWidth(), picture.getHeight());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (ImageIO.write(picture, format, out)) {
                return out.toByteArray();
            }
        } catch (IOException e) {
        }
        throw new MediaException("unsupported snapshot encoding ".concat(format));
    }

    private static String parameter(String type, String name, String otherwise) {
        int start = type == null ? -1 : type.indexOf(name.concat("="));
        if (start < 0) {
            return otherwise;
        }
        start += name.length() + 1;
        int end = type.indexOf('&', start);
        return type.substring(start, end < 0 ? type.length() : end);
    }

    public void close() {
        setState(CLOSED);
    }

    public String getContentType() {
        return "video";
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public Control getControl(String name) {
        return name.endsWith("VideoControl") ? this : null;
    }
}
