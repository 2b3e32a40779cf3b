// Stand-in for JSR-120 (WMA) javax.wireless.messaging.MessageConnection; opened by Connector.open("sms://<number>"),
// implemented by org.microemu.cldc.sms.Connection.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
