/*
 * Edits the web username, which is a phone number, and the password of the player selected in
 * game.playerMenu. Both fields are filled from that player, with a '+' put before the stored
 * username. OK checks the number with GameRound.isLongPlusNumber and strips the '+'. If the values
 * changed, it stores them, and when both are non-empty it starts a ProgressScreen that runs a
 * PlayerDownloader. Back goes to the screen titled "Player Settings".
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

public final class LoginForm extends Form implements CommandListener {
    private static Command okCommand = new Command("OK", Command.OK, 1);
    private static Command backCommand = new Command("Back", Command.BACK, 1);

    private PDATourGolf game;
    private TextField usernameField;
    private TextField passwordField;

    public LoginForm(PDATourGolf game) {
	super("Username and Password");
	this.game = game;
	String username = game.players[game.playerMenu.getPlayerIndex()].getUsername();
	String password = game.players[game.playerMenu.getPlayerIndex()].getPassword();

	setTicker(new Ticker("Username for login to web is your international" +
			     " phone number including country code. e.g. +47912345678." +
			     " Register user at www.scorecard.example."));

	// The stored username has no '+', so one is added for display and removed again at the first
	// character on OK. The 20-character limit includes that '+'.
	usernameField = new TextField("Username (Mob.number)", "+" + username, 20, TextField.PHONENUMBER);
	passwordField = new TextField("Password", password, 20, TextField.PASSWORD);
	passwordField.setString(game.players[game.playerMenu.getPlayerIndex()].getPassword());

	append(usernameField);
	append(passwordField);

	addCommand(okCommand);
	addCommand(backCommand);
	setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c==okCommand) {
	    // If the number is invalid, an alert is shown and nothing is stored.
	    if (!GameRound.isLongPlusNumber(usernameField.getString())) {
		game.showScreen(new InfoAlert("Wrong phonenumber", "Phonenumber must start with '+' followed by Country Code and Local number. E.g. '+4712345678'"));
		return;
	    }
	    // Drops the first character, so "+4712345678" is stored as "4712345678".
	    String uname = usernameField.getString().substring(1);
	    String pwd = passwordField.getString();
	    // If the credentials are unchanged, the method returns without storing or downloading, and
	    // the form stays on screen.
	    if ((game.players[game.playerMenu.getPlayerIndex()].getUsername().equals(uname)
		 && game.players[game.playerMenu.getPlayerIndex()].getPassword().equals(pwd)))
		return;
	    game.players[game.playerMenu.getPlayerIndex()].setUsername(uname);
	    game.players[game.playerMenu.getPlayerIndex()].setPassword(pwd);
	    // New values are stored even when one is empty, but the download starts only when both are
	    // non-empty.
	    if (uname.compareTo("") == 0 || pwd.compareTo("") == 0)
		return;

	    // The ProgressScreen constructor already sets game.loader to itself and starts the
	    // downloader thread.
	    game.loader = new ProgressScreen(game, new PlayerDownloader(game), "Downloading Player");
	} else if (c==backCommand) {
	    game.showScreenByTitle("Player Settings");
	}
    }
}
