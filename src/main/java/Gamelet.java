import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. startApp creates the GameScreen once, makes it current and runs its frame loop on
 * its own thread; the loop calls notifyDestroyed when GameScreen.stop() ends it.
 */
public final class Gamelet extends MIDlet {

	static Gamelet instance;
	private GameScreen screen;

	public Gamelet() {
		instance = this;
	}

	protected final void startApp() {
		// startApp runs again after every resume from pause, so this guard keeps a second screen
		// and frame loop from starting.
		if (screen != null)
			return;
		screen = new GameScreen();
		Display.getDisplay(this).setCurrent(screen);
		new Thread(screen).start();
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
		GameScreen.stop();
	}
}
