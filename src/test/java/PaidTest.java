/*
 * Runs with the full version bought through selectOption(1), the call OrderCanvas makes once a
 * message is sent, so each paid feature opens its own order. order() reads that order number, or 0
 * when no order page is open; the tests back out of each order with -7 and restore the values they
 * write.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The full version, paid by the test's own call of selectOption(1). */
public class PaidTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
		Game.run(() -> Game.engine.selectOption(1));
	}

	static int order() throws Exception {
		// Only while state is 1 does OrderCanvas.order belong to a shown order.
		return OrderCanvas.state == 1 ? (Integer) Game.get(Game.engine.orderCanvas, OrderCanvas.class, "order") : 0;
	}

	@Test
	public void theMainMenuStartPlaysTheIntro() throws Exception {
		assertEquals(1, GameScreen.readPacked(132, 1));
		Game.go(2);
		Game.press(53);
		assertEquals(36, Game.screen());
		assertEquals(0, order());
	}

	@Test
	public void bombWithNoneLeftOpensTheBombOrder() throws Exception {
		Game.play(0, 0);
		GameScene.bombs = 0;
		// With no bombs left, key 48 opens order 2 here, where PlayTest's trial opens none.
		Game.press(48);
		assertEquals(2, order());
		Game.press(-7);
		assertEquals(16, Game.screen());
	}

	@Test
	public void lockedCharactersOpenTheirUnlockOrders() throws Exception {
		GameScreen2.introDone = true;
		Game.go(23);
		Game.press(54);
		Game.press(53);
		assertEquals(4, order());
		Game.press(-7);
		assertEquals(23, Game.screen());
		Game.press(-3);
		Game.press(-6);
		assertEquals(3, order());
		Game.press(-7);
	}

	@Test
	public void pauseInvincibilityRowOpensTheCharactersOrder() throws Exception {
		for (int level = 0; level < 3; level++) {
			Game.play(0, level);
			Game.press(-6);
			Game.press(53);
			// Levels 0, 1 and 2 open orders 5, 6 and 7.
			assertEquals(5 + level, order());
			Game.press(-7);
			assertEquals(20, Game.screen());
		}
	}

	@Test
	public void outOfLifeEndsInGameOverWhereReviveOpensTheCharactersOrder() throws Exception {
		Game.play(0, 0);
		GameScene.life = 0;
		Game.frames(40, () -> Game.screen() == 19);
		assertTrue(Game.frame().contains("\u590d\u6d3b"));
		Game.press(53);
		assertEquals(8, order());
		// Calls selectOption(8) directly, as OrderCanvas does after a sent message; the next frame
		// resumes play with life 84.
		Game.run(() -> Game.engine.selectOption(8));
		Game.frame();
		assertEquals(16, Game.screen());
		assertEquals(84, GameScene.life);
		assertTrue(Game.scene().player.active);
		GameScreen.writePacked(0, 132, 8);

		Game.go(19);
		Game.press(-7);
		assertEquals(2, Game.screen());
	}

	@Test
	public void theFirstBossSavesTheScoreAndTheRightSoftKeyStartsTheNextStage() throws Exception {
		Game.play(0, 0);
		GameScreen2.stageScore = 300;
		Game.bossAhead(69635, 0);
		Game.frames(60, () -> Game.screen() == 22);
		// The saved best after the boss is at least the stage score and equals it.
		assertTrue(GameScreen.readPacked(2116, 0) >= 300);
		assertEquals(GameScreen2.stageScore, GameScreen.readPacked(2116, 0));
		assertTrue(Game.frame().contains("\u4e0b\u4e00\u5173"));
		Game.press(-7);
		assertEquals(1, GameScene.stage);
		assertEquals(16, Game.screen());
	}

	@Test
	public void theFourthBossLeadsThroughTheCreditsAndTheEndingToTheStory() throws Exception {
		Game.play(3, 0);
		Game.bossAhead(69642, 17);
		Game.frames(60, () -> Game.screen() == 37);
		Game.frames(40, () -> Game.screen() == 33);
		Game.press(53);
		assertEquals(23, Game.screen());

		// With both values at 132 set, screen 33 leads to 2 instead of 23; both are cleared
		// afterwards.
		GameScreen.writePacked(1, 132, 3);
		GameScreen.writePacked(1, 132, 4);
		Game.go(33);
		Game.press(53);
		assertEquals(2, Game.screen());
		GameScreen.writePacked(0, 132, 3);
		GameScreen.writePacked(0, 132, 4);
	}
}
