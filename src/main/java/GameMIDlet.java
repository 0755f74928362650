/*
 * Starts the game: on the first start it builds the canvas and runs its loop on a new thread, and
 * on every start it shows that canvas. A failure to load the canvas's resources becomes a
 * MIDletStateChangeException.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet {

	GameCanvas canvas;

	protected void startApp() throws MIDletStateChangeException {
		// startApp runs again after a pause, so the canvas and its loop are made only once.
		if (this.canvas == null) {
			try {
				this.canvas = new GameCanvas();
			} catch (IOException e) {
				throw new MIDletStateChangeException(e.toString());
			}
			new Thread(this.canvas).start();
		}
		Display.getDisplay(this).setCurrent(this.canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
