/*
 * Keys 50 and 53 on screen 2 open a link page whose back key must end the game; the loop then
 * waits up to 100 × 50 ms for Gamelet to stop being current.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void theExitRowEndsTheFrameLoopAndTheGame() throws Exception {
		Game.start();
		Game.go(2);
		Game.press(50);
		Game.press(53);
		assertEquals(17413, OrderCanvas.state);
		// 262 & 0xFF is link 6 and bit 256 is set, so back calls GameScreen.stop().
		assertEquals(262, Game.engine.orderCanvas.linkType);
		Game.press(-7);
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == Gamelet.instance; i++)
			Thread.sleep(50);
		assertNotSame(Gamelet.instance, MIDletBridge.getCurrentMIDlet());
	}
}
