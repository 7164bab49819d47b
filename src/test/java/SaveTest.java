/*
 * Saves progress, then zeroes the values in memory and reloads through initGame and
 * loadMenuScreens, as a restart would, to show the purchase, trial flag and best score come back
 * from the record store.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class SaveTest {

	static void bossDown(int score) throws Exception {
		Game.play(0, 0);
		GameScreen2.stageScore = score;
		Game.bossAhead(69635, 0);
		Game.frames(60, () -> Game.screen() == 22);
	}

	@Test
	public void purchasesTheTrialFlagAndBestScoresSurviveARestart() throws Exception {
		Game.start();
		Game.go(25);
		Game.press(53);
		Game.press(53);
		Game.run(() -> Game.engine.selectOption(1));
		bossDown(500);
		int best = GameScreen.readPacked(2116, 0);

		// A restart: memory forgets, the game loads its data again.
		Game.run(() -> {
			GameScreen.writePacked(0, 132, 1);
			GameScreen.writePacked(0, 2097 >> 4, 0);
			GameScreen.writePacked(0, 2116, 0);
			Arrays.fill(GameScreen2.slotIds, 0);
			Game.engine.initGame();
			Game.engine.loadMenuScreens();
		});
		assertEquals(1, GameScreen.readPacked(132, 1));
		assertEquals(1, GameScreen.getStatusByte(2097));
		assertEquals(best, GameScreen.readPacked(2116, 0));

		bossDown(100);
		// A lower score of 100 leaves the saved best unchanged.
		assertEquals(best, GameScreen.readPacked(2116, 0));
	}
}
