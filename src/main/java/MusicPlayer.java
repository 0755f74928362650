/*
 * Holds one shared media player for background music, built from a bundled resource, and starts or
 * stops it. load replaces the current player only after a new one has been created. play and stop
 * act on whatever player is current, and play does nothing while the game is muted.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer {

    public static Player player;
    
    public final void load(String name, String contentType) {
        try {
            InputStream in = getClass().getResourceAsStream(name);
            Player loaded = Manager.createPlayer(in, contentType);
            // Errors are ignored, and on failure player keeps its previous value. Else that
            // player is closed to free the device's media.
            if (player != null) {
                player.close();
            }
            player = loaded;
            player.realize();
        } catch (MediaException e) {
        } catch (IOException e) {
        }
    }
    
    public static void play(boolean loop) {
        // Skipping a player that is already started avoids restarting music in mid-play.
        if (!GameCanvas.muted && (player != null) && (player.getState() != Player.STARTED)) {
            try {
                if (loop) {
                    // A loop count of -1 repeats the media indefinitely.
                    player.setLoopCount(-1);
                }
                player.start();
            } catch (MediaException e) {}
        }
    }

    public static void stop() {
        if (player == null) {
            return;
        }

        try {
            player.stop();
            // Rewinding makes the next play begin from the start instead of resuming.
            player.setMediaTime(0);
        } catch (MediaException e) {
        }
    }
}
