// Stand-in for JSR-120 (WMA) javax.wireless.messaging.Message: the type only.
package javax.wireless.messaging;

public interface Message {
}
