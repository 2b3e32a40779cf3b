/*
 * Confirmation form that shows a player's temporary password and asks whether to send the account
 * details to the player's phone number. Yes passes the player to MessageSender.sendAccountInfo.
 * Either answer then returns to the previous screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class PlayerScreen extends Form implements CommandListener {
    private static Command yesCommand = new Command("Yes", Command.OK, 1);
    private static Command noCommand = new Command("No", Command.CANCEL, 1);
    private PDATourGolf game;
    private Player player;
    private String phoneNumber;

    public PlayerScreen(PDATourGolf game, Player player) {
        super("Handicap Update");
        this.game = game;
        this.player = player;
        // The number is captured once and used only in the displayed prompt; sendAccountInfo
        // receives the whole player object.
        phoneNumber = player.getPhoneNumber();
        append((new StringBuffer()).append("The temporary password for ").append(player.getName()).append(" is:\n\n").append(player.getPassword()).append("\n\n").append("The temporary account will be valid for 14 days, and must be updated in order to make it permanent.").append("\n\n").append("Send username and password to ").append(phoneNumber).append(" ?").toString());
        addCommand(yesCommand);
        addCommand(noCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == yesCommand) {
            MessageSender messagesender = new MessageSender();
            messagesender.sendAccountInfo(player);
        }
        // This runs for both Yes and No.
        game.showPreviousScreen();
    }
}
