/*
 * Lists country titles from the given Vector of Notice objects. On selection it records the chosen
 * country in app.registry, then returns to the screen named by app.courseMenu.pendingTitle.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Screen for selecting a country.
 **/
public final class CountryMenu extends List implements CommandListener {
    private static final Command backCommand = new Command("Back", Command.BACK, 1);
    private PDATourGolf app;

    /** Creates the screen listing the given countries. */
    public CountryMenu(PDATourGolf master, final Vector countries) {
        super("Select Country", List.IMPLICIT);
        app = master;

        for (int i = 0; i < countries.size(); i++) {
            this.append(((Notice) countries.elementAt(i)).getTitle(), null);
        }

        this.addCommand(CountryMenu.backCommand);

        this.setCommandListener(this);
    }

    /** Action handler for command events. */
    public final void commandAction(final Command c, final Displayable d) {
        if (c == List.SELECT_COMMAND) {
            // The index is looked up in app.courseMenu.countryList, not in the constructor's
            // vector, so that list must hold the countries in the order they were appended.
            final Notice country =
                (Notice) app.courseMenu.countryList.elementAt(this.getSelectedIndex());

            // Choosing a different country clears the region, the course and their labels;
            // choosing the same one keeps them.
            if (country.getCode() != app.registry.getSelectedId()) {
            	app.registry.setRegionCode(-1);
            	app.registry.setTitle("<all>");
            	app.registry.setSelectedCourse(-1);
            	app.registry.setNote("<none>");
            }

        	app.registry.setSelectedId(country.getCode());
        	app.registry.setLabel(country.getTitle());
            app.courseMenu.refreshItems();
        }

        if (app.courseMenu.pendingTitle == "Submit new Course") {
        	app.courseMenu.newCourseForm.refreshCountry();
        }
        
        // Runs for every command, including Back. It returns to the deepest stack entry with that
        // title, or to the main canvas if there is none.
        app.showScreenByTitle(app.courseMenu.pendingTitle);
    }
}
