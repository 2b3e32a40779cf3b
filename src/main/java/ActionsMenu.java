/*
 * Presents the in-game actions as an implicit list and dispatches each selection by its position.
 * The order of the append calls in the constructor must therefore match both the switch cases in
 * commandAction and the fixed index in refreshUploadItem. Most actions do one of three things:
 * show another screen through app.showScreen, check game or player state and show an InfoAlert, or
 * hand work to a ProgressScreen stored in app.loader. The Back command returns to whatever
 * app.showPreviousScreen pops from the screen stack.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Contains the actions menu
 **/
public final class ActionsMenu extends List implements CommandListener {

    private static Command backCommand = new Command("Back", Command.BACK, 1);

    private PDATourGolf app;
    
    /**
     * Creates the actions menu with its items and icons.
     **/  
    public ActionsMenu(PDATourGolf app) {

        super("Actions", List.IMPLICIT);
        this.app = app;

		append("SMS Actions", PDATourGolf.emailIcon);
		append("Start Game", PDATourGolf.startIcon);
		// The icon depends on the game state when the menu is built. State 3, the value the
		// Pause/Resume action sets, shows the start icon, and any other state shows the pause
		// icon.
		append("Pause/Resume Game", app.game.state == 3 ? PDATourGolf.startIcon : PDATourGolf.pauseIcon);
		append("Finish Game", PDATourGolf.stopIcon);
		append("Update Client", PDATourGolf.reloadIcon);
		// The label carries the count from app.pois.countMatching(false), which the Upload case
		// also uses to decide whether there is anything to send. refreshUploadItem rewrites this
		// same item at index 5.
		append("Upload GPS Data(" + app.pois.countMatching(false) + ")", PDATourGolf.flagIcon);
		append("Exit", PDATourGolf.crossIcon);

        addCommand(ActionsMenu.backCommand);

        this.setCommandListener(this);
    }
    
    /**
     * Refreshes the upload item with the current position count.
     **/
    public final void refreshUploadItem() {
		set(5, "Upload GPS Data(" + app.pois.countMatching(false) + ")", PDATourGolf.flagIcon);
    }    
    
    /**
     * Responds to the menu's commands.
     * 
     * @param cmd - the command
     * @param disp - the displayable
     **/
    public final void commandAction(final Command cmd, final Displayable disp) {
        if (cmd == ActionsMenu.backCommand) {
        	app.showPreviousScreen();
        }
        else if (cmd == List.SELECT_COMMAND) {
            final int index = this.getSelectedIndex();
            switch (index) {
            case 0:	//SMS Actions
				app.showScreen(app.smsActions);
            	break;
            case 1:	//Start Game
	            boolean playerActive = false;
				// First, at least one player has to be active.
				for (int i=0; i<app.players.length; i++) {
					if (app.players[i].isActive()) {
						playerActive = true;
					}            
				}

				if (playerActive == false) {
					app.mainCanvas.showDialog(6, "No active players", "At least one player has to be active. Select active players in Setup menu.", "OK", "", 0);
					app.showScreenByTitle("GuiCanvas");
				}
				else {
					app.game.openSyncPlayers();
				}
				break;
            case 2:	//Pause/Resume Game
            	switch (app.game.state) {
            	case GameRound.GAME_IDLE:
            	// State 3 is handled like GAME_IDLE. Play resumes only when getBallId is positive;
            	// otherwise an alert asks the user to start the game first.
            	case 3:
            		if (app.game.getBallId() > 0) {
	            		app.game.setState(GameRound.GAME_PLAY);
	            		app.showPreviousScreen();
	            	}
	            	else {
	            		InfoAlert genericAlert = new InfoAlert("Game not started", "Please start game and try again");
	            		app.showScreen(genericAlert);            		
	            	}
            		break;
            	// Any other state is switched to 3 and the menu is closed.
            	default:
		        	app.game.setState(3);
		            app.showPreviousScreen();
				}
				break;
            case 3:	//Finish Game
				Scorecard.showAnalysis(app);
            	break;            
            case 4: //Update Client
                try {
                    app.platformRequest("http://www.golfclient.example/download/PDATourGolf.jad");
                } catch(ConnectionNotFoundException ex){
                    InfoAlert genericAlert = new InfoAlert("Update Clent", "Failed to update client.");
                    app.showScreen(genericAlert);
                }
                break;
            case 5: //Upload GPS data
            	if (app.pois.countMatching(false) > 0) {
            		// Uploading needs both a selected course id and an owner id in players[0],
            		// each above zero; otherwise only an alert is shown.
            		if (app.course.getCourseId() <= 0 || app.players[0].getPlayerId() <= 0) {
                		InfoAlert genericAlert = new InfoAlert("Data missing", "Select Course and set Owner information");
                		app.showScreen(genericAlert);
            		}
            		else {
            			app.loader = new ProgressScreen(app, new GpsUploader(app, false), "Uploading GPS data...");
            		}
            	}
            	else {
            		InfoAlert genericAlert = new InfoAlert("No positions", "No positions to update");
            		app.showScreen(genericAlert);
            	}
            	break;
            case 6:
            	// Exit only proceeds when checkUploadPending returns false; otherwise this handler
            	// does nothing more and the menu stays.
            	if (app.game.checkUploadPending() == false) {
            		app.destroyApp(true);
            		app.notifyDestroyed();
            	}
                break;
            }
        }
    
    }

}
