/*
 * Checks SoundPlayer first with real resources: content types from the file names, a sound larger
 * than its load buffer, and lengths of the array arguments. The other tests use a subclass whose
 * createPlayer returns a Proxy Player. That player logs every call except getState, so each test
 * compares the logged order of calls for priorities, looping, sound off and on, suspend and
 * resume, pause and stop.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Test;

public class SoundPlayerTest {

	@Test
	public void loadGivesContentTypesAndPlayStartsAMidiPlayer() throws Exception {
		SoundPlayer sound = new SoundPlayer();
		sound.load(new String[] {"title.mid", "blank.wav"}, null, null, null);
		// loadNext returns 1 while a sound is loaded and 0 once both are done.
		assertEquals(1, sound.loadNext());
		assertEquals(1, sound.loadNext());
		assertEquals(0, sound.loadNext());
		Field names = SoundPlayer.class.getDeclaredField("resourceNames");
		names.setAccessible(true);
		// After loading, resourceNames holds the content type of each file, taken from .mid and
		// .wav.
		assertArrayEquals(new String[] {"audio/midi", "audio/wav"}, (String[]) names.get(sound));

		sound.play(0, false);
		assertEquals(Player.STARTED, sound.player.getState());
		assertTrue(sound.isCurrent(0));
		// Releases the real player so it does not outlive the test.
		sound.stopAll();
	}

	@Test(timeout = 10000)
	public void aSoundLargerThanTheLoadBufferIsReadWhole() throws Exception {
		// The file is written beside blank.wav so it is found as a resource; the timeout ends a
		// read that never finishes.
		File large = new File(new File(getClass().getResource("/blank.wav").toURI()).getParentFile(), "large.mid");
		FileOutputStream out = new FileOutputStream(large);
		out.write(new byte[100000]);
		out.close();
		try {
			SoundPlayer sound = new SoundPlayer();
			sound.load(new String[] {"large.mid"}, null, null, null);
			sound.loadNext();
			Field data = SoundPlayer.class.getDeclaredField("soundData");
			data.setAccessible(true);
			assertEquals(100000, ((byte[][]) data.get(sound))[0].length);
		} finally {
			// Deleted even on failure, so no later run finds a leftover file.
			large.delete();
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void arraysOfOtherLengthsAreRefused() {
		// A priority array of one entry against two names must be refused.
		new SoundPlayer().load(new String[] {"a.mid", "b.mid"}, null, new int[] {0}, null);
	}

	/** Sounds 0 to 2: a looping tune of priority 0, then sounds of priority 1 played 1 and 3 times. */
	private final Vector calls = new Vector();
	private final SoundPlayer sound = new SoundPlayer() {
		protected Player createPlayer(int index) {
			calls.addElement("create " + index);
			return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
					new Class[] {Player.class}, new InvocationHandler() {
						// Each proxy starts prefetched, and any call other than start puts it back
						// there.
						int state = Player.PREFETCHED;

						public Object invoke(Object p, Method m, Object[] args) {
							String name = m.getName();
							if (name.equals("getState")) {
								return Integer.valueOf(state);
							}
							// An Integer first argument is logged with the call, as in
							// "setLoopCount 3".
							calls.addElement(args != null && args[0] instanceof Integer ? name + " "
									+ args[0] : name);
							state = name.equals("start") ? Player.STARTED : Player.PREFETCHED;
							return null;
						}
					});
		}
	};

	{
		// JUnit makes a new instance for each test, so every test gets a fresh player and an empty
		// log.
		sound.load(new String[] {"a.mid", "b.mid", "c.mid"}, null, new int[] {0, 1, 1},
				new int[] {0, 1, 3});
	}

	private String played() {
		String s = calls.toString();
		calls.removeAllElements();
		return s;
	}

	@Test
	public void aLowerPriorityDoesNotReplaceAStartedSound() {
		sound.play(1, false);
		sound.play(0, false);
		// Sound 0 has priority 0 and sound 1 is still started, so playing 0 logs nothing.
		assertEquals("[create 1, setLoopCount 1, start]", played());
		sound.play(2, false);
		// Sound 2 has the same priority 1, so it replaces sound 1: the old player is closed and a
		// new one made.
		assertEquals("[close, create 2, setLoopCount 3, start]", played());
		sound.stop(2);
		sound.play(0, false);
		// Once sound 2 is stopped, the looping sound 0 gets a player with a listener and no loop
		// count.
		assertEquals("[stop, close, create 0, removePlayerListener, addPlayerListener, start]", played());
	}

	@Test
	public void loopCountZeroReplaysAtEndOfMedia() {
		sound.play(0, false);
		played();
		sound.playerUpdate(sound.player, PlayerListener.END_OF_MEDIA, null);
		// End of media on the looping sound deallocates and starts it again.
		assertEquals("[deallocate, start]", played());
	}

	@Test
	public void soundOffAndOnAndSuspendAndResumeRestartOnlyTheLoopingSound() {
		sound.play(0, false);
		sound.disable();
		sound.enable();
		sound.suspend();
		sound.resume();
		assertEquals("[create 0, removePlayerListener, addPlayerListener, start, stop, deallocate, start, stop, "
				+ "deallocate, start]", played());
		sound.disable();
		sound.play(0, false);
		sound.enable();
		// Play while sound is off only deallocates; sound on then starts the looping tune.
		assertEquals("[stop, deallocate, deallocate, start]", played());
		sound.play(1, false);
		sound.disable();
		sound.enable();
		sound.suspend();
		sound.resume();
		// A one-shot sound is stopped by sound off and by suspend, and restarted by neither.
		assertEquals("[close, create 1, setLoopCount 1, start, stop, stop]", played());
	}

	@Test
	public void pauseKeepsTheSoundStoppedAcrossResume() {
		sound.play(0, false);
		sound.pause(0);
		sound.suspend();
		sound.resume();
		// pause stops it, suspend stops it again, and resume leaves it stopped.
		assertEquals("[create 0, removePlayerListener, addPlayerListener, start, stop, stop]", played());
	}

	@Test
	public void stopAndStopAllClearTheLoopingSound() {
		sound.play(0, false);
		sound.stop(0);
		sound.enable();
		sound.play(0, false);
		sound.stopAll();
		sound.resume();
		// After stop(0), enable starts nothing. After stopAll, resume starts nothing.
		assertEquals("[create 0, removePlayerListener, addPlayerListener, start, stop, deallocate, start, stop]",
				played());
	}
}
