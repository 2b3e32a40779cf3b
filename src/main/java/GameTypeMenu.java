/*
 * Shows the six game types as an exclusive list whose positions are the values stored in
 * app.game.gameType.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Screen with options for selecting the game type.
 **/
public final class GameTypeMenu extends List implements CommandListener {
    private static Command okCommand = new Command("OK", Command.OK, 1);
    private PDATourGolf app;
    
    /** Creates the screen of the game types. */
    public GameTypeMenu(PDATourGolf master) {
        super("Game Type", List.EXCLUSIVE);
        app = master;
        
        append("Stableford", null);
        append("Stroke", null);
        append("Match 1+1 Score", null);
        append("Match 1+1 Points", null);
        append("Match 2+2 Score", null);
        append("Match 2+2 Points", null);
        // gameType must be within 0 to 5; for example, 1 preselects Stroke.
        this.setSelectedIndex(app.game.gameType, true);
        this.addCommand(GameTypeMenu.okCommand);
        this.setCommandListener(this);
    }
    
    /** Action handler for command events. */
    public final void commandAction(final Command c, final Displayable d) {
        if (c == GameTypeMenu.okCommand) {
        	// The index is stored as is, so reordering the appends above changes what each stored
        	// gameType value means.
        	app.game.gameType = getSelectedIndex();
            app.gameSetupMenu.refreshItems();
        	app.showPreviousScreen();
        }
    }
}
