/*
 * Collects a name for a new point of interest and, on OK, stores the current GPS position under
 * that name in the game's point list. The constructor pre-fills the text field and attaches the
 * two shared commands. commandAction then fills a new GeoPoint from the GPS fix and adds it, shows
 * a confirmation dialog, and returns to the previous screen. Cancel only returns.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

public final class AddPoiForm extends Form implements CommandListener
{
    private static Command okCommand;
    private static Command cancelCommand;
    private PDATourGolf game;
    private TextField nameField;
    
    public AddPoiForm(final PDATourGolf game) {
        super("Point of Interest");
        this.game = game;
        final String text = "<Name>";
        this.setTicker(new Ticker("Add a description of this POI"));
        // The field takes at most 20 characters of any kind and starts with a placeholder the user
        // is expected to overwrite.
        this.append(this.nameField = new TextField("Name of POI", text, 20, TextField.ANY));
        this.addCommand(AddPoiForm.okCommand);
        this.addCommand(AddPoiForm.cancelCommand);
        this.setCommandListener(this);
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == AddPoiForm.okCommand) {
            final GeoPoint position = new GeoPoint();
            position.copyFrom(this.game.gps.getPosition());
            // hole and kind of -1 mark a free-standing point; PositionTypeList sets kind to a list
            // index plus one, so its kinds start at 1.
            position.hole = -1;
            position.kind = -1;
            position.unset = false;
            position.edited = false;
            position.deleted = false;
            position.label = this.nameField.getString();
            this.game.pois.addPoint(position);
            this.game.mainCanvas.showDialog(6, "POI Added", "The Point '" + this.nameField.getString() + "' has been added, select 'Upload GPS Data' from 'Action' menu to upload", "OK", "", 0);
            // The actions menu may not have been built yet, so its upload entry is refreshed only
            // when it exists.
            if (this.game.actionsMenu != null) {
                this.game.actionsMenu.refreshUploadItem();
            }
            this.game.showPreviousScreen();
        }
        else if (command == AddPoiForm.cancelCommand) {
            this.game.showPreviousScreen();
        }
    }
    
    static {
        AddPoiForm.okCommand = new Command("OK", Command.OK, 1);
        AddPoiForm.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    }
}
