/*
 * Lets a player slot swap its whole profile with one of slots 1 to 3, by serializing both players
 * and restoring each into the other. Afterwards the setup menu and player settings labels are
 * refreshed and the previous screen returns.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class PlayerSwapList
extends List
implements CommandListener {

  private static Command backCommand = new Command("Back", Command.BACK, 1);

  private PDATourGolf golf;
  private int playerIndex;

  public PlayerSwapList(PDATourGolf golf, int playerIndex) {
    super("Select Players", List.IMPLICIT);
    this.golf = golf;
    this.playerIndex = playerIndex;
    for (int i = 1; i < 4; i++) {
      append(golf.players[i].getName(), null);
    }
    addCommand(backCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command c, Displayable d) {
    if (c == backCommand) {
      golf.showPreviousScreen();
      return;
    }
    if (c == List.SELECT_COMMAND) {
      // The list shows slots 1 to 3, so list position 0 is slot 1; picking the menu's own slot
      // changes nothing.
      int selected = getSelectedIndex() + 1;
      if (selected != playerIndex) {
        try {
          // Swap profiles selected list index
          byte[] temp = golf.players[playerIndex].serialize();
          golf.players[playerIndex].restore(golf.players[selected].serialize());
          golf.players[playerIndex].setPlayerIndex(playerIndex);
          golf.players[selected].restore(temp);
          golf.players[selected].setPlayerIndex(selected);
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
      golf.gameSetupMenu.refreshItems();
      golf.playerMenu.refreshItems();
      golf.showPreviousScreen();
    }
  }

}
