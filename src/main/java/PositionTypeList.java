/*
 * Lets the user pick one of thirteen course position types for a given point. The choice is
 * written into the point, the point is added to game.pois, and an alert shows the cursor's hole
 * and the point's coordinates in NMEA form. Back leaves the point unchanged.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class PositionTypeList extends List implements CommandListener
{
    private static Command backCommand;
    private PDATourGolf game;
    private GeoPoint position;
    
    public PositionTypeList(final PDATourGolf game, final GeoPoint position, final boolean b) {
        super("Select Position Type", List.IMPLICIT);
        this.game = game;
        this.position = position;
        this.append("Green Front", null);
        this.append("Green Centre", null);
        this.append("Green Back", null);
        this.append("Bunker Front", null);
        this.append("Bunker End", null);
        this.append("Water Front", null);
        this.append("Water End", null);
        this.append("Tee Red", null);
        this.append("Tee Yellow", null);
        this.append("Tee Blue", null);
        this.append("Tee White", null);
        this.append("Fairway Start", null);
        this.append("Dogleg Centre", null);
        this.addCommand(PositionTypeList.backCommand);
        this.setCommandListener(this);
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == PositionTypeList.backCommand) {
            this.game.showPreviousScreen();
        }
        else if (command == List.SELECT_COMMAND) {
            // The kind is the list index plus one, so "Green Front" becomes 1 and "Dogleg Centre"
            // becomes 13, never the -1 used for free-standing points.
            this.position.kind = this.getSelectedIndex() + 1;
            this.position.unset = false;
            this.game.pois.addPoint(this.position);
            this.game.showAlert(new InfoAlert("Position Added", "Location " + this.game.mainCanvas.cursor.hole + ":\n\n" + this.position.latitude.toNmeaString() + "\n" + this.position.longitude.toNmeaString()));
        }
    }
    
    static {
        PositionTypeList.backCommand = new Command("Back", Command.BACK, 1);
    }
}
