/*
 * Records a golf shot from a list of twelve clubs. When a club is picked, the code takes the
 * current GPS position for the cursor's hole and adds one stroke to player 0's scorecard, plus one
 * putt if the putter was picked. It stores the stroke number, card id and club index on a new
 * point, adds the point to game.pois and starts a GpsUploader thread. Cancel returns to the
 * previous screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ClubSelectList extends List implements CommandListener {
    /**
     * commandAction compares commands by reference, so this same instance must be the one that was
     * added and the one that is checked.
     */
    private static Command cancelCommand = new Command("Cancel", Command.BACK, 1);

    private PDATourGolf game;

    public ClubSelectList(PDATourGolf game) {
	super("Select Club", List.IMPLICIT);
	this.game = game;
	append("Driver", null);
	append("Iron 3", null);
	append("Iron 4", null);
	append("Iron 5", null);
	append("Iron 6", null);
	append("Iron 7", null);
	append("Iron 8", null);
	append("Iron 9", null);
	append("Iron PW", null);
	append("Iron GW", null);
	append("Iron SW", null);
	append("Putter", null);

	addCommand(cancelCommand);

	setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
	if (c==cancelCommand) {
	    game.showPreviousScreen();
	} else if (c==SELECT_COMMAND) {
	    // The index follows the order of the append calls: 0 is Driver, 11 is Putter.
	    int clubIndex = getSelectedIndex();
	  
	    int holeNo = game.mainCanvas.cursor.hole;
	    GeoPoint p = new GeoPoint();
	    p.copyFrom(game.gps.getPosition());
	    p.hole = holeNo;
	    p.kind = 100;
	    p.unset = false;
	    p.edited = false;
	    p.deleted = false;
	    p.label = "";
	    // Holes are 1-based here, so hole 1 updates scores[0].
	    game.players[0].scorecard.scores[holeNo - 1]++;
	    // index 11 is the putter
	    if (clubIndex == 11)
		game.players[0].scorecard.putts[holeNo - 1]++;
	    // The stroke number is read after the increment, so the first shot on a hole gets 1.
	    p.strokeNumber = game.players[0].scorecard.scores[holeNo - 1];
	    p.cardId = game.players[0].scorecard.cardId;
	    p.clubIndex = clubIndex;
	    game.pois.addPoint(p);
	    GpsUploader gpsu = new GpsUploader(game, true);
	    gpsu.start();
	}
    }
}
