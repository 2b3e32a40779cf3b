import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public final class InfoAlert extends Alert
{
    public InfoAlert(final String s, final String s2) {
        super(s);
        this.setString(s2);
        this.setTimeout(Alert.FOREVER);
        this.setType(AlertType.INFO);
    }
}
