import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One music track, the MIDI resource named by its number: 0 the menu, 1 to 4 the stages, 5 the
 * ending. GameScreen.playTrack prepares and loops it, stopTrack stops it.
 */
public final class MidiPlayer {

	private int track;
	private Player player;
	// The volume the track was last started at, GameScreen.volume at that time.
	int level;

	public MidiPlayer(int track) {
		this.track = track;
	}

	final boolean prepare() throws IOException, MediaException {
		player = Manager.createPlayer(getClass().getResourceAsStream("/" + track + ".mid"), "audio/midi");
		player.realize();
		player.prefetch();
		// False when the player did not reach PREFETCHED, so the caller can skip starting it.
		return player.getState() == Player.PREFETCHED;
	}

	final void startLoop() throws MediaException {
		// -1 loops the track until stopPlayback.
		player.setLoopCount(-1);
		((VolumeControl) player.getControl("VolumeControl")).setLevel(level = GameScreen.volume);
		player.start();
	}

	/**
	 * After close this player cannot start again; prepare must build a new one before the next
	 * startLoop.
	 */
	final void stopPlayback() throws MediaException {
		player.stop();
		player.close();
	}
}
