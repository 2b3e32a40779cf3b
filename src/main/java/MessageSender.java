import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one SMS text message on its own thread.
 */
public final class MessageSender implements Runnable {

    private static final String DOWNLOAD_URL = "http://www.golfclient.example/download/PDATourGolf.jad";

    /** International number, '+' followed by country code and number. */
    public String recipient;
    /** Text of the message. */
    public String message;

    /**
     * Sends the download link of the application.
     *
     * @param number recipient
     */
    public final void send(String number) {
        recipient = number;
        message = "Get PDA Tour Golf for your phone: " + DOWNLOAD_URL;
        // The send runs on its own thread because opening the connection and sending can block.
        new Thread(this).start();
    }

    /**
     * Sends the username and password of a player to the player's phone.
     *
     * @param p player
     */
    public final void sendAccountInfo(Player p) {
        // getPhoneNumber puts '+' in front of the username, giving the international form the SMS
        // address needs.
        recipient = p.getPhoneNumber();
        message = "Your PDA Tour Golf account:\nUsername: " + p.getUsername() + "\nPassword: " + p.getPassword();
        new Thread(this).start();
    }

    /**
     * Thread function
     */
    public void run() {
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open("sms://" + recipient);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(message);
            conn.send(msg);
        } catch (Exception e) {
            // Failures are only printed; the caller is never told whether the message went out.
            e.printStackTrace();
        } finally {
            // Errors on close are ignored so they cannot replace the outcome of the send.
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
