import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form for entering game/tour setup parameters
 **/
public final class GameSetupForm extends Form implements CommandListener {
    private static final Command okCommand = new Command("OK", Command.OK, 1);
    private static final Command backCommand = new Command("Back", Command.BACK, 1);

    private PDATourGolf app;
    private TextField nameField;
	
    /**
     * Constructs the form to enter the name of the game/tour.
     */
    public GameSetupForm(PDATourGolf master) {
        super("Game Setup");
        app = master;
        
        // Capped at 30 characters; a stored name longer than that makes this constructor throw
        // IllegalArgumentException.
        nameField = new TextField("Game/Tour name", app.game.getName(), 30, TextField.INITIAL_CAPS_SENTENCE);
                
        this.append(nameField);
        
        this.addCommand(GameSetupForm.okCommand);
        this.addCommand(GameSetupForm.backCommand);
        this.setCommandListener(this);
    }

    /**
     * Reacts to user command.
     * On OK stores the entered game name.
     * @param c - command
     * @param d - earlier displayable
     **/  
    public final void commandAction(final Command c, final Displayable d) {
        if (c == GameSetupForm.okCommand) {
            app.game.setName(nameField.getString());
            app.gameSetupMenu.refreshItems();
        }
        // OK and Back both leave the form; only OK saves the name and refreshes the setup menu.
        app.showPreviousScreen();
    }
}
