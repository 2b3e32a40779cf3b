/*
 * Shows a modal information alert with a title and message that stays up until the user dismisses
 * it.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public final class InfoAlert extends Alert
{
    public InfoAlert(final String title, final String text) {
        super(title);
        this.setString(text);
        this.setTimeout(Alert.FOREVER);
        this.setType(AlertType.INFO);
    }
}
