/*
 * Loads sound resources into memory one per call and plays them through a single MMAPI Player,
 * switching sounds by priority. load must come first, then loadNext until it returns 0, before
 * play is used. play closes and recreates the player when the sound changes, and sounds with loop
 * count 0 are replayed from playerUpdate at end of media. The active flags record such looping
 * sounds, so enable and resume can restart them after disable or suspend.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Class that enables loading, playback and unloading of sound objects.
 */
public class SoundPlayer implements PlayerListener {

	/*
	 * Private attributes
	 */

	protected int[] priorities, loopCounts, maxPlays;
	/**
	 * Only the current sound is marked, and only when its loop count is 0; set in play, cleared by
	 * stop and stopAll.
	 */
	private boolean[] active;
	/**
	 * After loadNext, each loaded entry holds a content type instead of a file name, which
	 * createPlayer passes to Manager.createPlayer.
	 */
	private String[] resourceNames;
	private byte[][] soundData;
	int loadIndex;

	protected Player player;
	protected boolean enabled = true, paused = false;
	private boolean stoppedByPause;

	protected int currentIndex;

	/**
	 * Shared read buffer of 73728 bytes, doubled while a resource does not fit; it is dropped once
	 * the last sound is loaded.
	 */
	byte[] loadBuffer = new byte[1024 * 72];

	/*
	 * Public methods
	 */

	/** Set up the set of sounds to be loaded one by one with loadNext().
	 */
	public void load(String[] sndFileNames, int[] soundMaxPlays, int[] soundPriorities,
			int[] soundLoopCounts)
			throws IllegalArgumentException {
		resourceNames = sndFileNames;
		maxPlays = soundMaxPlays;
		priorities = soundPriorities;

		// Missing priorities default to 0 and missing loop counts to 1; the length check below
		// tests the passed arrays, not these defaults.
		if (priorities == null) {
			priorities = new int[resourceNames.length];
		}

		loopCounts = soundLoopCounts;
		if (loopCounts == null) {
			loopCounts = new int[resourceNames.length];
			for (int i = loopCounts.length - 1; i >= 0; i--) {
				loopCounts[i] = 1;
			}
		}

		if (maxPlays != null && resourceNames.length != maxPlays.length
				|| soundPriorities != null && resourceNames.length != soundPriorities.length
				|| soundLoopCounts != null && resourceNames.length != soundLoopCounts.length) {
			throw new IllegalArgumentException(
					"loadSoundsByName: lengths of arrays do not match");
		}

		active = new boolean[resourceNames.length];
		soundData = new byte[resourceNames.length][];
	}

    /** Load the next sound specified for loading.
     */
	public int loadNext() {
		// Returns 1 whenever an entry was processed, even a null or failed one, and 0 once all are
		// done, so callers can drive progress by calling repeatedly.
		if (loadIndex >= priorities.length) {
			return 0;
		}

		InputStream in;
		String fileName = "";
		int chunkLength = 0, datalen = 0;

		if ((fileName = resourceNames[loadIndex]) != null) {
			try {
				in = getClass().getResourceAsStream("/" + fileName);

				do {
					// Reads until end of stream, appending at datalen and doubling a full buffer;
					// the data is then copied into an array of exactly datalen bytes.
					if (datalen == loadBuffer.length) {
						byte[] larger = new byte[datalen * 2];
						System.arraycopy(loadBuffer, 0, larger, 0, datalen);
						loadBuffer = larger;
					}
					chunkLength = in.read(loadBuffer, datalen, loadBuffer.length - datalen);
					if (chunkLength != -1) {
						datalen += chunkLength;
					}
				} while (chunkLength != -1);

				byte[] data = new byte[datalen];
				System.arraycopy(loadBuffer,0,data,0,datalen);

				soundData[loadIndex] = data;

				in.close();

				// the resource name is replaced by the content type of the sound
				String formatName = fileName.substring(fileName.lastIndexOf('.'));
				formatName = formatName.toLowerCase();
				if (formatName.equals(".mid")) {
					formatName = "audio/midi";
				} else if (formatName.equals(".wav")) {
					formatName = "audio/wav";
				}
				// .mid maps to audio/midi and .wav to audio/wav; any other extension is stored as
				// the lowercase extension including its dot.
				resourceNames[loadIndex] = formatName;
			} catch (Exception e) {
			}
		}

		loadIndex++;

		if (loadIndex == priorities.length) {
			loadBuffer = null;
		}
		return 1;
	}

	protected Player createPlayer(int loadIndex) {
		Player p = null;

		try {
			p = Manager.createPlayer(new ByteArrayInputStream(soundData[loadIndex]),
					resourceNames[loadIndex]);
		} catch (Exception e) {
		}

		return p;
	}

	/**
	 * Start playing the corresponding sound via MMAPI. A playing sound is
	 * replaced by another sound only if that one has at least the same priority.
	 */
	public synchronized void play(int loadIndex, boolean byCallback) {
		int playerState = player == null ? Player.CLOSED : player.getState();
		// Plays only when not suspended, when the sound was loaded, when maxPlays is absent or its
		// entry is below 1 and not -2, and when no sound is started or the new priority is at
		// least the current one.
		if (paused == false
				&& resourceNames[loadIndex] != null
				&& (maxPlays == null || (maxPlays[loadIndex] != -2 && maxPlays[loadIndex] < 1))
				&& (!isCurrent(currentIndex) || priorities[loadIndex] >= priorities[currentIndex])) {
			if (player == null || currentIndex != loadIndex) {
				// close the previous sound
				if (player != null) {
					try {
						player.close();
						player = null;
						System.gc(); // release RAM as much as possible
					} catch (Exception e) {
					}
				}
				// open the new sound
				try {
					player = createPlayer(loadIndex);

					currentIndex = loadIndex;
					// A loop count of 0 registers this listener so playerUpdate restarts the
					// sound, and removing it first keeps a single registration; other counts go to
					// setLoopCount.
					if (loopCounts[loadIndex] == 0) {
						player.removePlayerListener(this);
						player.addPlayerListener(this);
					} else {
						player.setLoopCount(loopCounts[loadIndex]);
					}
				} catch (Exception e) {
				}
			} else if (byCallback || playerState != Player.STARTED) {
				// Replaying the same sound from the end-of-media callback, or while it is not
				// started, deallocates it before start; otherwise only start is called, which has
				// no effect on a started Player.
				try {
					player.deallocate();
				} catch (Exception e) {
				}
			}
			// play the new sound
			try {
				// When disabled, the player is still created and the active flags still set, so
				// enable can start it later.
				if (enabled)
					player.start();

				for (int i = active.length - 1; i >= 0; i--) {
					active[i] = i == loadIndex && loopCounts[loadIndex] == 0;
				}
			} catch (Exception e) {
			}
			stoppedByPause = false;
		}
	}

	public synchronized void stop(int idx) {
		if (idx == currentIndex && player != null) {
			try {
				player.stop();
			} catch (Exception e) {
			}
		}
		if (active != null)
			active[idx] = false;
	}

	public synchronized void pause(int idx) {
		if (idx == currentIndex && player != null) {
			try {
				player.stop();
			} catch (Exception e) {
			}
			stoppedByPause = true;
		}
	}

	public void enable() {
		enabled = true;
		if (active != null) {
			for (int i = active.length - 1; i >= 0; i--) {
				if (active[i]) {
					play(i, false);
				}
			}
		}
	}

	public void disable() {
		stopPlayer();
		enabled = false;
	}

	public void suspend() {
		stopPlayer();
		paused = true;
	}

	public void resume() {
		paused = false;
		if (active != null) {
			for (int i = active.length - 1; i >= 0; i--) {
				if (active[i] && !stoppedByPause) {
					play(i, false);
				}
			}
		}
	}

	private void stopPlayer() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
			}
		}
	}

	public void stopAll() {
		stopPlayer();
		if (active != null) {
			for (int i = active.length - 1; i >= 0; i--) {
				active[i] = false;
			}
		}
	}

	public void reset() {
		stopAll();
		paused = false;
	}

	/**
	 * Return true if the corresponding sound is the current one and its
	 * player is started.
	 */
	public boolean isCurrent(int searchIdx) {
		return searchIdx == currentIndex && player != null
				&& player.getState() == Player.STARTED;
	}

	public void playerUpdate(Player source, String evt, Object evtData) {
		try {
			// Events from any player other than the current one are ignored; byCallback true makes
			// play replay the finished looping sound.
			if (evt == PlayerListener.END_OF_MEDIA && source == player) {
				play(currentIndex, true);
			}
		} catch (Exception e) {
		}
	}
}
