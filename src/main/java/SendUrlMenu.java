/*
 * Lists four player entries and a number entry; picking a player calls MessageSender.send with
 * that player's phone number and returns to the previous screen, while picking the number entry
 * opens an ActionPanel instead.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Menu for sending the MIDlet URL to a player or to a number.
 */
public final class SendUrlMenu extends List implements CommandListener {

	private static Command backCommand = new Command("Back", Command.BACK, 1);

	private PDATourGolf game;

	public SendUrlMenu(PDATourGolf g) {
		super("Send MIDlet URL", List.IMPLICIT);
		game = g;

		this.append("Send to Player 1", null);
		this.append("Send to Player 2", null);
		this.append("Send to Player 3", null);
		this.append("Send to Player 4", null);
		this.append("Send to number", null);

		this.addCommand(backCommand);
		this.setCommandListener(this);
	}

	/**
	 * Only Back and the implicit list's SELECT_COMMAND are handled; any other command does
	 * nothing.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			game.showPreviousScreen();
		} else if (c == SELECT_COMMAND) {
			MessageSender sender = new MessageSender();
			// The selected index follows the append order in the constructor, so reordering or
			// inserting entries there shifts these cases.
			switch (this.getSelectedIndex()) {
			case 0: // Player 1
			{
				Player player = game.players[0];
				sender.send(player.getPhoneNumber());
				game.showPreviousScreen();
				return;
			}
			case 1: // Player 2
			{
				Player player = game.players[1];
				sender.send(player.getPhoneNumber());
				game.showPreviousScreen();
				return;
			}
			case 2: // Player 3
			{
				Player player = game.players[2];
				sender.send(player.getPhoneNumber());
				game.showPreviousScreen();
				return;
			}
			case 3: // Player 4
			{
				Player player = game.players[3];
				sender.send(player.getPhoneNumber());
				game.showPreviousScreen();
				return;
			}
			case 4: // Send to number
			{
				// Unlike the player cases, this stores the new panel in game.smsActions and shows
				// it rather than returning to the previous screen.
				game.smsActions.actionPanel = new ActionPanel(game, "Send application");
				game.showScreen(game.smsActions.actionPanel);
				break;
			}

			}
		}
	}
}
