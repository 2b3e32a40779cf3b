/*
 * Lets the user tick which of the four fixed player slots are active, with each tick preset from
 * that Player's isActive. On OK at least one tick is required. The choice is then written back to
 * every slot, the canvas cursor and the game's add-player index are reset, and the setup menu
 * labels are refreshed. Whatever the outcome, the screen closes and the game prompts for adding a
 * player.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;

/**
 * Screen with options for selecting active players in the ball/flight.
 **/
public final class ActivePlayersMenu extends List implements CommandListener {
    private static final Command okCommand = new Command("OK", Command.OK, 0);
    private PDATourGolf app;

    /**
     * Lists the four players, the active ones ticked
     **/
    public ActivePlayersMenu(PDATourGolf master) {
        super("Active Players", List.MULTIPLE);
        app = master;

        setTicker(new Ticker("Select active players in ball/flight."));

        // Show the player names and which of them are active
        append("Player 1 (" + app.players[0].getName() + ")", null);
        append("Player 2 (" + app.players[1].getName() + ")", null);
        append("Player 3 (" + app.players[2].getName() + ")", null);
        append("Player 4 (" + app.players[3].getName() + ")", null);
        
        // A MULTIPLE list lets each index be set independently; indices 0 to 3 line up with
        // app.players[0] to app.players[3].
        setSelectedIndex(0, app.players[0].isActive());
        setSelectedIndex(1, app.players[1].isActive());
        setSelectedIndex(2, app.players[2].isActive());
        setSelectedIndex(3, app.players[3].isActive());

        addCommand(ActivePlayersMenu.okCommand);

        setCommandListener(this);
    }

    /**
     * Reaction on user command
     **/
    public final void commandAction(final Command cmd, final Displayable disp) {
        if (cmd == ActivePlayersMenu.okCommand) {
            try {
	            int count = 0;
	            // The bound 4 matches the four entries appended in the constructor.
	            for (int i=0; i<4; i++) {
	            	if (isSelected(i)) {
	            		count++;
	            	}
	            }
	            
	            // With no tick the alert is shown and the slots keep their old active flags.
	            // Control still falls through to showPreviousScreen and promptAddPlayer below.
	            if (count == 0) {
	            	final InfoAlert genericAlert = new InfoAlert("No active players", "At least one player has to be active");
	        		app.showScreen(genericAlert);
	            }
	            else {
		            app.players[0].applyActive(this.isSelected(0), app);
		            app.players[1].applyActive(this.isSelected(1), app);
		            app.players[2].applyActive(this.isSelected(2), app);
		            app.players[3].applyActive(this.isSelected(3), app);
		            // The cursor is reset to slot 0 and then updated only after all four active
		            // flags are applied, so the update sees the new set.
		            app.mainCanvas.cursor.resetPlayerIndex(0);
		            app.mainCanvas.cursor.updatePlayerIndex();
            	    app.game.addPlayerIndex = 0;
	            	app.gameSetupMenu.refreshItems();
	            }
            }
            catch (Exception ex) {
            	app.showAlert(new Alert("Exception " + ex.toString()));
            }
            // These calls run after both branches and after a caught exception, so OK always
            // leaves this screen.
            app.showPreviousScreen();
            app.game.promptAddPlayer();
        }
    }
}
