/*
 * Form that texts an invitation containing the current game's ball id to an entered mobile number.
 * On OK the number is checked by GameRound.isLongPlusNumber. A valid number becomes the sender's
 * recipient, the message is built, and the sender runs on a new thread. An invalid number shows a
 * format alert instead.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class InviteScreen extends Form implements CommandListener {
    private static Command backCommand = new Command("Back", Command.BACK, 1);
    private static Command okCommand = new Command("OK", Command.OK, 1);
    private PDATourGolf game;
    private TextField phoneField;

    public InviteScreen(PDATourGolf pdatourgolf, String s) {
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
                // The ball id is read when OK is pressed, so it reflects the game active at that
                // moment.
                int ballId = game.game.getBallId();
                messagesender.recipient = phoneField.getString();
                // For ball id 42 the text ends "Ball Id is 42 password is 'golf'".
                messagesender.message = (new StringBuffer("We have started a new game of golf. Watch us play at 'http://www.live-scores.example/live.php'. Ball Id is ")).append(ballId).append(" password is 'golf'").toString();
                (new Thread(messagesender)).start();
                // The previous screen is shown right after the thread starts, without waiting for
                // the send to finish.
                game.showPreviousScreen();
            } else {
                game.showScreen(new InfoAlert("Wrong phonenumber", "Phonenumber must start with '+' followed by Country Code and Local number. E.g. '+4712345678'"));
            }
    }
}
