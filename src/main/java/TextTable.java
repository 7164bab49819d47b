import java.io.DataInputStream;
import java.io.IOException;

/**
 * Lines of text: an unsigned short count, then each line as UTF.
 */
public final class TextTable {

	int lineCount;
	private String[] lines;

	public TextTable(DataInputStream datainputstream) throws IOException {
		// A count of zero gives an empty table; lineCount always equals the array length.
		lines = new String[lineCount = datainputstream.readUnsignedShort()];
		for (int i = 0; i < lineCount; i++)
			lines[i] = datainputstream.readUTF();
	}

	public final String getLine(int i) {
		return lines[i];
	}
}
