import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Alerts of new messages and events: the sound of the kind (0 message, 1 offline message, 2 event) at the
 * chosen volume, vibration and light, as the user set them (Settings 7 sound, 8 vibration, 2 light,
 * 11 volume 0..10). There is none on a phone without the media API.
 */
public final class Alerts {
    private static Alerts instance;
    private static boolean checked;
    private int volume = Settings.getInt(11L, 5);

    private Alerts() {
    }

    public static synchronized Alerts getInstance() {
        if (!checked) {
            checked = true;
            try {
                Class.forName("javax.microedition.media.Manager");
                instance = new Alerts();
            } catch (Throwable t) {
                instance = null;
            }
        }
        return instance;
    }

    public final void setVolume(int volume) {
        this.volume = volume;
    }

    public final void alert(int kind) {
        play(kind, true, false);
    }

    /** A broadcast message: its sound only. */
    public final void alertMessage() {
        play(0, false, false);
    }

    /** Plays the sound of the kind if sound is on (always when forced); vibrate also vibrates and lights up as set. */
    public final void play(int kind, boolean vibrate, boolean force) {
        Settings settings = Settings.getInstance();
        byte[] sound = SoundLoader.get(kind);
        if (sound != null && (force || settings.getBoolean(7L))) {
            try {
                Player player = Manager.createPlayer(new ByteArrayInputStream(sound), "audio/x-wav");
                player.realize();
                VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
                if (control != null) {
                    control.setLevel(volume * 10);
                }
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (vibrate && settings.getBoolean(8L)) {
            Display2.getInstance().vibrate(500);
        }
        if (vibrate && settings.getBoolean(2L)) {
            Display2.getInstance().flashBacklight(500);
        }
    }
}
