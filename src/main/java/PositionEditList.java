/*
 * Offers two actions on the point currently selected in game.pois: delete it or change its type.
 * Delete flags the point as deleted, passes it to updatePoint and addPoint, and shows its hole and
 * coordinates. Change Type flags it as edited and hands it to PositionTypeList, which assigns a
 * new kind. Both actions read pois.getSelected() when chosen and do nothing if it is null.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class PositionEditList extends List implements CommandListener
{
    private static Command backCommand;
    private PDATourGolf game;
    
    public PositionEditList(final PDATourGolf game, final GeoPoint geoPoint) {
        super("Edit Positions", List.IMPLICIT);
        this.game = game;
        this.append("Delete Position", null);
        this.append("Change Type", null);
        this.addCommand(PositionEditList.backCommand);
        this.setCommandListener(this);
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == PositionEditList.backCommand) {
            this.game.showPreviousScreen();
        }
        else if (command == List.SELECT_COMMAND) {
            switch (this.getSelectedIndex()) {
                case 0: {
                    final GeoPoint selected = this.game.pois.getSelected();
                    if (selected != null) {
                        // The point is flagged rather than removed from the list, and both
                        // updatePoint and addPoint receive it with the flag set.
                        selected.unset = false;
                        selected.deleted = true;
                        this.game.pois.updatePoint(selected);
                        this.game.pois.addPoint(selected);
                        // The hole shown comes from the canvas cursor, not from the point.
                        this.game.showAlert(new InfoAlert("Position Deleted", "Location " + this.game.mainCanvas.cursor.hole + ":\n\n" + selected.latitude.toNmeaString() + "\n" + selected.longitude.toNmeaString()));
                        break;
                    }
                    break;
                }
                case 1: {
                    final GeoPoint selected = this.game.pois.getSelected();
                    if (selected != null) {
                        selected.unset = false;
                        selected.deleted = false;
                        // The edited flag is set and stored before the type list opens, so it
                        // stays set even if the user backs out of that list.
                        selected.edited = true;
                        this.game.pois.updatePoint(selected);
                        this.game.positionTypeList = new PositionTypeList(this.game, selected, true);
                        this.game.showScreen(this.game.positionTypeList);
                        break;
                    }
                    break;
                }
            }
        }
    }
    
    static {
        PositionEditList.backCommand = new Command("Back", Command.BACK, 1);
    }
}
