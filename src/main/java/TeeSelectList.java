/*
 * Lets the player chosen in golf.playerMenu pick a tee of golf.course, listing only tees playable
 * for that player's gender. teeIndices maps each list position to a tee number, and selectedTee
 * holds the player's tee number at open time so OK can tell whether it changed. A changed tee is
 * stored and the settings labels refreshed. That is followed either by a question about the
 * running game or by a direct return to the "Player Settings" screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class TeeSelectList
extends List
implements CommandListener {

  private final static Command okCommand = new Command("OK", Command.OK, 1);
  private final static Command backCommand = new Command("Back", Command.EXIT, 2);

  private PDATourGolf golf;
  private int[] teeIndices;
  private int selectedTee = 0;

  public TeeSelectList(PDATourGolf golf, boolean all) {
    super("Select Tee", List.EXCLUSIVE);
    // Room for all eight tees, though only the first j entries are filled.
    teeIndices = new int[8];
    this.golf = golf;
    int j = 0;
    for (int i = 0; i <= 7; i++) {
      // List only the tees playable for the player's gender
      if (golf.course.isPlayable(i, golf.players[golf.playerMenu.getPlayerIndex()].getGender())) {
      append(golf.course.tees[i].name, GameRound.createColorImage(golf.course.tees[i].color, 15, 15));
        // For example, if tees 0, 2 and 5 are playable, teeIndices starts 0, 2, 5, and list
        // position 2 means tee 5.
        teeIndices[j] = i;
        j++;
      }
    }
    selectedTee = golf.players[golf.playerMenu.getPlayerIndex()].getTeeIndex();
    // Preselects the row holding the player's current tee; if that tee is not listed, no row is
    // set here.
    for (int l = 0; l < j; l++) {
      if (selectedTee == teeIndices[l]) {
        System.out.println("z");
        setSelectedIndex(l, true);
        break;
      }
    }
    addCommand(okCommand);
    addCommand(backCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command c, Displayable d) {
    if (c == okCommand) {
      {
        System.out.println("selected_index="+getSelectedIndex());
      if (!golf.course.isPlayable(teeIndices[getSelectedIndex()], golf.players[golf.playerMenu.getPlayerIndex()].getGender())) {
          setSelectedIndex(teeIndices[selectedTee], true);
          golf.showScreen(new InfoAlert("Invalid Tee", "Selected Tee is not valid for course \"" +
            golf.course.getCourseName() +  "\"\nValid Tees:\n" + golf.course.getTeeNames()));
          golf.showPreviousScreen();
        }
        else if (selectedTee != teeIndices[getSelectedIndex()]) {
        // The change check compares tee numbers, not list positions, by going through teeIndices.
        golf.players[golf.playerMenu.getPlayerIndex()].setTeeIndex(teeIndices[getSelectedIndex()]);
        golf.playerMenu.refreshItems();
        // Dialog 16, about the running game, needs a scorecard id above zero, a started game and
        // an active player, and leads back to "Player Settings".
        if ( (golf.players[golf.playerMenu.getPlayerIndex()].scorecard.cardId > 0) && golf.game.started && golf.players[golf.playerMenu.getPlayerIndex()].isActive()) {
          golf.mainCanvas.showGotoDialog(16, "Player data changed", "Do you want to update Tee used in current game?","Yes","No", "Player Settings");
          golf.showScreen(golf.mainCanvas);
        }
        else {
          golf.showScreenByTitle("Player Settings");
        }
      }
      else {
        golf.showScreenByTitle("Player Settings");
      }
      }
    }
    if (c == backCommand) {
      golf.showPreviousScreen();
      return;
    }
  }

}
