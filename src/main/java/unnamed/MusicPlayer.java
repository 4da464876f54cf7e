package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Background MIDI playback. level is both the on/off switch and the loudness step: 0 means off,
 * and n plays at volume 36 * n.
 */
public final class MusicPlayer {
    public static byte track = 1;
    public static byte level = 0;
    private static Player player;

    /**
     * The track number is stored even when music is off. An existing player keeps its track and
     * only gets its level reapplied.
     */
    public static void setTrack(byte track) {
        MusicPlayer.track = track;
        if (level==0) {
            stopPlayer();
        } else {
            if (player == null) {
                try {
                    // For example, track 1 loads "/u/1m.mid".
                    String path = "/u/" + track+"m.mid";
                    InputStream stream = path.getClass().getResourceAsStream(path);
                    player = Manager.createPlayer(stream, "audio/midi");
                    player.realize();
                    player.prefetch();
                    applyVolume(36*level);
                    // -1 loops without end.
                    player.setLoopCount(-1);
                    player.start();
                    stream.close();
                } catch (Exception ignored) {
                    // A player that failed to start is closed, so the next setTrack builds it anew.
                    stopPlayer();
                }
            } else {
                applyVolume(36*level);
            }
        }
    }

    /**
     * Stops playback only while music is enabled, so that the next setTrack builds a fresh player.
     */
    public static void refresh() {
        if (level != 0) {
            stopPlayer();
        }
    }

    private static void applyVolume(int volume) {
        try {
            if (player != null) {
                VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
                if (control != null) {
                    control.setLevel(volume);
                    control.setMute(false);
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static void stopPlayer() {
        if (player != null) {
            try {
                // The volume is dropped to 0 before stopping.
                if (player.getState() == Player.STARTED) {
                    applyVolume(0);
                }
                player.stop();
                player.close();
                // Cleared so that setTrack creates a new player.
                player = null;
            } catch (Exception ignored) {
            }
        }
    }
}
