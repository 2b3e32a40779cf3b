/*
 * Enters the score and putts for the current player on the cursor's hole. The fields are filled
 * from the scorecard, and a value of zero or less is left blank. OK parses both values, writes
 * them to the scorecard, calls uploadAfterHole and returns to the previous screen. Back returns
 * without changing anything.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ScoreForm extends Form implements CommandListener {
    private static Command okCommand = new Command("OK", Command.OK, 1);
    private static Command backCommand = new Command("Back", Command.BACK, 1);

    private PDATourGolf game;
    private TextField scoreField;
    private TextField puttsField;

    public ScoreForm(PDATourGolf game) {
	super("Register Score");
	this.game = game;
	int holeNo = game.mainCanvas.cursor.hole;
	int score = game.mainCanvas.cursor.getCurrentPlayer().scorecard.getScore(holeNo);
	int puts = game.mainCanvas.cursor.getCurrentPlayer().scorecard.getPutts(holeNo);
	String scr = "";
	String put = "";
	// Zero is not shown, so a hole with no score opens with empty fields.
	if (score > 0)
	    scr = "" + score;
	if (puts > 0)
	    put = "" + puts;

	// Numeric fields with at most two characters, so values from 0 to 99 can be entered.
	scoreField = new TextField("Score", "" + scr, 2, TextField.NUMERIC);
	puttsField = new TextField("Puts", "" + put, 2, TextField.NUMERIC);

	append(scoreField);
	append(puttsField);

	addCommand(okCommand);
	addCommand(backCommand);
	setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c==okCommand) {
	    try {
		// An empty score makes parseInt throw and go to the catch block. An empty putts field
		// becomes 0 instead.
		int score = Integer.parseInt(scoreField.getString());
		int puts = 0;
		if (puttsField.getString().length() > 0)
		    puts = Integer.parseInt(puttsField.getString());
		int holeNo = game.mainCanvas.cursor.hole;
		// Nothing is written until both values have parsed, so a bad putts entry leaves the
		// scorecard as it was.
		game.mainCanvas.cursor.getCurrentPlayer().scorecard.setScore(holeNo, score);
		game.mainCanvas.cursor.getCurrentPlayer().scorecard.setPutts(holeNo, puts);
		game.mainCanvas.cursor.uploadAfterHole(holeNo);
		game.showPreviousScreen();
	    } catch (Exception x) {
		// Any exception in the block, including one from the scorecard or upload calls, lands
		// here. The message is shown on the main canvas, not on this form.
		game.mainCanvas.showGotoDialog(6, "Invalid input",
					       "Only integers are supported.",
					       "OK", "", "Register Score");
		game.showScreen(game.mainCanvas);
	    }

	} else if (c==backCommand) {
	    game.showPreviousScreen();
	}
    }
}
