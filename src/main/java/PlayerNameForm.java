/*
 * Edits the given name and surname of the player chosen in golf.playerMenu, prefilled from that
 * player. OK stores both fields as typed and refreshes the labels of both the settings menu and
 * the game setup menu; there is no cancel command.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class PlayerNameForm
extends Form
implements CommandListener {

  private static Command okCommand = new Command("OK", Command.OK, 1);
  private PDATourGolf golf;
  private TextField surnameField;
  private TextField givenNameField;

  public PlayerNameForm(PDATourGolf golf) {
    super("Player Name");
    this.golf = golf;
    int index = golf.playerMenu.getPlayerIndex();
    String given = golf.players[index].getGivenName();
    String last = golf.players[index].getSurname();
    // The stored names must fit the 20-character limit, since TextField rejects initial text
    // longer than its maximum size.
    givenNameField = new TextField("Given name", given, 20, TextField.INITIAL_CAPS_SENTENCE);
    surnameField = new TextField("Surname", last, 20, TextField.INITIAL_CAPS_SENTENCE);
    append(givenNameField);
    append(surnameField);
    addCommand(okCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command c, Displayable d) {
    if (c == okCommand) {
      String given = givenNameField.getString();
      String last = surnameField.getString();
      golf.players[golf.playerMenu.getPlayerIndex()].setGivenName(given);
      golf.players[golf.playerMenu.getPlayerIndex()].setSurname(last);
      golf.showPreviousScreen();
      golf.playerMenu.refreshItems();
      // golf.gameSetupMenu must exist here, because its player rows also show the name.
      golf.gameSetupMenu.refreshItems();
    }
  }

}
