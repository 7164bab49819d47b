/*
 * Checks what start leaves behind: screen 7 reached, the three image banks and lookup tables
 * ready, and the two answers to the sound question.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	@Test
	public void startReachesTheSoundQuestionWithTheResourcesLoaded() throws Exception {
		assertEquals(7, Game.firstScreen);
		GameScene scene = Game.scene();
		assertNotNull(scene.imageBankA.getImage(27));
		assertNotNull(scene.imageBankB.getImage(32));
		assertNotNull(scene.imageBankC.getImage(26));
		assertEquals(512, GameScreen.sinLookup(60));
		assertEquals(45, GameScreen.atan2Angle(10, 10));
		Game.go(7);
		assertTrue(Game.frame().contains("\u5f00\u542f\u58f0\u97f3"));
	}

	@Test
	public void soundQuestionSetsTheVolumeAndTheTitleMusic() throws Exception {
		Game.go(7);
		// Keys 54 then 53 choose no sound, giving volume 0 and no track; -5 at once keeps sound,
		// giving volume 100 and the menu track.
		Game.press(54);
		Game.press(53);
		assertEquals(0, GameScreen.volume);
		assertEquals(0, Game.screen());
		assertNull(Game.get(null, GameScreen.class, "activeTrack"));

		Game.go(7);
		Game.press(-5);
		assertEquals(100, GameScreen.volume);
		assertEquals(0, Game.screen());
		assertSame(Game.get(null, GameScreen2.class, "menuTrack"), Game.get(null, GameScreen.class, "activeTrack"));
	}

	@Test
	public void titleGoesToTheTrialMenuFirstAndToTheMainMenuOnceTheTrialWasTaken() throws Exception {
		Game.go(0);
		// Fourteen frames pass before key 50, which leads to screen 25 while the trial flag is
		// unset and to 2 once setFlagSlot sets it; the flag is cleared afterwards.
		for (int i = 0; i < 14; i++)
			Game.frame();
		Game.press(50);
		assertEquals(25, Game.screen());

		GameScreen.setFlagSlot((byte) 1, 2097);
		Game.go(0);
		Game.press(50);
		assertEquals(2, Game.screen());
		GameScreen.writePacked(0, 2097 >> 4, 0);
	}
}
