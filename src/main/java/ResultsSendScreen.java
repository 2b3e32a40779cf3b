/*
 * Form that texts a results summary of the active players to an entered mobile number. A number
 * accepted by GameRound.isLongPlusNumber sets the recipient, the message is built starting with
 * "Results:", and the sender runs on its own thread. A rejected number shows a format alert.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ResultsSendScreen extends Form implements CommandListener {
    /**
     * Back is declared with the CANCEL type here, but it is still matched by reference.
     */
    private static Command backCommand = new Command("Back", Command.CANCEL, 1);
    private static Command okCommand = new Command("OK", Command.OK, 1);
    private PDATourGolf game;
    private TextField phoneField;

    public ResultsSendScreen(PDATourGolf pdatourgolf, String s) {
        super(s);
        game = pdatourgolf;
        phoneField = new TextField("Mobile number:", "", 20, TextField.PHONENUMBER);
        append(phoneField);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            game.showPreviousScreen();
            return;
        }
        if (command == okCommand)
            if (GameRound.isLongPlusNumber(phoneField.getString())) {
                MessageSender messagesender = new MessageSender();
                messagesender.recipient = phoneField.getString();
                messagesender.message = "Results:\n";
                // One line per active player: the name cut to 10 characters, then the points
                for (int i = 0; i < 4; i++) {
                    // Exactly four player slots are read, and inactive players are left out of the
                    // text.
                    if (game.players[i].isActive()) {
                        // Each line is appended by rebuilding the whole string. For one active
                        // player named Anna with 36 points, the result is "Results:\nAnna 36\n".
                        messagesender.message = (new StringBuffer()).append(messagesender.message).append(GameRound.truncateName(10, game.players[i].getName())).append(" ").append(game.players[i].scorecard.sumPoints(2, game.course)).append("\n").toString();
                    }
                }
                (new Thread(messagesender)).start();
                // Returns at once, while the sending thread may still be running.
                game.showPreviousScreen();
            } else {
                game.showScreen(new InfoAlert("Wrong phonenumber", "Phonenumber must start with '+' followed by Country Code and Local number. E.g. '+4712345678'"));
            }
    }
}
