import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class PlayerScreen extends Form implements CommandListener {
    private static Command yesCommand = new Command("Yes", Command.OK, 1);
    private static Command noCommand = new Command("No", Command.CANCEL, 1);
    private PDATourGolf game;
    private Player player;
    private String email;

    public PlayerScreen(PDATourGolf pdatourgolf, Player player1) {
        super("Handicap Update");
        game = pdatourgolf;
        player = player1;
        email = player1.getPhoneNumber();
        append((new StringBuffer()).append("The temporary password for ").append(player1.getName()).append(" is:\n\n").append(player1.getPassword()).append("\n\n").append("The temporary account will be valid for 14 days, and must be updated in order to make it permanent.").append("\n\n").append("Send username and password to ").append(email).append(" ?").toString());
        addCommand(yesCommand);
        addCommand(noCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == yesCommand) {
            MessageSender messagesender = new MessageSender();
            messagesender.sendAccountInfo(player);
        }
        game.showPreviousScreen();
    }
}
