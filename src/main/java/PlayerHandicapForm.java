/*
 * Edits the handicap of the player chosen in golf.playerMenu. The value at open time is kept so OK
 * can tell whether anything changed. An equal value just goes back, while a new value is stored
 * and followed by a question on the main canvas. Which question is asked depends on whether the
 * player is in a started game with a scorecard.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class PlayerHandicapForm
extends Form
implements CommandListener {

  private static Command okCommand = new Command("OK", Command.OK, 1);
  private static Command backCommand = new Command("Back", Command.EXIT, 2);
  private PDATourGolf golf;
  private TextField handicapField;
  private double originalHandicap;

  public PlayerHandicapForm(PDATourGolf golf) {
    super("Player Handicap");
    this.golf = golf;
    int index = golf.playerMenu.getPlayerIndex();
    originalHandicap = golf.players[index].getHandicap();
    // The field allows at least 4 characters, or more if the current value's text is longer; for
    // 12.5 the text "12.5" gives 4, and for 0.0 the minimum of 4 applies.
    handicapField = new TextField("Handicap", "" + originalHandicap, Math.max(4, ("" + originalHandicap).length()), TextField.ANY);
    append(handicapField);
    addCommand(okCommand);
    addCommand(backCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command c, Displayable d) {
    if (c == okCommand) {
      try {
        double handicap = Double.parseDouble(handicapField.getString());
        // The comparison is between doubles, so typing "18" over 18.0 counts as no change.
        if (handicap != originalHandicap) {
          golf.players[golf.playerMenu.getPlayerIndex()].setHandicap(handicap);
          golf.playerMenu.refreshItems();
          // We should only display this info when something has actually changed
          if ( (golf.players[golf.playerMenu.getPlayerIndex()].scorecard.cardId > 0) && golf.game.started && golf.players[golf.playerMenu.getPlayerIndex()].isActive()){
            // Dialog 16, about the running game, needs a scorecard id above zero, a started game
            // and an active player; otherwise dialog 17 asks about the profile.
            golf.mainCanvas.showDialog(16, "Player data changed", "Do you want to update handicap used in current game?","Yes","No", 0);
          }
          else {
            golf.mainCanvas.showDialog(17, "Player data changed", "Do you want to update handicap used in player profile?","Yes","No", 0);
          }
          golf.showScreen(golf.mainCanvas);
        } else {
          golf.showPreviousScreen();
        }
      } catch (Exception e) {
        // Any parse failure, such as letters or an empty field, shows an error whose button leads
        // back to the screen titled "Player Handicap".
        golf.mainCanvas.showGotoDialog(6, "Invalid input", "Only digits and \'.\' are allowed.", "OK","","Player Handicap");
        golf.showScreen(golf.mainCanvas);
      }
      return;
    }
    if (c == backCommand) {
      golf.showPreviousScreen();
      return;
    }
  }

}
