/*
 * Chooses the upload mode stored through GameConfig: index 0 is the "after each hole" entry and
 * index 1 the "after 9 and 18 holes" entry.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Screen with options for selecting when to update.
 **/
public final class OptionsMenu extends List implements CommandListener {
    private static Command okCommand = new Command("OK", Command.OK, 1);
    private PDATourGolf app;
    
    /** Creates the screen of the options. */
    public OptionsMenu(PDATourGolf master) {
        super("Options", List.EXCLUSIVE);
        app = master;

        append("Update after each hole", null);
        append("Update after 9 and 18 holes", null);

        addCommand(okCommand);
        
        // The stored mode must be 0 or 1 to match the two entries.
        setSelectedIndex(GameConfig.getUploadMode(), true);
        setCommandListener(this);
    }
    
    /** Action handler for command events. */
    public final void commandAction(final Command c, final Displayable d) {
        // Only OK saves the choice; an exclusive list sends no select command.
        if (c == okCommand) {
        	GameConfig.setUploadMode(getSelectedIndex());
        	app.showPreviousScreen();
        }
    }
}
