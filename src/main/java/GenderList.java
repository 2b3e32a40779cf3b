/*
 * Lets the player picked in golf.playerMenu choose a gender; the gender value doubles as the list
 * position, so 0 is Male and 1 is Female.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class GenderList
extends List
implements CommandListener {

  private static Command okCommand = new Command("OK", Command.OK, 1);

  private PDATourGolf golf;

  public GenderList(PDATourGolf golf) {
    super("Select Gender", List.EXCLUSIVE);
    this.golf = golf;
    append("Male", null);
    append("Female", null);
    addCommand(okCommand);
    // golf.playerMenu must be set before this runs, since the player slot comes from it.
    setSelectedIndex(golf.players[golf.playerMenu.getPlayerIndex()].getGender(), true);
    setCommandListener(this);
  }

  public final void commandAction(Command c, Displayable d) {
    if (c == okCommand) {
      // Stores the chosen position as the gender and refreshes the settings labels before going
      // back.
      golf.players[golf.playerMenu.getPlayerIndex()].setGender(getSelectedIndex());
      golf.playerMenu.refreshItems();
      golf.showPreviousScreen();
    }
  }

}
