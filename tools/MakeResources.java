/*
 * Generates the game's resource files under one directory: five image banks, one binary record
 * file and six MIDI tracks. Each bank is a run of PNG entries, each a single solid colour drawn
 * from a width, height, colour triple. The r file holds four binary records built in memory by
 * orders, tables, frames and help. entry gives every bank image and every record the same framing:
 * an int length followed by the bytes. PARTS feeds both the first seven images of bank p and every
 * size and offset in frames, so changing a PARTS size changes both.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes the game's resources into src/main/resources: the banks l, p, b, s and r, and the tracks
 * 0.mid to 5.mid. Every image is a flat placeholder, every track one note. Run from the project's
 * root: java tools/MakeResources.java
 */
public final class MakeResources {

	/**
	 * A relative path, resolved against the working directory; the directory must already exist,
	 * or FileOutputStream throws FileNotFoundException.
	 */
	static final String DIR = "src/main/resources/";

	// Sprite parts, one cell each, image n of bank p: bosses, enemies, players, player shots,
	// enemy shots, pickups, bombs and helpers.
	static final int[][] PARTS = { { 48, 48, 0x9040c0 }, { 24, 24, 0xd03030 }, { 24, 20, 0x3060ff },
			{ 10, 6, 0x60ffff }, { 8, 8, 0xffa020 }, { 14, 14, 0x30c030 }, { 16, 12, 0xa0c0ff } };

	public static void main(String[] args) throws IOException {
		bank('l', new int[][] { { 120, 60, 0xc02020 } });
		// Slots 0 to 6 reuse the PARTS rows themselves. Slots 7 to 16 and 22 keep the 8 by 8 grey
		// default, and the later assignments replace every other slot.
		int[][] p = new int[28][];
		for (int i = 0; i < 28; i++)
			p[i] = i < PARTS.length ? PARTS[i] : new int[] { 8, 8, 0x808080 };
		p[17] = new int[] { 80, 16, 0x404040 };
		p[18] = new int[] { 12, 12, 0xffff00 };
		p[19] = new int[] { 165, 50, 0x806040 };
		p[20] = new int[] { 84, 4, 0x40ff40 };
		p[21] = new int[] { 200, 25, 0xff8000 };
		p[23] = new int[] { 14, 12, 0xffffff };
		p[24] = new int[] { 25, 12, 0x40ff40 };
		p[25] = new int[] { 20, 12, 0xff4040 };
		p[26] = new int[] { 20, 15, 0xffffff };
		p[27] = new int[] { 12, 12, 0xffd700 };
		bank('p', p);
		int[][] b = new int[27][];
		for (int i = 0; i < 27; i++)
			b[i] = new int[] { 40, 30, 0x70a070 };
		// Chained assignments put the same array object in several slots; bank only reads them, so
		// each slot still becomes its own PNG entry.
		b[0] = b[11] = new int[] { 208, 208, 0x87ceeb };
		b[4] = new int[] { 160, 100, 0xc08040 };
		b[5] = new int[] { 160, 50, 0xffd700 };
		b[9] = b[12] = b[20] = b[26] = new int[] { 85, 30, 0x6b8e23 };
		b[10] = new int[] { 85, 20, 0x556b2f };
		b[13] = new int[] { 85, 40, 0x505070 };
		b[14] = new int[] { 50, 60, 0x705050 };
		b[15] = b[21] = new int[] { 85, 208, 0x203050 };
		b[22] = new int[] { 208, 208, 0x402010 };
		b[23] = new int[] { 208, 38, 0xe0e0ff };
		b[25] = new int[] { 208, 208, 0x104060 };
		bank('b', b);
		// Slots 0 to 4, 6, 14, 22, 25 to 27, 31 and 32 keep the 6 by 6 default.
		int[][] s = new int[33][];
		for (int i = 0; i < 33; i++)
			s[i] = new int[] { 6, 6, 0xf6c459 };
		s[5] = new int[] { 150, 29, 0xffffff };
		s[7] = new int[] { 86, 35, 0xffff80 };
		s[8] = new int[] { 84, 21, 0xffa040 };
		s[9] = new int[] { 222, 31, 0xff6020 };
		s[10] = new int[] { 435, 81, 0xff4000 };
		s[11] = new int[] { 160, 80, 0xffd700 };
		s[12] = new int[] { 160, 60, 0x800000 };
		s[13] = new int[] { 48, 16, 0x3060ff };
		s[15] = new int[] { 16, 8, 0xff0000 };
		s[16] = new int[] { 20, 20, 0xfff9cb };
		s[17] = new int[] { 108, 50, 0xffff00 };
		s[18] = new int[] { 90, 11, 0xffffff };
		s[19] = s[20] = new int[] { 140, 30, 0xffd700 };
		s[21] = new int[] { 7, 100, 0xffffff };
		s[23] = new int[] { 39, 14, 0xff4040 };
		s[24] = new int[] { 40, 20, 0xc0c0c0 };
		s[28] = s[29] = s[30] = new int[] { 30, 10, 0xffff80 };
		bank('s', s);
		// The four records go into r in this order, each framed by entry.
		byte[][] r = { orders(), tables(), frames(), help() };
		DataOutputStream out = new DataOutputStream(new FileOutputStream(DIR + "r"));
		for (byte[] entry : r)
			entry(out, entry);
		out.close();
		for (int track = 0; track < 6; track++)
			midi(track);
	}

	/**
	 * Writes a big-endian four-byte length before the data, so a 10-byte array takes 14 bytes in
	 * the file.
	 */
	static void entry(DataOutputStream out, byte[] data) throws IOException {
		out.writeInt(data.length);
		out.write(data);
	}

	static void bank(char name, int[][] images) throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(DIR + name));
		for (int[] image : images) {
			// TYPE_INT_RGB has no alpha, so only the low 24 bits of the colour matter. A 120 by 60
			// image needs 7200 setRGB calls.
			BufferedImage picture = new BufferedImage(image[0], image[1], BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < image[1]; y++)
				for (int x = 0; x < image[0]; x++)
					picture.setRGB(x, y, image[2]);
			// The PNG is encoded into memory first, because entry must write its length before its
			// bytes.
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(picture, "png", png);
			entry(out, png.toByteArray());
		}
		out.close();
	}

	// The order data read by OrderCanvas.loadData. The SMS addresses and the link address are
	// settings: no real number, and the link points at this machine.
	static byte[] orders() throws IOException {
		String[][] orders = { { "\u5f00\u542f\u5b8c\u6574\u7248", "\u89e3\u9501\u5168\u90e8\u5173\u5361" },
				{ "\u8865\u5145\u70b8\u5f39", "\u70b8\u5f39\u56de\u5230 3 \u4e2a" },
				{ "\u89e3\u9501\u89d2\u8272\u4e09", "\u53ef\u9009\u7b2c\u4e09\u4e2a\u89d2\u8272" },
				{ "\u89e3\u9501\u89d2\u8272\u4e8c", "\u53ef\u9009\u7b2c\u4e8c\u4e2a\u89d2\u8272" },
				{ "\u65e0\u654c\u4e89\u9738", "\u89d2\u8272\u4e00\u4e0d\u518d\u6263\u65f6\u95f4" },
				{ "\u65e0\u654c\u4e89\u9738", "\u89d2\u8272\u4e8c\u4e0d\u518d\u6263\u65f6\u95f4" },
				{ "\u65e0\u654c\u4e89\u9738", "\u89d2\u8272\u4e09\u4e0d\u518d\u6263\u65f6\u95f4" },
				{ "\u539f\u5730\u590d\u6d3b", "\u89d2\u8272\u4e00\u590d\u6d3b" },
				{ "\u539f\u5730\u590d\u6d3b", "\u89d2\u8272\u4e8c\u590d\u6d3b" },
				{ "\u539f\u5730\u590d\u6d3b", "\u89d2\u8272\u4e09\u590d\u6d3b" } };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// writeByte keeps only the low 8 bits, so this count holds up to 255 rows; here it is 10.
		out.writeByte(orders.length);
		for (int n = 0; n < orders.length; n++) {
			// Each order is the short 3 followed by five writeUTF strings: the row's two strings,
			// one shared line, "0000" and a numbered label. Each string carries a two-byte length,
			// and writeUTF throws for strings longer than 65535 encoded bytes.
			out.writeShort(3);
			out.writeUTF(orders[n][0]);
			out.writeUTF(orders[n][1]);
			out.writeUTF("\u786e\u5b9a\u540e\u53d1\u9001\u4e00\u6761\u77ed\u4fe1");
			out.writeUTF("0000");
			// n + 1 numbers the labels from 1, so the third row gets "ORDER 3".
			out.writeUTF("ORDER " + (n + 1));
		}
		// After the orders come two single bytes, 1 and 6, then a label string and the link.
		out.writeByte(1);
		out.writeByte(6);
		out.writeUTF("\u6e38\u620f\u4e13\u533a");
		out.writeUTF("http://127.0.0.1:8080/");
		return bytes.toByteArray();
	}

	// cos(i) x 1024 for i = 0..90, then tan(i) x 1024 for i = 0..89. With cos in the first table,
	// GameScreen.sinLookup gives cos and cosLookup gives sin over 0..359, as BossSprite aims them.
	static byte[] tables() throws IOException {
		// Writes 91 cosine shorts and then 90 tangent shorts, 362 bytes in all. cos 60 gives 512,
		// and tan 45 gives 1024.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i <= 90; i++)
			out.writeShort((int) Math.round(Math.cos(Math.toRadians(i)) * 1024));
		// The loop stops before 90, where the tangent has no finite value.
		for (int i = 0; i < 90; i++)
			out.writeShort((int) Math.round(Math.tan(Math.toRadians(i)) * 1024));
		return bytes.toByteArray();
	}

	/**
	 * Maps a frame to a PARTS row: 0 to 21 go to 0, 22 to 29 to 5, 30 to 39 to 4, 40 to 68 to 1.
	 * Frames 73, 85, 90 and 94 go to 3; 69 to 72, 81 to 84 and 87 to 89 go to 2; all others up to
	 * 96 go to 6.
	 */
	static int part(int frame) {
		if (frame < 22)
			return 0;
		if (frame < 30)
			return 5;
		if (frame < 40)
			return 4;
		if (frame < 69)
			return 1;
		if (frame == 73 || frame == 85 || frame == 90 || frame == 94)
			return 3;
		if (frame < 73 || frame >= 81 && frame <= 84 || frame >= 87 && frame <= 89)
			return 2;
		return 6;
	}

	// BossSprite.loadData, in its read order. Each frame is one cell of its part, centred on the
	// sprite, with a box and a hitbox the size of the cell.
	static byte[] frames() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int parts = PARTS.length;
		out.writeByte(parts);
		for (int i = 0; i < parts; i++)
			out.writeByte(1);
		// The four columns are written one after another, each over all seven parts: two zero
		// columns, then the widths, then the heights. Every PARTS size is below 128, so each byte
		// reads back the same as a signed value.
		out.writeShort(parts);
		for (int column = 0; column < 4; column++)
			for (int i = 0; i < parts; i++)
				out.writeByte(column < 2 ? 0 : PARTS[i][column - 2]);
		// 97 frames, so indexes 0 to 96, the range part handles.
		int frames = 97;
		out.writeShort(frames);
		for (int column = 0; column < 3; column++)
			for (int f = 0; f < frames; f++)
				out.writeByte(column == 0 ? 1 : 0);
		// Two boxes, each written as four full columns: x offset, y offset, width, height. Both
		// boxes get the same values. Frame 73 uses part 3 (10 by 6) and gives -5, -3, 10, 6.
		for (int box = 0; box < 2; box++)
			for (int column = 0; column < 4; column++)
				for (int f = 0; f < frames; f++) {
					int[] size = PARTS[part(f)];
					out.writeByte(column < 2 ? -size[column] / 2 : size[column - 2]);
				}
		// Each frame gets five columns: its part index, 0, minus half the width, minus half the
		// height, and 0. Frame 25 uses part 5 (14 by 14) and gives 5, 0, -7, -7, 0.
		out.writeShort(frames);
		for (int column = 0; column < 5; column++)
			for (int f = 0; f < frames; f++) {
				int[] size = PARTS[part(f)];
				out.writeByte(column == 0 ? part(f) : column == 1 || column == 4 ? 0 : -size[column - 2] / 2);
			}
		return bytes.toByteArray();
	}

	// The help pages, nine lines a page on screen 4.
	static byte[] help() throws IOException {
		String[] lines = { "\u3010\u64cd\u4f5c\u8bf4\u660e\u3011", "\u65b9\u5411\u952e\u62162468\u79fb\u52a8",
				"\u4e3b\u89d2\u81ea\u52a8\u5c04\u51fb", "5\u952e\u6216\u786e\u5b9a\u952e:\u5fc5\u6740\u6280",
				"\u5fc5\u6740\u6280\u8981 20 \u70b9\u80fd\u91cf", "\u51fb\u843d\u654c\u4eba\u6062\u590d\u80fd\u91cf",
				"0\u952e\u6216\u53f3\u8f6f\u952e:\u70b8\u5f39", "\u70b8\u5f39\u7528\u5b8c\u53ef\u518d\u8865\u5145",
				"\u5de6\u8f6f\u952e:\u6682\u505c\u83dc\u5355", "\u3010\u9053\u5177\u8bf4\u660e\u3011",
				"\u51fb\u843d\u654c\u4eba\u4f1a\u6389\u843d\u9053\u5177", "\u52a0\u5206:\u52a0 50 \u5206",
				"\u706b\u529b:\u5b50\u5f39\u6700\u591a 4 \u53d1", "\u6cd5\u7403:\u4e24\u9897\u73af\u7ed5\u62a4\u8eab",
				"\u65f6\u95f4:\u6062\u590d\u4e09\u5206\u4e4b\u4e00", "\u63f4\u519b:\u4e09\u540d\u62a4\u536b\u52a9\u6218",
				"\u6cd5\u7403\u548c\u63f4\u519b\u6d88\u5931\u540e", "\u624d\u80fd\u518d\u6b21\u83b7\u5f97",
				"\u3010\u65f6\u95f4\u3011", "\u9876\u90e8\u7684\u65f6\u95f4\u6761\u5c31\u662f\u751f\u547d",
				"\u78b0\u5230\u654c\u4eba\u6216\u5b50\u5f39", "\u4f1a\u51cf\u5c11\u65f6\u95f4",
				"\u65f6\u95f4\u8017\u5c3d\u5219\u6e38\u620f\u7ed3\u675f", "\u6253\u5012\u5173\u5e95 BOSS \u8fc7\u5173" };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The 24 lines follow a short count, each written with writeUTF.
		out.writeShort(lines.length);
		for (String line : lines)
			out.writeUTF(line);
		return bytes.toByteArray();
	}

	// A format 0 MIDI file of one note, a little higher for each track.
	static void midi(int track) throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(DIR + track + ".mid"));
		// The first delta is 0, then a note-on on channel 0 with key 60 + 2 x track at velocity
		// 64. The two-byte delta 0x83 0x60 means 3 x 128 + 96 = 480 ticks, one quarter note at the
		// division below. Then comes a note-off on the same key, and after delta 0 the
		// end-of-track meta event. Track 5 plays key 70.
		byte[] events = { 0, (byte) 0x90, (byte) (60 + track * 2), 64, (byte) 0x83, 0x60, (byte) 0x80,
				(byte) (60 + track * 2), 0, 0, (byte) 0xff, 0x2f, 0 };
		out.writeBytes("MThd");
		// The header chunk is always 6 bytes: format 0, one track, and 480 ticks per quarter note.
		out.writeInt(6);
		out.writeShort(0);
		out.writeShort(1);
		out.writeShort(480);
		out.writeBytes("MTrk");
		// The track chunk length is the 13 event bytes above.
		out.writeInt(events.length);
		out.write(events);
		out.close();
	}
}
