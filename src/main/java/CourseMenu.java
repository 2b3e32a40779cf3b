/*
 * Shows the current country, region and course labels from app.registry and starts the matching
 * download or form for each item. Downloads run by assigning a ProgressScreen to app.loader.
 * Region and course loads need a selected country id above zero, and the GPS download needs a
 * course id and an owner id. The public fields hold sub-screens and data shared with them; for
 * example, CountryMenu reads countryList and pendingTitle from here.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Menu for selecting country, region and course.
 **/
public final class CourseMenu extends List implements CommandListener {
    private static final Command backCommand = new Command("Back", Command.BACK, 1);
    private PDATourGolf app;
            
	/**
	 * Title of the screen that CountryMenu returns to through showScreenByTitle after a choice.
	 */
	public String pendingTitle;

    public CountryMenu countryMenu;
    public RegionList regionList;
    public CourseSelectMenu courseSelectMenu;

    /**
     * Kept here so CountryMenu can refresh this form's country field when the form is the return
     * target.
     */
    public CourseSubmitForm newCourseForm;

	public Vector countryList;

    /** Creates the course menu. */
    public CourseMenu(PDATourGolf master) {
        super("Course", List.IMPLICIT);
        app = master;

		append("Country (" + app.registry.getLabel() + ")", null);
		append("Region (" + app.registry.getTitle() + ")", null);
        append("Course (" + app.registry.getNote() + ")", null);
        append("Download GPS Data", null);
        append("New Course", null);

        this.addCommand(CourseMenu.backCommand);

        this.setCommandListener(this);
    }
    
    /**
     * Rewrites only the first three items from app.registry; the two action items keep their fixed
     * text.
     */
    public final void refreshItems() {
        set(0, "Country (" + app.registry.getLabel() + ")", null);
        set(1, "Region (" + app.registry.getTitle() + ")", null);
        set(2, "Course (" + app.registry.getNote() + ")", null);
    }

    /** Action handler for command events. */
    public final void commandAction(final Command c, final Displayable d) {
        if (c == CourseMenu.backCommand) {
        	app.showPreviousScreen();
        }
        else if (c == List.SELECT_COMMAND) {
            final int index = this.getSelectedIndex();
            switch (index) {
            case 0:	//Select Country
            	// Setting the return target to this screen's title makes the stack unwind back to
            	// the Course menu once a country is picked.
            	pendingTitle = "Course";
            	app.loader = new ProgressScreen(app, new CourseListLoader(app), "Downloading Countries...");
                break;
            case 1:	//Select Region
                System.out.println("Select Region");
            	// A registry selected id of zero or less blocks the download and shows an alert
            	// instead.
            	if (app.registry.getSelectedId() > 0) {
            		app.loader = new ProgressScreen(app, new PlayerListLoader(app, app.registry.getSelectedId()), "Downloading Regions...");
            	}
            	else {
            		InfoAlert errorAlert = new InfoAlert("No Country Selected", "Please select country and try again.");
            		app.showScreen(errorAlert);
            	}
				break;
            case 2: //Select Course
            	if (app.registry.getSelectedId() > 0) {
            		app.loader = new ProgressScreen(app, new TournamentListLoader(app), "Downloading Courses...");
            	}
            	else {
            		InfoAlert errorAlert = new InfoAlert("No Country Selected", "Please select country and try again.");
            		app.showScreen(errorAlert);
            	}
            	break;
            case 3:
            	// Same precondition as the GPS upload in ActionsMenu: the course id and the owner
            	// player id must both be positive.
            	if (app.course.getCourseId() <= 0 || app.players[0].getPlayerId() <= 0) {
            		InfoAlert genericAlert = new InfoAlert("Data missing", "Select Course and set Owner information");
            		app.showScreen(genericAlert);
            	}
            	else {
	            	app.loader = new ProgressScreen(app, new CourseDataDownloader(app), "Downloading GPS data...");
            	}
                break;
            case 4:
                // A new form is built on each selection, replacing any earlier one held in
                // newCourseForm.
                newCourseForm = new CourseSubmitForm(app);
				app.showScreen(newCourseForm);
				break;
            }
        }
    }
}
