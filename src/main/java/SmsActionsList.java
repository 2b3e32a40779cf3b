/*
 * Lists four SMS actions. Picking one builds a new screen of the matching type, keeps it in a
 * field and shows it. Back returns to the previous screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class SmsActionsList extends List implements CommandListener {
    public ActionPanel actionPanel;
    public PlayerScreen playerScreen;
    private static Command backCommand = new Command("Back", Command.BACK, 1);

    private PDATourGolf game;
    private SendUrlMenu pdaSendScreen;
    private InviteScreen inviteScreen;
    private UserInfoScreen userInfoScreen;
    private ResultsSendScreen resultsScreen;
    
    public SmsActionsList(PDATourGolf game) {
	super("SMS Actions", List.IMPLICIT);
	this.game = game;

	append("Send User Info", null);
	append("Invite to Watch", null);
	append("Send Results", null);
	append("Send PDA Tour Golf", null);
	
	addCommand(backCommand);

	setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
	if (c==backCommand) {
	    game.showPreviousScreen();
	} else if (c==SELECT_COMMAND) {
	    // The index follows the order of the append calls: 0 user info, 1 invite, 2 results, 3
	    // send PDA Tour Golf.
	    int idx = getSelectedIndex();
	    switch(idx) {
	    case 0:
		// A new screen is built on each pick, so what was entered on an earlier one is not kept,
		// and the field is overwritten.
		userInfoScreen = new UserInfoScreen(game);
		game.showScreen(userInfoScreen);
		break;
	    case 1:
		inviteScreen = new InviteScreen(game, "Invite to Watch");
		game.showScreen(inviteScreen);
		break;
	    case 2:
		resultsScreen = new ResultsSendScreen(game, "Send Results");
		game.showScreen(resultsScreen);
		break;
	    case 3:
		pdaSendScreen = new SendUrlMenu(game);
		game.showScreen(pdaSendScreen);
		break;
	    // The four entries give only indices 0 to 3; any other index does nothing.
	    default:
	    }
	}
    }
}
