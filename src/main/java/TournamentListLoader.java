/*
 * Fetches the courses for the registry's selected country id and region code on a background
 * thread. It then builds a CourseSelectMenu from them and shows it. The finally block hides the
 * loader on every path, so after a failure hide runs in both the catch and the finally block.
 */
import java.util.Vector;

/**
 * Loads the course list of the selected region
 */
final class TournamentListLoader extends Thread {

    private PDATourGolf golf = null;

    /** Default constructor
     * @param app PDATourGolf midlet
     */
    TournamentListLoader(PDATourGolf app) {
        golf = app;
    }

    /**
     * Thread function
     */
    public final void run() {
        try {
            GolfServerClient client = new GolfServerClient(golf);
            Vector courses = client.fetchCourses(golf.registry.getSelectedId(), golf.registry.getRegionCode());
            golf.courseMenu.courseSelectMenu = new CourseSelectMenu(golf, courses);
            golf.showScreen(golf.courseMenu.courseSelectMenu);
        } catch (Exception e) {
            golf.loader.hide();
            golf.showAlert(new InfoAlert("Warning!", "Unable to connect to network.\nPlease try later."));
        } finally {
            golf.loader.hide();
        }
    }
}
