/*
 * Settings list for one player slot, whose index is fixed at construction and read by child
 * screens through getPlayerIndex. Rows 0 to 4 cover credentials, name, gender, tee and handicap.
 * Slots other than 0 also get rows for creating the account, downloading buddies and swapping with
 * another slot. Child screens change golf.players directly and then call refreshItems here to
 * redraw the labels.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class PlayerSettingsMenu
extends List
implements CommandListener {

  private static final Command backCommand = new Command("Back", Command.BACK, 1);

  private PDATourGolf golf;
  private GenderList genderList;
  private TeeSelectList teeList;
  private PlayerHandicapForm handicapForm;
  private PlayerNameForm nameForm;
  private PlayerSwapList swapList;
  PlayerSelectMenu playerSelectMenu;

  public LoginForm credentialsForm;
    
  /**
   * Position in golf.players that this menu edits; slot 0 is the one shown without the account,
   * buddy and swap rows.
   */
  private int playerIndex;

  public final int getPlayerIndex() {
    return playerIndex;
  }

  public PlayerSettingsMenu(PDATourGolf golf, int playerIndex) {
    super("Player Settings", List.IMPLICIT);
    this.playerIndex = playerIndex;
    this.golf = golf;
    append("UserId/Password", null);
    append("Name (" + golf.players[playerIndex].getName() + ")", null);
    append("Gender (" + GameRound.getGenderName(golf.players[playerIndex].getGender()) + ")", null);
    append("Tee (" + golf.course.tees[golf.players[playerIndex].getTeeIndex()].name + ")", null);
    append("Hcp (" + golf.players[playerIndex].getHandicap() + ")", null);
    // Slot 0 gets five rows and other slots get eight, so selections 5 to 7 can only come from
    // slots 1 to 3.
    if (playerIndex!=0) {
      append("Create Player (" + golf.players[playerIndex].getName() + ")", null);
      append("Download Buddy", null);
      append("Swap Player", null);
    }
    addCommand(backCommand);
    setCommandListener(this);
  }
  
  /**
   * Rewrites rows 1 to 4, plus row 5 for slots other than 0; row 0 and rows 6 and 7 keep fixed
   * labels.
   */
  public final void refreshItems() {
      set(1, "Name (" + golf.players[playerIndex].getName() + ")", null);
      set(2, "Gender (" + GameRound.getGenderName(golf.players[playerIndex].getGender()) + ")", null);
      set(3, "Tee (" + golf.course.tees[golf.players[playerIndex].getTeeIndex()].name + ")", null);
      set(4, "Hcp (" + golf.players[playerIndex].getHandicap() + ")", null);
      if (playerIndex!=0) {
          set(5, "Create Player (" + golf.players[playerIndex].getName() + ")", null);
      }
  }
  
  public final void commandAction(Command c, Displayable d) {
    if (c == backCommand) {
      golf.showPreviousScreen();
      return;
    }
    // A null command is handled the same way as Back.
    if (c == null) {
      golf.showPreviousScreen();
      return;
    }
    if (c == List.SELECT_COMMAND) {
      if (getSelectedIndex() == 0) {
        // Each child screen is kept in a field as well as shown, so it stays reachable after
        // opening.
        golf.showScreen(credentialsForm = new LoginForm(golf));
        return;
      }
      if (getSelectedIndex() == 1) {
        golf.showScreen(nameForm = new PlayerNameForm(golf));
        return;
      }
      if (getSelectedIndex() == 2) {
        golf.showScreen(genderList = new GenderList(golf));
        return;
      }
      if (getSelectedIndex() == 3) {
        golf.showScreen(teeList = new TeeSelectList(golf, true));
        return;
      }
      if (getSelectedIndex() == 4) {
        golf.showScreen(handicapForm = new PlayerHandicapForm(golf));
        return;
      }
      if (getSelectedIndex() == 5) { // Create account
          // The confirmation shows the stored username after a '+' as the mobile number, together
          // with the password; the answer goes to canvas dialog 13.
          String message = "Create " + golf.players[playerIndex].getName() + " with mobile number '+" + golf.players[playerIndex].getUsername()
                  + "' and password '" + golf.players[playerIndex].getPassword() +"' ?";
          golf.mainCanvas.showDialog(13, "Create Profile", message, "Yes", "No", 0);
          golf.showScreen(golf.mainCanvas);
          return;
      }
      if (getSelectedIndex() == 6) {
        // The download runs inside a ProgressScreen held in golf.loader; no screen switch is made
        // here.
        golf.loader = new ProgressScreen(golf, new BuddyListDownloader(golf), "Downloading friends...");
        return;
      }
      if (getSelectedIndex() == 7) {
        golf.showScreen(swapList = new PlayerSwapList(golf, playerIndex));
        return;
      }
    }
  }
}
