import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's Headless emulator, as Gamelet joins it, and drives its frames
 * on the emulator's event thread, where its own frames are painted too.
 */
final class Game {

	static GameScreen screen;
	static GameScreen2 engine;
	// The screen the start reached before the tests took over.
	static int firstScreen;

	/** Records the strings a frame draws. */
	static final class Recorder extends Graphics {
		/**
		 * Each string ends in a newline, so a test can match a title and the line after it as one
		 * piece of text.
		 */
		final StringBuffer text = new StringBuffer();

		public void drawString(String s, int x, int y, int anchor) {
			text.append(s).append('\n');
		}

		/**
		 * Clip, color, font and images are ignored, so a frame paints without a real screen and
		 * only its strings count.
		 */
		public void setClip(int x, int y, int width, int height) {
		}

		public void setColor(int color) {
		}

		public void setFont(Font font) {
		}

		public void fillRect(int x, int y, int width, int height) {
		}

		public void drawRect(int x, int y, int width, int height) {
		}

		public void drawLine(int x1, int y1, int x2, int y2) {
		}

		public void drawImage(Image image, int x, int y, int anchor) {
		}

		public void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x,
				int y, int anchor) {
		}
	}

	interface Step {
		void run() throws Exception;
	}

	interface Check {
		boolean holds() throws Exception;
	}

	static void start() throws Exception {
		// A 208 by 208 screen; records are kept in memory by the emulator.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "208", "208",
				"Gamelet" });
		// Waits up to twenty seconds for loading to reach screen 7; firstScreen keeps whatever was
		// reached, so a slow start fails in StartTest.
		long end = System.currentTimeMillis() + 20000;
		while (screen() != 7 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		firstScreen = screen();
		screen = (GameScreen) Display.getDisplay(Gamelet.instance).getCurrent();
		engine = (GameScreen2) get(screen, GameScreen.class, "engine");
	}

	/** Runs the step on the emulator's event thread and waits for it. */
	static void run(Step step) throws Exception {
		// The step's Throwable is carried back to the test thread; Errors such as failed
		// assertions are rethrown as they are.
		Throwable[] failure = new Throwable[1];
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(Gamelet.instance).callSerially(() -> {
			try {
				step.run();
			} catch (Throwable e) {
				failure[0] = e;
			}
			done.countDown();
		});
		// After ten seconds the wait gives up, and a step still running then reports no failure.
		done.await(10, TimeUnit.SECONDS);
		if (failure[0] instanceof Error)
			throw (Error) failure[0];
		if (failure[0] != null)
			throw (Exception) failure[0];
	}

	/** One frame of the game; returns the strings it drew. */
	static String frame() throws Exception {
		Recorder recorder = new Recorder();
		// Painting on the event thread keeps this frame from overlapping the game's own frames.
		run(() -> screen.paint(recorder));
		return recorder.text.toString();
	}

	/** Plays frames until the check holds, at most max of them. */
	static void frames(int max, Check check) throws Exception {
		// The check runs before each frame, so one that already holds plays none; it fails only
		// after max frames.
		for (int i = 0; !check.holds(); i++) {
			if (i == max)
				throw new AssertionError("not reached in " + max + " frames");
			frame();
		}
	}

	/** Presses and releases the key, then plays the frame that reads it and the next one. */
	static String press(int key) throws Exception {
		run(() -> {
			screen.keyPressed(key);
			screen.keyReleased(key);
		});
		// The first frame reads the key, the second lets the screen it opened draw once; only the
		// first frame's strings are returned.
		String text = frame();
		frame();
		return text;
	}

	static void go(int next) throws Exception {
		// One frame lets the new screen take over before the test goes on.
		run(() -> GameScreen2.setNextScreen(next));
		frame();
	}

	/** Starts play on the stage and level as the character select does. */
	static void play(int stage, int level) throws Exception {
		run(() -> {
			GameScene.stage = stage;
			GameScene.level = level;
			scene().resetGame();
		});
		go(16);
	}

	/** A boss of this state with 100 health just ahead of the player, whose shots bring it down. */
	static void bossAhead(int state, int frame) throws Exception {
		run(() -> scene().spawnSprite(state, 40, scene().player.posY, 1, 100, frame));
	}

	static int screen() throws Exception {
		// A static field, so it is read with no owner.
		return (Integer) get(null, GameScreen2.class, "currentScreen");
	}

	static GameScene scene() throws Exception {
		return (GameScene) get(engine, GameScreen2.class, "scene");
	}

	static int state(BossSprite sprite) throws Exception {
		return (Integer) get(sprite, BossSprite.class, "state");
	}

	/** The active sprites with this state. */
	static int count(int state) throws Exception {
		int n = 0;
		for (BossSprite sprite : scene().sprites)
			if (sprite.active && state(sprite) == state)
				n++;
		return n;
	}

	/**
	 * type is the class that declares the field, which may be private.
	 */
	static Object get(Object owner, Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void set(Object owner, Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}
}
