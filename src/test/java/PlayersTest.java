/*
 * Checks the two players' load, play and stop through the Player calls they make. recorder builds
 * a dynamic Proxy that logs every call's name and arguments into calls, answering int methods with
 * PREFETCHED and long methods with 0. The players keep their Player in static fields, so tests
 * assign the recorder there directly. muted is shared as well, so it is cleared before and after
 * each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * SoundPlayer and its twin MusicPlayer. MicroEmulator's player reports no state, so the calls
 * are recorded by a stand-in Player.
 */
public class PlayersTest {

	Vector calls = new Vector();

	@Before
	public void setUp() throws InterruptedException {
		Emulator.start();
		GameCanvas.muted = false;
	}

	@After
	public void unmute() {
		GameCanvas.muted = false;
	}

	Player recorder() {
		return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						PlayersTest.this.calls.addElement(method.getName() + (args == null ? "" : Arrays.asList(args).toString()));
						// getState is the int method the expected log shows; it always reports
						// PREFETCHED, and every other call returns null or 0.
						if (method.getReturnType() == int.class)
							return Integer.valueOf(Player.PREFETCHED);
						return method.getReturnType() == long.class ? Long.valueOf(0) : null;
					}
				});
	}

	@Test
	public void loadMakesANewPlayer() {
		SoundPlayer sound = new SoundPlayer();
		sound.load("/effect.wav", "audio/x-wav");
		Player first = SoundPlayer.player;
		sound.load("/effect.wav", "audio/x-wav");
		assertNotNull(first);
		// Each load replaces the static player with a new one instead of reusing it.
		assertNotSame(first, SoundPlayer.player);

		MusicPlayer music = new MusicPlayer();
		music.load("/effect.wav", "audio/x-wav");
		first = MusicPlayer.player;
		music.load("/effect.wav", "audio/x-wav");
		assertNotNull(first);
		assertNotSame(first, MusicPlayer.player);
	}

	@Test
	public void playStartsLoopingOnlyWhenAskedAndNotWhileMuted() {
		SoundPlayer.player = recorder();
		new SoundPlayer().play(false);
		new SoundPlayer().play(true);
		MusicPlayer.player = recorder();
		MusicPlayer.play(false);
		MusicPlayer.play(true);
		GameCanvas.muted = true;
		new SoundPlayer().play(true);
		MusicPlayer.play(true);
		// Each play asks getState and then starts; true first adds setLoopCount(-1), which loops
		// without end; the two muted plays add nothing to the log.
		assertEquals("[getState, start, getState, setLoopCount[-1], start, getState, start, getState, setLoopCount[-1], start]",
				this.calls.toString());
	}

	@Test
	public void stopRewinds() {
		SoundPlayer.player = recorder();
		new SoundPlayer().stop();
		MusicPlayer.player = recorder();
		MusicPlayer.stop();
		// stop also rewinds with setMediaTime(0), so the next start plays from the beginning.
		assertEquals("[stop, setMediaTime[0], stop, setMediaTime[0]]", this.calls.toString());
	}
}
