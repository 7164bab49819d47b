/*
 * Opens orders and link pages from the menus and follows OrderCanvas.state and SmsSender.status;
 * the emulator delivers no message, so a confirmed order here ends on status 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Orders and links as the emulator answers them: no text message is delivered. */
public class OrderTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	@Test
	public void anOrderLeftUnpaidEndsOnTheFailurePageThenGoesBackAndCountsNothing() throws Exception {
		// Read first so the end can check it grew by exactly one.
		int left = GameScreen.readPacked(68, 0);
		Game.go(2);
		Game.press(53);
		assertEquals(1, OrderCanvas.state);
		String page = Game.frame();
		assertTrue(page.contains("\u5f00\u542f\u5b8c\u6574\u7248\n\u89e3\u9501\u5168\u90e8\u5173\u5361\n"));
		Game.press(-5);
		Game.frames(100, () -> SmsSender.status == 3);
		assertTrue(Game.frame().contains("\u53d1\u9001\u5931\u8d25"));
		assertEquals(1, OrderCanvas.state);
		// On the status 3 page any key calls selectLevel(order), which here leaves state 0 and
		// screen 25.
		Game.press(52);
		assertEquals(0, OrderCanvas.state);
		assertEquals(25, Game.screen());
		assertEquals(0, GameScreen.readPacked(132, 1));
		assertEquals(0, GameScreen.readPacked(4, 0));
		assertEquals(left + 1, GameScreen.readPacked(68, 0));
	}

	@Test
	public void backLeavesAnOrderAtOnce() throws Exception {
		Game.go(2);
		// -6 opens the order here, and back leaves it before any message starts, so status stays
		// 0.
		Game.press(-6);
		assertEquals(1, OrderCanvas.state);
		Game.press(-7);
		assertEquals(0, OrderCanvas.state);
		assertEquals(0, SmsSender.status);
		assertEquals(25, Game.screen());
	}

	@Test
	public void theGameZoneRowsOpenTheirLinkPageAndReturn() throws Exception {
		Game.go(2);
		for (int i = 0; i < 3; i++)
			Game.press(56);
		Game.press(53);
		assertEquals(17413, OrderCanvas.state);
		String page = Game.frame();
		assertTrue(page.contains("\u6e38\u620f\u4e13\u533a\nhttp://127.0.0.1:8080/\n"));
		Game.press(53);
		assertEquals(0, OrderCanvas.state);
		assertEquals(2, Game.screen());

		Game.go(25);
		for (int i = 0; i < 4; i++)
			Game.press(-2);
		Game.press(-5);
		assertEquals(17413, OrderCanvas.state);
		// 6 has no 256 bit, so back returns to screen 25 instead of ending the game.
		assertEquals(6, Game.engine.orderCanvas.linkType);
		Game.press(-7);
		assertEquals(0, OrderCanvas.state);
		assertEquals(25, Game.screen());
	}
}
