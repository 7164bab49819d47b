import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * One packed resource, named by a letter: its entries one after another, each an int length and
 * that many bytes, a PNG image or a data stream. With count > 0 the constructor reads that many
 * images at once and keeps them for getImage.
 */
public final class ImageBank {

	private DataInputStream stream;
	private Image[] images;

	public ImageBank(char name, int count, int third) throws IOException {
		// Entries are read in order from one stream, so the images come first and nextImage and
		// nextStream carry on after them.
		stream = new DataInputStream(getClass().getResourceAsStream("/" + name));
		images = new Image[count];
		for (int i = 0; i < count; i++)
			images[i] = nextImage();
	}

	private byte[] nextEntry() throws IOException {
		// A length that runs past the end of the resource makes readFully throw EOFException
		// rather than return a short entry.
		byte[] data = new byte[stream.readInt()];
		stream.readFully(data);
		return data;
	}

	public final Image nextImage() throws IOException {
		byte[] data = nextEntry();
		return Image.createImage(data, 0, data.length);
	}

	public final DataInputStream nextStream() throws IOException {
		return new DataInputStream(new ByteArrayInputStream(nextEntry()));
	}

	public final Image getImage(int i) {
		return images[i];
	}

	public final void close() {
		try {
			stream.close();
		} catch (IOException exception) {
		}
	}
}
