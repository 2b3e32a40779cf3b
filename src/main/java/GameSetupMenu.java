/*
 * Top-level setup list whose rows show the current course, game type, four players, game name and
 * handicap reduction next to their values, plus entries for options and GPS. Picking a row builds
 * a fresh submenu, stores it in the matching field of golf so other screens can reach it, and
 * shows it. Submenus call refreshItems after changing shared state so these labels match again.
 * Row positions are fixed: the switch in commandAction and the set calls in refreshItems both rely
 * on the append order in the constructor.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class GameSetupMenu
extends List
implements CommandListener {

  private static Command backCommand = new Command("Back", Command.BACK, 1);

  private PDATourGolf golf;

  public GameSetupMenu(PDATourGolf golf) {
    super("Game Setup", List.IMPLICIT);
    this.golf = golf;
    // Names go through GameRound.truncateName with a limit of 10 so the labels stay short.
    append("Course (" + GameRound.truncateName(10, golf.registry.getNote()) +")", golf.flagIcon);
    append("Game (" + golf.game.getGameTypeName() + ")", golf.groupIcon);
    append("Active Players", golf.groupIcon);
    append("Player 1 (" + GameRound.truncateName(10, golf.players[0].getName()) + ")", golf.players[0].getIcon());
    append("Player 2 (" + GameRound.truncateName(10, golf.players[1].getName()) + ")", golf.players[1].getIcon());
    append("Player 3 (" + GameRound.truncateName(10, golf.players[2].getName()) + ")", golf.players[2].getIcon());
    append("Player 4 (" + GameRound.truncateName(10, golf.players[3].getName()) + ")", golf.players[3].getIcon());
    append("Game Name("+ GameRound.truncateName(10, golf.game.getName()) +")", golf.noteIcon);
    // The fraction is read from two parallel arrays at the same reduction index, so both arrays
    // need an entry for every index the game can return.
    append("Handicap reduction (" + golf.game.reductionNumerators[golf.game.getReductionIndex()]+"/"+
                                    golf.game.reductionDenominators[golf.game.getReductionIndex()] + ")", golf.fractionIcon);

    append("Options", golf.wrenchIcon);
    append("GPS", golf.transmitIcon);

    addCommand(backCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command c, Displayable d) {
    if (c == backCommand) {
      golf.showPreviousScreen();
      return;
    }
    // In an IMPLICIT list, choosing a row arrives as List.SELECT_COMMAND.
    if (c == List.SELECT_COMMAND) {
      switch (getSelectedIndex()) {
        /* Course Properties */
        case 0:
          golf.courseMenu = new CourseMenu(golf);
          golf.showScreen(golf.courseMenu);
          break;
        /* Game Properties */
        case 1:
          golf.gameTypeMenu = new GameTypeMenu(golf);
          golf.showScreen(golf.gameTypeMenu);
          break;
        /* Active Players Menu */
        case 2:
          golf.activePlayersMenu = new ActivePlayersMenu(golf);
          golf.showScreen(golf.activePlayersMenu);
          break;
        /* Player Properties */
        case 3:
        case 4:
        case 5:
        case 6:
          // Rows 3 to 6 map to player slots 0 to 3; for example, row 5 opens the settings for
          // players[2].
          golf.playerMenu = new PlayerSettingsMenu(golf, getSelectedIndex()-3);
          golf.showScreen(golf.playerMenu);
          break;
        /* Game Name */
        case 7:
        	golf.gameSetupForm = new GameSetupForm(golf);
        	golf.showScreen(golf.gameSetupForm);
          break;
        /* Handicap reduction */
        case 8:
          golf.handicapMenu = new HandicapMenu(golf);
          golf.showScreen(golf.handicapMenu);
          break;
        /* Options */
        case 9:
          golf.optionsMenu = new OptionsMenu(golf);
          golf.showScreen(golf.optionsMenu);
          break;
        /* GPS */
        case 10:
        	// Offer to reconnect to the previously used GPS
        	if(GameConfig.getGpsUrl() != null && GameConfig.getGpsUrl().compareTo("") != 0 && golf.gps == null){
        		// A reconnect is offered only when a GPS URL was stored, it is not empty
        		// (compareTo("") is non-zero) and no GPS is connected now. The answer is handled
        		// by canvas dialog 4, and returning skips the GPS picker.
        		golf.mainCanvas.showDialog(4, "GPS Reconnect", 
        							"Do you want to reconnect to the previously used GPS ("+GameConfig.getGpsName()+")?", "Yes", "No",0);
         		golf.showScreen(golf.mainCanvas);
        		return;
        	}
        	// Otherwise the list of GPS devices is shown so a new one can be chosen.
        	golf.gpsSelectList = new GpsSelectList(golf);
        	golf.showScreen(golf.gpsSelectList);
          break;
       
      }
    }
  }

  /**
   * Rewrites rows 0, 1 and 3 to 8 in place; rows 2, 9 and 10 carry fixed text and are left alone.
   */
  public final void refreshItems() {
    set(0, "Course (" + golf.registry.getNote() + ")", golf.flagIcon);
    set(1, "Game (" + golf.game.getGameTypeName() + ")", golf.groupIcon);
    set(3, "Player 1 (" + GameRound.truncateName(10, golf.players[0].getName()) + ")", golf.players[0].getIcon());
    set(4, "Player 2 (" + GameRound.truncateName(10, golf.players[1].getName()) + ")", golf.players[1].getIcon());
    set(5, "Player 3 (" + GameRound.truncateName(10, golf.players[2].getName()) + ")", golf.players[2].getIcon());
    set(6, "Player 4 (" + GameRound.truncateName(10, golf.players[3].getName()) + ")", golf.players[3].getIcon());
    set(7, "Game Name(" + GameRound.truncateName(10, golf.game.getName()) + ")", golf.noteIcon);
    set(8, "Handicap reduction (" + golf.game.reductionNumerators[golf.game.getReductionIndex()]+"/"+
                                    golf.game.reductionDenominators[golf.game.getReductionIndex()] +")", golf.noteIcon);
  }

}
