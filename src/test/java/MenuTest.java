/*
 * Drives the menu screens one key at a time through Game.press, which plays the frame that reads
 * the key and the next, and checks the screen number, drawn text and stored values each screen
 * leaves. Tests that change saved or static values put them back at the end, since Game.start runs
 * once and every test in the class shares the emulator and its record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	@Test
	public void trialShowsItsNoticeSavesItsFlagAndFliesToTheStory() throws Exception {
		Game.go(25);
		Game.press(-6);
		assertEquals(32, Game.screen());
		assertTrue(Game.frame().contains("\u672c\u6e38\u620f\u63d0\u4f9b\u4e00\u5c40\u7b80\u5355\u8bd5"));

		Game.press(53);
		assertEquals(36, Game.screen());
		// The flag is read after loadData, so it must have been saved on the way to screen 36.
		GameScreen.loadData();
		assertEquals(1, GameScreen.getStatusByte(2097));
		Game.frames(100, () -> Game.screen() == 23);
		// Clears the flag again (2097 >> 4 is 131) and saves, so the title leads to the trial menu
		// as before.
		GameScreen.writePacked(0, 2097 >> 4, 0);
		GameScreen.saveData();
	}

	@Test
	public void helpTurnsPagesOfNineLinesAndReturnsToItsOpener() throws Exception {
		Game.go(2);
		Game.press(56);
		Game.press(53);
		assertEquals(4, Game.screen());
		String page = Game.frame();
		assertTrue(page.startsWith("\u3010\u64cd\u4f5c\u8bf4\u660e\u3011\n"));
		assertTrue(page.contains("\u5de6\u8f6f\u952e:\u6682\u505c\u83dc\u5355\n- 1/3 -\n"));
		assertTrue(Game.press(54).contains("\u3010\u9053\u5177\u8bf4\u660e\u3011"));
		page = Game.press(54);
		assertTrue(page.startsWith("\u3010\u65f6\u95f4\u3011\n"));
		assertTrue(page.contains("\u6253\u5012\u5173\u5e95 BOSS \u8fc7\u5173\n- 3/3 -\n"));
		// Turning past the last page keeps page 3; there is no wrap.
		assertTrue(Game.press(54).contains("- 3/3 -"));
		assertTrue(Game.press(52).contains("- 2/3 -"));
		Game.press(-7);
		assertEquals(2, Game.screen());

		// Help opened from screen 20 returns to 20 on back, not to the main menu.
		Game.go(20);
		Game.press(56);
		Game.press(56);
		Game.press(-5);
		assertTrue(Game.frame().contains("- 1/3 -"));
		Game.press(-7);
		assertEquals(20, Game.screen());
	}

	@Test
	public void settingsMoveTheVolumeBySteppingTwentyWithinZeroToHundred() throws Exception {
		Game.go(2);
		Game.press(56);
		Game.press(56);
		Game.press(53);
		assertEquals(8, Game.screen());
		GameScreen.volume = 100;
		// From 100: 54 cannot go above 100, -3 gives 80, five 52 presses give 60, 40, 20, 0 and
		// stay at 0, then -4 and 54 give 20 and 40.
		Game.press(54);
		assertEquals(100, GameScreen.volume);
		Game.press(-3);
		assertEquals(80, GameScreen.volume);
		for (int i = 0; i < 5; i++)
			Game.press(52);
		assertEquals(0, GameScreen.volume);
		Game.press(-4);
		Game.press(54);
		assertEquals(40, GameScreen.volume);
		Game.press(-6);
		assertEquals(2, Game.screen());
		GameScreen.volume = 100;
	}

	@Test
	public void storySkipsToTheCharacterSelectWhereOnlyTheFirstPlaysInTheTrial() throws Exception {
		GameScreen2.introDone = false;
		GameScreen2.creditY = 208;
		Game.go(23);
		assertTrue(Game.frame().contains("\u5728\u4e00\u4e2a\u98ce\u548c\u65e5\u4e3d"));
		Game.press(-7);
		assertTrue(GameScreen2.introDone);

		Game.press(54);
		Game.press(53);
		Game.press(-4);
		Game.press(-5);
		assertEquals(23, Game.screen());
		assertEquals(0, OrderCanvas.state);
		Game.press(52);
		Game.press(52);
		Game.press(53);
		assertEquals(16, Game.screen());
		assertEquals(0, GameScene.level);
		assertFalse(Game.scene().player.dead);
	}
}
