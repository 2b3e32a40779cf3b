import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Screen for selecting a player.
 **/
public final class PlayerSelectMenu extends List implements CommandListener {
    private static Command backCommand = new Command("Back", Command.BACK, 1);
    private PDATourGolf app;
    /**
     * Rows are appended in the order of this vector, so a row index maps back to its Notice.
     */
    private Vector players;			//PlayerList

    /** Creates the screen listing the given players. */
    public PlayerSelectMenu(PDATourGolf master, final Vector playerVector) {
        super("Select Player", List.IMPLICIT);
        app = master;

        players = playerVector;
        for (int i = 0; i < playerVector.size(); i++) {
            this.append(((Notice) playerVector.elementAt(i)).getTitle(), null);
        }

        this.addCommand(PlayerSelectMenu.backCommand);

        this.setCommandListener(this);
    }

    /**
     * Assigns the selected player to the player slot chosen in the
     * player menu and starts downloading the player.
     **/
    public final void commandAction(final Command c, final Displayable d) {
        if (c == PlayerSelectMenu.backCommand) {
        	app.showPreviousScreen();
        }
        else if (c == List.SELECT_COMMAND) {
        	Notice playerNotice = (Notice) players.elementAt(this.getSelectedIndex());

        	// The slot chosen earlier in the player menu; its role and username are overwritten.
        	int index = app.playerMenu.getPlayerIndex();
        	app.players[index].setRole("friend");
        	// The username comes from the notice body, while the list row shows its title.
        	app.players[index].setUsername(playerNotice.getBody());
        	
        	// Role and username are set before the download starts.
        	app.loader = new ProgressScreen(app, new PlayerDownloader(app), "Downloading Player...");
        }
    }
}
