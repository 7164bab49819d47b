import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The order and link pages. While state is positive GameScreen2.paint hands it the whole frame.
 * enter(n) shows order n, whose confirm sends its text message; state 17413 shows the link
 * linkType & 0xFF, and with 256 set in linkType either key then ends the game.
 */
public final class OrderCanvas {

	static int state;
	int linkType;
	private GameScreen2 screen;
	private int order;
	private TextTable[] orderText;
	private String[] orderAddress;
	private String[] orderContent;
	private String[] linkTitle = new String[256];
	private String[] linkAddress = new String[256];

	public OrderCanvas(GameScreen2 screen) {
		this.screen = screen;
	}

	/**
	 * The bank's next stream: a byte count of orders, each its text lines, SMS address and SMS
	 * content; then a byte count of links, each its number, title and address.
	 */
	final void loadData(ImageBank bank) throws IOException {
		DataInputStream datainputstream = bank.nextStream();
		int count = datainputstream.readUnsignedByte();
		// Order numbers start at 1, so each array gets count + 1 slots and slot 0 stays null.
		orderText = new TextTable[count + 1];
		orderAddress = new String[count + 1];
		orderContent = new String[count + 1];
		for (int n = 1; n <= count; n++) {
			orderText[n] = new TextTable(datainputstream);
			orderAddress[n] = datainputstream.readUTF();
			orderContent[n] = datainputstream.readUTF();
		}
		count = datainputstream.readUnsignedByte();
		for (int i = 0; i < count; i++) {
			// Links are kept by their own number, an unsigned byte of 0 to 255, so the 256-slot
			// arrays hold any of them; a repeated number overwrites the earlier entry.
			int link = datainputstream.readUnsignedByte();
			linkTitle[link] = datainputstream.readUTF();
			linkAddress[link] = datainputstream.readUTF();
		}
	}

	static void setState(int i) {
		state = i;
	}

	final void enter(int n, boolean flagA, boolean flagB) {
		order = n;
		// Clearing the status opens a new order on its confirm page instead of the last order's
		// result.
		SmsSender.status = 0;
		state = 1;
	}

	final void draw(Graphics g) {
		int key = GameScreen.prevKey;
		// 53 is Canvas.KEY_NUM5.
		boolean confirm = key == -6 || key == -5 || key == 53;
		GameScreen.fillScreen(0);
		g.setColor(0xffffff);
		if (state == 17413) {
			// Only the low byte picks the link; 0x100 marks the page that ends the game. For
			// example, 262 is link 6 with 256 set.
			int link = linkType & 0xff;
			g.drawString(linkTitle[link], 104, 70, 17);
			g.drawString(linkAddress[link], 104, 100, 17);
			GameScreen2.drawLeftLabel("\u786e\u5b9a", 0xffffff);
			GameScreen2.drawRightLabel("\u8fd4\u56de", 0xffffff);
			if (confirm)
				try {
					// A failed platformRequest is ignored, so the same key still closes the page
					// below.
					Gamelet.instance.platformRequest(linkAddress[link]);
				} catch (Exception exception) {
				}
			// The exit page ends the game on either key; the others return to the menu.
			if (confirm || key == -7)
				if ((linkType & 0x100) != 0)
					GameScreen.stop();
				else
					setState(0);
			return;
		}
		// The sending thread changes status, so each frame draws the page for its current value.
		switch (SmsSender.status) {
			case 0:
				for (int i = 0; i < orderText[order].lineCount; i++)
					g.drawString(orderText[order].getLine(i), 104, 40 + i * 18, 17);
				GameScreen2.drawLeftLabel("\u786e\u5b9a", 0xffffff);
				GameScreen2.drawRightLabel("\u8fd4\u56de", 0xffffff);
				// send sets status to 1 before its thread starts, so the next frame shows the
				// sending page and reads no key.
				if (confirm)
					SmsSender.send(orderAddress[order], orderContent[order]);
				else if (key == -7)
					screen.selectLevel(order);
				return;

			case 1:
				g.drawString("\u77ed\u4fe1\u53d1\u9001\u4e2d...", 104, 95, 17);
				return;

			case 2:
				// The message went out: the option is granted and the page closes in this same
				// frame, without a key.
				screen.selectOption(order);
				setState(0);
				return;

			case 3:
				// The next key leaves the order unpaid.
				g.drawString("\u53d1\u9001\u5931\u8d25", 104, 95, 17);
				GameScreen2.drawRightLabel("\u8fd4\u56de", 0xffffff);
				if (key != GameScreen.KEY_NONE)
					screen.selectLevel(order);
				return;
		}
	}
}
