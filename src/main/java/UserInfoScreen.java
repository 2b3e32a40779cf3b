/*
 * Implicit list with four invite entries. Selecting entry n sends account info for game.players[n]
 * through MessageSender.sendAccountInfo. Any command, including Back, then returns to the previous
 * screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class UserInfoScreen extends List implements CommandListener {
    private static Command backCommand = new Command("Back", Command.CANCEL, 1);
    private PDATourGolf game;
    public UserInfoScreen(PDATourGolf pdatourgolf){
        super("Send User Info", List.IMPLICIT);
        game = pdatourgolf;
        append("Invite Player 1", null);
        append("Invite Player 2", null);
        append("Invite Player 3", null);
        append("Invite Player 4", null);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable){
        // An implicit List reports a selection as List.SELECT_COMMAND, so Back falls through to
        // the return below.
        if(command == List.SELECT_COMMAND)
        {
            // A new sender is created for each selection.
            MessageSender messagesender = new MessageSender();
            int i = getSelectedIndex();
            // List positions map directly to player slots 0 to 3. Any other index, such as -1 when
            // nothing is selected, matches no case, so nothing is sent.
            switch(i){
                case 0:
                    messagesender.sendAccountInfo(game.players[0]);
                    break;
                case 1:
                    messagesender.sendAccountInfo(game.players[1]);
                    break;
                case 2:
                    messagesender.sendAccountInfo(game.players[2]);
                    break;
                case 3:
                    messagesender.sendAccountInfo(game.players[3]);
                    break;
            }
        }
        // Runs after both a selection and Back.
        game.showPreviousScreen();
    }
}
