import java.lang.reflect.Field;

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
		final StringBuffer text = new StringBuffer();

		public void drawString(String s, int x, int y, int anchor) {
			text.append(s).append('\n');
		}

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

	static void start() throws Exception {
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "208", "208",
				"Gamelet" });
		long end = System.currentTimeMillis() + 20000;
		while (screen() != 7 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		firstScreen = screen();
		screen = (GameScreen) Display.getDisplay(Gamelet.instance).getCurrent();
		engine = (GameScreen2) get(screen, GameScreen.class, "engine");
	}

	/** Runs the step on the emulator's event thread and waits for it. */
	static void run(final Step step) throws Exception {
		final Exception[] failure = new Exception[1];
		final boolean[] done = new boolean[1];
		Display.getDisplay(Gamelet.instance).callSerially(new Runnable() {
			public void run() {
				try {
					step.run();
				} catch (Exception e) {
					failure[0] = e;
				}
				synchronized (done) {
					done[0] = true;
					done.notifyAll();
				}
			}
		});
		synchronized (done) {
			while (!done[0])
				done.wait(10000);
		}
		if (failure[0] != null)
			throw failure[0];
	}

	/** One frame of the game; returns the strings it drew. */
	static String frame() throws Exception {
		final Recorder recorder = new Recorder();
		run(new Step() {
			public void run() {
				screen.paint(recorder);
			}
		});
		return recorder.text.toString();
	}

	/** Presses and releases the key, then plays the frame that reads it and the next one. */
	static String press(final int key) throws Exception {
		run(new Step() {
			public void run() {
				screen.keyPressed(key);
				screen.keyReleased(key);
			}
		});
		String text = frame();
		frame();
		return text;
	}

	static void go(final int next) throws Exception {
		run(new Step() {
			public void run() {
				GameScreen2.setNextScreen(next);
			}
		});
		frame();
	}

	static int screen() throws Exception {
		return ((Integer) get(null, GameScreen2.class, "currentScreen")).intValue();
	}

	static GameScene scene() throws Exception {
		return (GameScene) get(engine, GameScreen2.class, "hud");
	}

	static Object get(Object owner, Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
