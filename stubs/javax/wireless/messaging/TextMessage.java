// Stand-in for JSR-120 (WMA) javax.wireless.messaging.TextMessage.
package javax.wireless.messaging;

public interface TextMessage extends Message {

    void setPayloadText(String data);

    String getPayloadText();
}
