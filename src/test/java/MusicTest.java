/*
 * Follows GameScreen.activeTrack, the MidiPlayer each screen starts, and reads the Player inside
 * it by reflection to see whether it is playing, closed or absent.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class MusicTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	static Object track(String name) throws Exception {
		return Game.get(null, GameScreen2.class, name);
	}

	static MidiPlayer playing() throws Exception {
		return (MidiPlayer) Game.get(null, GameScreen.class, "activeTrack");
	}

	static int playerState(MidiPlayer track) throws Exception {
		return ((Player) Game.get(track, MidiPlayer.class, "player")).getState();
	}

	@Test
	public void eachScreenStartsItsTrackWhichStopsWhileHiddenAndResumesAfter() throws Exception {
		GameScreen.volume = 100;
		Game.go(0);
		assertSame(track("menuTrack"), playing());
		String[] stages = { "stageTrackA", "stageTrackB", "stageTrackC", "stageTrackD" };
		for (int stage = 0; stage < 4; stage++) {
			Game.play(stage, 0);
			assertSame(track(stages[stage]), playing());
		}
		Game.go(23);
		MidiPlayer ending = playing();
		assertSame(track("endingTrack"), ending);
		assertEquals(Player.STARTED, playerState(ending));

		// The state is read in the same event-thread step as hideNotify, before any frame can
		// restart the track.
		int[] hidden = new int[1];
		Game.run(() -> {
			Game.screen.hideNotify();
			hidden[0] = playerState(ending);
		});
		assertEquals(Player.CLOSED, hidden[0]);
		// One frame after being hidden is enough for the same MidiPlayer to start again.
		Game.frame();
		assertSame(ending, playing());
		assertEquals(Player.STARTED, playerState(ending));
		assertFalse((Boolean) Game.get(null, GameScreen.class, "hidden"));
	}

	@Test
	public void theNextTrackPlaysAtTheSettingsLevelAndNoneAtZero() throws Exception {
		GameScreen.volume = 100;
		Game.go(8);
		// Two 52 presses on settings lower 100 to 60, so the menu track starts with level 60.
		Game.press(52);
		Game.press(52);
		Game.press(-7);
		Game.go(0);
		assertEquals(60, playing().level);
		assertEquals(Player.STARTED, playerState(playing()));

		Game.go(8);
		// Three -3 presses lower 60 to 0, and at 0 no track is started.
		for (int i = 0; i < 3; i++)
			Game.press(-3);
		Game.go(0);
		assertNull(playing());
		assertEquals(0, GameScreen.volume);
		GameScreen.volume = 100;
	}
}
