/*
 * Lists course titles from a Vector of Notice objects. On selection it records the course in
 * app.registry, refreshes the course and game setup menus, then downloads that course behind a
 * ProgressScreen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Screen for selecting a course.
 **/
public final class CourseSelectMenu extends List implements CommandListener {
    private static Command backCommand = new Command("Back", Command.BACK, 1);
    private PDATourGolf app;
    private Vector courses;

    /** Creates the screen listing the given courses. */
    public CourseSelectMenu(PDATourGolf master, final Vector courseVector) {
        super("Select Course", List.IMPLICIT);
        app = master;

        // The vector is kept so the selected list index maps back to its Notice; the list and the
        // vector must keep the same order.
        courses = courseVector;
        for (int i = 0; i < courseVector.size(); i++) {
            this.append(((Notice) courseVector.elementAt(i)).getTitle(), null);
        }

        this.addCommand(CourseSelectMenu.backCommand);

        this.setCommandListener(this);
    }

    /** Action handler for command events. */
    public final void commandAction(final Command c, final Displayable d) {
        if (c == CourseSelectMenu.backCommand) {
        	app.showPreviousScreen();
        }
        else if (c == List.SELECT_COMMAND) {
            final Notice courseNotice = (Notice) courses.elementAt(this.getSelectedIndex());
            final int courseId = courseNotice.getCode();
            app.registry.setSelectedCourse(courseNotice.getCode());
            app.registry.setNote(courseNotice.getTitle());
            // Both menus are refreshed before the download starts so their labels already show the
            // new course name.
            app.courseMenu.refreshItems();
            app.gameSetupMenu.refreshItems();
            app.loader = new ProgressScreen(app, new CourseLoader(app, courseId), "Downloading Course...");
        }
    }
}
