/*
 * Offers the handicap reduction fractions held by app.game as an exclusive list and applies the
 * chosen index on OK.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Handicap choice screen.
 **/
public final class HandicapMenu extends List implements CommandListener {
    private static final Command okCommand = new Command("OK", Command.OK, 1);
    private PDATourGolf app;
    
    /** Creates the screen of the handicap fractions. */
    public HandicapMenu(PDATourGolf master) {
        super("Handicap Fraction", List.EXCLUSIVE);
        app = master;
        
        // Loops over the denominators, so reductionNumerators needs at least as many entries. A
        // pair of 3 and 4 would read "3/4 Hcp".
        for (int i=0; i<app.game.reductionDenominators.length; i++) {
        	append("" + app.game.reductionNumerators[i] + "/" + app.game.reductionDenominators[i] + " Hcp", null);
        }
        
        // getReductionIndex must name an existing row, counted in the same order as the arrays.
        this.setSelectedIndex(app.game.getReductionIndex(), true);
        this.addCommand(okCommand);
        this.setCommandListener(this);
    }

    /** Action handler for command events. */
    public final void commandAction(final Command c, final Displayable d) {
        if (c == okCommand) {
        	app.game.applyReduction(getSelectedIndex());
            app.gameSetupMenu.refreshItems();
        	app.showPreviousScreen();
        }
    }
}
