/*
 * Plays stage 0 and checks the scene by reflection, finding sprites by state number through
 * Game.count. Pickups, hits, shots and orbiters are tested by spawning a sprite on the player and
 * calling scene.update() directly, on screen 3 from quietPlay, which leaves the scene alone so
 * each call is the only update between asserts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	/** A sprite of this state launched from the player's position. */
	static BossSprite spawnOnPlayer(int state, int frame) throws Exception {
		BossSprite player = Game.scene().player;
		BossSprite sprite = Game.scene().spawnSprite(state, player.posX, player.posY, 1, 100, frame);
		// spawnSprite gets the position, but spawnX and spawnY are set apart so they match it as
		// well.
		Game.set(sprite, BossSprite.class, "spawnX", player.posX);
		Game.set(sprite, BossSprite.class, "spawnY", player.posY);
		return sprite;
	}

	/** Starts play, then rests on a screen that leaves the scene alone, for the test's own updates. */
	static void quietPlay() throws Exception {
		Game.play(0, 0);
		Game.go(3);
	}

	@Test
	public void playBoxesItsSpritesAndTheSpawnTableBringsEnemies() throws Exception {
		Game.play(0, 0);
		Game.run(() -> {
			BossSprite player = Game.scene().player;
			assertTrue(player.hasBox && player.hasHitbox);
			// The box is 24 wide from posX - 12, so centred on posX; the hitbox is 20 tall from
			// posY - 10.
			assertEquals(player.posX - 12, player.boxX);
			assertEquals(24, player.boxWidth);
			assertEquals(player.posY - 10, player.hitboxY);
			assertEquals(20, player.hitboxHeight);
		});
		Game.frames(60, () -> Game.count(69632) > 0);
	}

	@Test
	public void shotsKillAnEnemyThatDropsAPickup() throws Exception {
		Game.play(0, 0);
		BossSprite[] enemy = new BossSprite[1];
		// An enemy at x 90 on the player's row, in the path of the player's shots.
		Game.run(() -> enemy[0] = Game.scene().spawnSprite(69632, 90, Game.scene().player.posY, 1, 100, 40));
		Game.frames(30, () -> enemy[0].dead);
		Game.frames(5, () -> Game.count(131072) + Game.count(131074) > 0);
	}

	@Test
	public void pickupsAddScoreShotPowerOrbitersLifeAndEscorts() throws Exception {
		quietPlay();
		Game.run(() -> {
			GameScene scene = Game.scene();
			// 131072 adds 50 score; 131073 raises shot power from 2 to 3 and no further.
			GameScene.score = 0;
			spawnOnPlayer(131072, 22);
			scene.update();
			assertEquals(50, GameScene.score);

			GameScene.shotPower = 2;
			spawnOnPlayer(131073, 26);
			scene.update();
			assertEquals(3, GameScene.shotPower);
			spawnOnPlayer(131073, 26);
			scene.update();
			assertEquals(3, GameScene.shotPower);

			spawnOnPlayer(131074, 27);
			scene.update();
			scene.update();
			assertEquals(1, Game.count(8200));
			assertEquals(1, Game.count(8204));

			// 131075 adds 28 life, 56 to 84, and stops at 84.
			GameScene.life = 56;
			spawnOnPlayer(131075, 28);
			scene.update();
			assertEquals(84, GameScene.life);
			spawnOnPlayer(131075, 28);
			scene.update();
			assertEquals(84, GameScene.life);

			spawnOnPlayer(131076, 29);
			scene.update();
			scene.update();
			assertEquals(1, Game.count(8201));
			assertEquals(1, Game.count(8202));
			assertEquals(1, Game.count(8203));
		});
	}

	@Test
	public void enemyBodiesAndShotsCostLifeOncePerBlink() throws Exception {
		quietPlay();
		Game.run(() -> {
			GameScene scene = Game.scene();
			// A hit leaves 56 and sets player.hit; while it is set another body costs nothing, and
			// once cleared the next takes 28 more, to 28.
			spawnOnPlayer(73728, 30);
			scene.update();
			assertEquals(56, GameScene.life);
			assertTrue(scene.player.hit);
			spawnOnPlayer(69632, 40);
			scene.update();
			assertEquals(56, GameScene.life);

			scene.player.hit = false;
			spawnOnPlayer(69632, 40);
			scene.update();
			assertEquals(28, GameScene.life);
		});
	}

	@Test
	public void fanShotsAtNinetyDegreesFlyStraightLeft() throws Exception {
		quietPlay();
		Game.run(() -> {
			GameScene scene = Game.scene();
			BossSprite shot = scene.spawnSprite(73735, 150, 60, -1, 100, 34);
			Game.set(shot, BossSprite.class, "angle", 90);
			Game.set(shot, BossSprite.class, "speed", 6);
			scene.update();
			scene.update();
			// At 90 degrees and speed 6 each update moves 6 left: 150, 144, 138, with y kept at
			// 60.
			assertEquals(138, shot.posX);
			assertEquals(60, shot.posY);
		});
	}

	@Test
	public void orbitersCircleThePlayerOnARingOfTwelve() throws Exception {
		quietPlay();
		Game.run(() -> {
			GameScene scene = Game.scene();
			GameScene.rngState = 10;
			scene.update();
			// One update wraps rngState from 10 to 0 with output 6; with orbitersOut 1 the next
			// update puts the orbiter at player x - 8, y + 16 and moves rngState to 2.
			assertEquals(0, GameScene.rngState);
			assertEquals(6, GameScene.rngOutput);

			GameScene.orbitersOut = 1;
			BossSprite orbiter = spawnOnPlayer(8200, 78);
			scene.update();
			assertEquals(scene.player.posX - 8, orbiter.posX);
			assertEquals(scene.player.posY + 16, orbiter.posY);
			assertEquals(2, GameScene.rngState);
		});
	}

	@Test
	public void specialAttackNeedsTwentyEnergyAndSpendsIt() throws Exception {
		Game.play(0, 0);
		GameScene.energy = 10;
		// Energy 10 is under the 20 needed, so no attack; from 60 one attack leaves 40.
		Game.press(53);
		assertFalse(Game.scene().player.knockback);
		GameScene.energy = 60;
		Game.press(-5);
		Game.frames(10, () -> Game.count(8196) > 0);
		assertEquals(40, GameScene.energy);
	}

	@Test
	public void bombSpendsOneOnTheFormationAndWithNoneLeftOrdersNothingInTheTrial() throws Exception {
		Game.play(0, 0);
		// One bomb leaves 2, its formation is 10 sprites of state 8197, and -7 then leaves 1; with
		// none left the trial opens no order.
		Game.press(48);
		assertEquals(2, GameScene.bombs);
		Game.frames(3, () -> Game.count(8197) == 10);
		Game.press(-7);
		assertEquals(1, GameScene.bombs);
		GameScene.bombs = 0;
		Game.press(48);
		assertEquals(0, OrderCanvas.state);
		assertEquals(16, Game.screen());
	}

	@Test
	public void pauseContinuesAndExitsToTheMainMenu() throws Exception {
		Game.play(0, 0);
		Game.press(-6);
		assertEquals(20, Game.screen());
		Game.press(56);
		Game.press(53);
		assertEquals(16, Game.screen());
		Game.press(-6);
		Game.press(50);
		Game.press(-5);
		assertEquals(2, Game.screen());
	}

	@Test
	public void theTrialEndsOnTheFullVersionOrderWhenLifeRunsOut() throws Exception {
		Game.play(0, 0);
		GameScene.life = 0;
		// Life 0 in the trial opens the order page whose text OrderTest also checks, and back
		// leaves it for screen 25.
		Game.frames(2, () -> OrderCanvas.state == 1);
		assertTrue(Game.frame().contains("\u5f00\u542f\u5b8c\u6574\u7248"));
		Game.press(-7);
		assertEquals(25, Game.screen());
	}

	@Test
	public void theTrialEndsOnTheFullVersionOrderWhenTheFirstBossFalls() throws Exception {
		Game.play(0, 0);
		Game.bossAhead(69635, 0);
		// The first boss falling in the trial opens an order while life is still above 0.
		Game.frames(60, () -> OrderCanvas.state == 1);
		assertTrue(GameScene.life > 0);
		Game.press(-7);
	}
}
