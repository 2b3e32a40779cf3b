// Stand-in for the WMA "sms://" protocol in MicroEmulator: the Connector loads org.microemu.cldc.<scheme>.Connection.
// send() appends "To: <number>\n<text>\n----\n" to the outbox file (system property golfstubs.outbox,
// default target/outbox.txt) and prints it.
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    private String recipient;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection c = new Connection();
        c.recipient = name.substring(name.indexOf("://") + 3);
        return c;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("unsupported message type " + type);
        }
        return new TextMessage() {
            private String text;

            public void setPayloadText(String data) {
                text = data;
            }

            public String getPayloadText() {
                return text;
            }
        };
    }

    /**
     * Unlike a real WMA connection, which transmits the message, send here only prints the entry
     * and appends it to the outbox file; the recipient comes from the connection URL, not from the
     * message.
     */
    public void send(Message msg) throws IOException {
        if (recipient == null) {
            throw new IOException("connection closed");
        }
        String entry = "To: " + recipient + "\n" + ((TextMessage) msg).getPayloadText() + "\n----\n";
        System.out.print("SMS " + entry);
        File outbox = new File(System.getProperty("golfstubs.outbox", "target/outbox.txt")).getAbsoluteFile();
        synchronized (Connection.class) {
            outbox.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(outbox, true)) {
                out.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    public void close() {
        recipient = null;
    }
}
