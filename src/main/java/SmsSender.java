import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message on its own thread. status is 0 before a message, 1 while it is sent, 2
 * once sent and 3 when sending failed.
 */
public final class SmsSender implements Runnable {

	/**
	 * Written by the sending thread and read by the frame loop.
	 */
	static int status;
	private String address;
	private String text;

	private SmsSender(String address, String text) {
		this.address = address;
		this.text = text;
	}

	static void send(String address, String text) {
		// Set before the thread starts, so the caller sees 1 at once and never the 0 of the
		// confirm page.
		status = 1;
		new Thread(new SmsSender(address, text)).start();
	}

	public final void run() {
		MessageConnection connection = null;
		try {
			connection = (MessageConnection) Connector.open("sms://" + address);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
			status = 2;
		} catch (Exception exception) {
			status = 3;
		}
		// The connection is closed after success and failure alike; an error while closing leaves
		// status as it was.
		try {
			if (connection != null)
				connection.close();
		} catch (Exception exception) {
		}
	}
}
