import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundPlayer {
	/**
	 * Static, so each load replaces the player used by every instance.
	 */
	public static Player player;
	public boolean paused = false;

	public void load(String resource, String contentType) {
		try {

			// On failure the exception is swallowed. If realize fails, player stays set but
			// unrealized. The player it replaces is closed to free the device's media.
			Player loaded = Manager.createPlayer(getClass().getResourceAsStream(resource), contentType);
			if (player != null)
				player.close();
			player = loaded;

			player.realize();
		} catch (MediaException e) {
		} catch (IOException e) {
		}
	}

	public void play(boolean loop) {
		if ((GameCanvas.muted) || (player == null) || (player.getState() == Player.STARTED)) {
			return;
		}
		try {
			if (loop) {
				// -1 loops the sound until it is stopped.
				player.setLoopCount(-1);
			}
			player.start();
		} catch (MediaException e) {
		}
	}

	public void stop() {
		if (player == null) {
			return;
		}
		try {
			player.stop();
			// Rewinds so the next play starts from the beginning.
			player.setMediaTime(0L);
		} catch (MediaException e) {
		}
	}
}
