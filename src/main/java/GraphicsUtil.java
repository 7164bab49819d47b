import javax.microedition.lcdui.Image;

public final class GraphicsUtil {

	/**
	 * value + step, wrapped into 0..max. For example, (10, 2, 11) gives 0.
	 */
	public static int adjustIndex(int value, int step, int max) {
		// Only a non-negative sum wraps; Java's remainder keeps the sign, so (0, -1, 11) gives -1,
		// not 11.
		return (value + step) % (max + 1);
	}

	/**
	 * The image count times, the n-th at x + n * step, y.
	 */
	public static void drawRepeated(Image image, int count, int x, int y, int step, int transform, int anchor) {
		for (int n = 0; n < count; n++)
			GameScreen.graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform,
					x + n * step, y, anchor);
	}

	/**
	 * The border of a width x height box at x, y: the corner image at each corner, turned to face
	 * it.
	 */
	public static void drawFrame(Image image, int x, int y, int width, int height) {
		// 20 is Graphics.TOP | Graphics.LEFT, so x, y is the frame's top-left corner.
		GameScreen.graphics.drawImage(image, x, y, 20);
		GameScreen.drawImageFlipped(image, x + width, y, width);
		GameScreen.drawImageMirrored(image, x, y + height, width);
		GameScreen.drawImageRotated180(image, x + width - image.getWidth(), y + height - image.getHeight(), width);
	}
}
