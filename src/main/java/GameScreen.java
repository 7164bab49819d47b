/*
 * Runs a full-screen game canvas: run() calls repaint() about every 70 ms until stop() sets a
 * flag, then ends the midlet. paint() first shows a logo for about 20 frames while GameScreen2
 * loads, then each frame updates the engine, resumes music stopped on hide, records and clears key
 * state, and lets the engine draw. Key callbacks write static key fields that paint() reads and
 * clears. Static helpers share the current Graphics, a random source, sine and arctangent tables
 * read from a stream, the MIDI player state, and a 252-byte save buffer stored in a record store.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// =============================================================
// 客户端主类：负责渲染、输入、菜单流程
// =============================================================
public final class GameScreen extends FullCanvas implements Runnable {

	public GameScreen() {
		engine = new GameScreen2(this);
		prevKey = KEY_NONE;
		pressedKey = KEY_NONE;
		releasedKey = KEY_NONE;
		currentKey = KEY_NONE;
		idleFrames = 0;
		stopRequested = false;
		random = new Random(System.currentTimeMillis());
	}

	public static void stop() {
		stopRequested = true;
	}

	public final synchronized void run() {
		try {
			while (!stopRequested) {
				// repaint() only queues a paint, so the yield loop is what spaces frames at least
				// frameDelay apart.
				long l = System.currentTimeMillis() + frameDelay;
				repaint();
				while (l > System.currentTimeMillis())
					Thread.yield();
			}
		} catch (Exception exception) {
		}
		// Reached after stop() or after any exception in the loop, so either one closes the
		// midlet.
		Gamelet.instance.notifyDestroyed();
	}

	protected final void showNotify() {
	}

	protected final void hideNotify() {
		// stopTrack() clears the active player, so it is saved and put back. paint() restarts
		// it through playTrack() while hidden is still true.
		hidden = true;
		if (hasActiveTrack) {
			MidiPlayer track = activeTrack;
			stopTrack();
			activeTrack = track;
			hasActiveTrack = true;
		}
	}

	protected final void keyPressed(int i) {
		currentKey = i;
		pressedKey = i;
		idleFrames = 0;
	}

	protected final void keyReleased(int i) {
		releasedKey = i;
	}

	public final void paint(Graphics graphics) {
		graphics.setClip(0, 0, 208, 208);
		GameScreen.graphics = graphics;
		GameScreen.graphics.setFont(font);
		if (stage < 0) {
			engine.update();
			// This resumes the player that was stopped in hideNotify(). hidden stays true until
			// playTrack() succeeds.
			if (volume != 0 && activeTrack != null && hasActiveTrack && hidden)
				playTrack(activeTrack);
			// The key pressed since the last frame becomes prevKey for one frame only. pressedKey
			// stays set until a release is seen, and is cleared after that frame.
			prevKey = currentKey;
			currentKey = KEY_NONE;
			engine.paint(graphics);
			idleFrames++;
			if (releasedKey != KEY_NONE) {
				releasedKey = KEY_NONE;
				pressedKey = KEY_NONE;
				return;
			}
		} else {
			try {
				if (logoImage == null) {
					ImageBank bank = new ImageBank('l', 0, 0);
					logoImage = bank.nextImage();
					bank.close();
				}
				fillScreen(0xffffff);
				graphics.drawImage(logoImage, 104, 104, 3);
				// subState goes up once per logo frame, so engine setup runs on the one frame
				// where it equals 1, after a logo frame has been drawn if it starts at 0.
				if (GameScreen2.subState == 1) {
					engine.initGame();
					engine.loadMenuScreens();
				}
				// After frame 20 the logo is released and stage goes negative, so later paints
				// take the game branch.
				if (++GameScreen2.subState > 20) {
					GameScreen2.setNextScreen(7);
					logoImage = null;
					stage = -100;
				}
			} catch (Exception exception) {
			}
			currentKey = KEY_NONE;
		}
	}

	public static void fillScreen(int i) {
		graphics.setColor(i);
		graphics.fillRect(0, 0, 208, 208);
	}

	/**
	 * Shows the width-by-height window at (srcX, srcY) of the image at (x, y). For example,
	 * srcX=16 draws the image at x-16, so its column 16 lands on x. Anchor 20 is TOP|LEFT, and the
	 * clip is set back to the full 208x208 screen.
	 */
	public static void drawImageClipped(Image image, int x, int y, int srcX, int srcY, int width,
	                                    int height) {
		graphics.setClip(x, y, width, height);
		graphics.drawImage(image, x - srcX, y - srcY, 20);
		graphics.setClip(0, 0, 208, 208);
	}

	/**
	 * Transform 3 is TRANS_ROT180, anchored TOP|LEFT (20).
	 */
	public static void drawImageRotated180(Image image, int x, int y, int w) {
		graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 3, x, y, 20);
	}

	/**
	 * Transform 2 is TRANS_MIRROR, anchored BOTTOM|LEFT (36).
	 */
	public static void drawImageMirrored(Image image, int x, int y, int w) {
		graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2, x, y, 36);
	}

	/**
	 * Transform 1 is TRANS_MIRROR_ROT180, a vertical flip, anchored TOP|RIGHT (24).
	 */
	public static void drawImageFlipped(Image image, int x, int y, int w) {
		graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 1, x, y, 24);
	}

	public static void playTrack(MidiPlayer track) {
		// A volume of 0 disables all player changes.
		if (volume == 0)
			return;
		// The current track is always stopped first. A new track becomes active only if prepare()
		// succeeds, so a failure leaves no active track.
		stopTrack();
		if (track == null)
			return;
		try {
			if (track.prepare()) {
				track.startLoop();
				activeTrack = track;
				hasActiveTrack = true;
				hidden = false;
			}
		} catch (Exception exception) {
		}
	}

	public static void stopTrack() {
		if (activeTrack != null) {
			try {
				activeTrack.stopPlayback();
			} catch (Exception exception) {
			}
			activeTrack = null;
		}
		hasActiveTrack = false;
	}

	public static int randomRange(int min, int max) {
		int val = Math.abs(random.nextInt());
		// Example: min=1, max=6 gives val % 6 + 1, which is in 1..6.
		return val % (max - min + 1) + min;
	}

	public static int nextRandom() {
		return Math.abs(random.nextInt());
	}

	public static void loadTables(DataInputStream datainputstream) {
		try {
			// The stream holds 91 sine entries for 0..90 degrees, then 90 arctangent entries, all
			// as unsigned shorts. Any read failure is rethrown unchecked.
			sinTable = new int[91];
			atanTable = new int[91];
			for (int i = 0; i < 91; i++)
				sinTable[i] = datainputstream.readUnsignedShort();

			for (int j = 0; j < 90; j++)
				atanTable[j] = datainputstream.readUnsignedShort();

			atanTable[90] = (1 << 31) - 1;
		} catch (Throwable thrown) {
			throw GameScreen.<RuntimeException>rethrowUnchecked(thrown);
		}
	}

	/**
	 * Example: -30 becomes 330 and 725 becomes 5.
	 */
	public static int normalizeAngle(int i) {
		while (i < 0)
			i += 360;
		return i % 360;
	}

	/**
	 * Expects 0..359. The quadrant is i/90, and each case mirrors into the 0..90 table; for
	 * example, 200 gives -sinTable[20]. Inputs of 360 or more fall to the default and return 0.
	 */
	public static int sinLookup(int i) {
		switch (i / 90) {
			default:
				break;
			case 0:
				return sinTable[i];
			case 1:
				return -sinTable[180 - i];
			case 2:
				return -sinTable[i - 180];
			case 3:
				return sinTable[360 - i];
		}
		return 0;
	}

	/**
	 * Uses the same quadrant split as sinLookup, reading sinTable at a matching offset. Inputs of
	 * 360 or more return 0.
	 */
	public static int cosLookup(int i) {
		switch (i / 90) {
			default:
				break;
			case 0:
				return sinTable[90 - i];
			case 1:
				return sinTable[i - 90];
			case 2:
				return -sinTable[270 - i];
			case 3:
				return -sinTable[i - 270];
		}
		return 0;
	}

	public static int atan2Angle(int x, int y) {
		if (x == 0) {
			if (y >= 0)
				return 90;
			else
				return 270;
		}
		// The slope |y/x| is scaled by 1024 before it is compared with atanTable. The first entry
		// at least this large gives the angle inside the quadrant, and the signs of x and y choose
		// the quadrant. For example, x=-5, y=5 gives 1024 and returns 180-i.
		int val = Math.abs((y << 10) / x);
		for (int i = 0; i < 90; i++) {
			if (val <= atanTable[i]) {
				if (y >= 0) {
					if (x > 0)
						return i;
					else
						return 180 - i;
				}
				if (x > 0)
					return 360 - i;
				else
					return i + 180;
			}
		}

		// No table entry reached the slope, so the angle is treated as vertical.
		if (y >= 0)
			return 90;
		else
			return 270;
	}

	/**
	 * Example with j=5 and i=4: flag true wraps to 0, flag false stays at 4.
	 */
	public static int nextWrap(int i, int j, boolean flag) {
		i++;
		if (i >= j)
			i = ((!flag) ? j - 1 : 0);
		return i;
	}

	public static int prevWrap(int i, int j, boolean flag) {
		i--;
		if (i < 0)
			i = ((!flag) ? 0 : j - 1);
		return i;
	}

	public static void saveData() {
		RecordStore recordstore = null;
		try {
			recordstore = RecordStore.openRecordStore("game_v5", true);
			if (recordstore == null)
				return;
			// Overwrites record 1 with the whole buffer, so loadData must have created that record
			// first. Failures are ignored, and the store is always closed.
			recordstore.setRecord(1, recordData, 0, recordData.length);
		} catch (Exception exception) {
			return;
		} finally {
			try {
				if (recordstore != null)
					recordstore.closeRecordStore();
			} catch (Exception closing) {
			}
		}
	}

	public static void loadData() {
		RecordStore recordstore = null;
		try {
			recordstore = RecordStore.openRecordStore("game_v5", true);
			if (recordstore == null)
				return;
			// On an empty store a zeroed 252-byte buffer is added, and it becomes record 1 because
			// record IDs start at 1. If opening fails, recordData keeps its earlier value.
			if (recordstore.getNumRecords() == 0) {
				recordData = new byte[0xfc];
				recordstore.addRecord(recordData, 0, recordData.length);
			} else {
				recordData = recordstore.getRecord(1);
			}
		} catch (Exception exception) {
			return;
		} finally {
			try {
				if (recordstore != null)
					recordstore.closeRecordStore();
			} catch (Exception closing) {
			}
		}
	}

	public static byte getStatusByte(int i) {
		// Always reads the fixed offset 131.
		return recordData[131];
	}

	// key: low 4 bits = byte width, remaining bits = base offset
	public static int readPacked(int key, int index) {
		int value = 0;
		int size = key & 0xf;
		int base = key >> 4;
		// Bytes are read little-endian. Example: key 0x52 means size 2 and base 5, so index 3
		// starts at 11 and the value is b[11] | b[12]<<8. Reads stop at 252.
		int start = base + index * size;
		if (start >= 0xfc)
			return 0;
		int pos = start;
		for (int n = 0; pos < 0xfc && n < size; n++,
				pos++)
			value |= (0xff & recordData[pos]) << (n << 3);

		return value;
	}

	public static void setFlagSlot(byte byte0, int i) {
		// Sets the byte at i>>4 to 1, if that byte is inside the buffer.
		int j = i >> 4;
		if (j < 0xfc)
			recordData[j] = 1;
	}

	public static void writePacked(int value, int key, int index) {
		int size = key & 0xf;
		int base = key >> 4;
		int start = base + index * size;
		if (start >= 0xfc)
			return;
		int pos = start;
		for (int n = 0; pos < 0xfc && n < size; n++,
				pos++) {
			// Writes in the same layout readPacked reads: low byte first, one byte per step.
			recordData[pos] = (byte) (0xff & value);
			value >>= 8;
		}

	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown unchanged. The return type
		// lets a caller write throw in front of the call.
		throw (T) thrown;
	}

	private static Font font = Font.getFont(0, 0, 8);
    public static int prevKey;
    public static int pressedKey;
    private static int releasedKey;
    public static int idleFrames;
    private static int currentKey;
    private GameScreen2 engine;
    private static boolean stopRequested;
    /**
     * Starts at 0 for the logo phase; paint() sets it to -100 for the game phase.
     */
    private int stage = 0;
    // 实际图形上下文
    public static Graphics graphics;

    private Image logoImage;
    private static MidiPlayer activeTrack;
    private static boolean hasActiveTrack;
    /**
     * Set by hideNotify(), and cleared only when playTrack() succeeds.
     */
    private static boolean hidden;
    /**
     * A volume of 0 stops playTrack() from doing anything.
     */
    static int volume = 100;
    private static Random random;
    // sin查表
    private static int[] sinTable;
    // atan查表
    private static int[] atanTable;
    private static byte[] recordData;
    /**
     * A key code meaning no key.
     */
    static final int KEY_NONE = 0x0fffffff;
    /**
     * Minimum frame period in milliseconds.
     */
    private static final int frameDelay = 70;
}
