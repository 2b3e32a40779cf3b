/*
 * Fetches the country groups on a background thread, passing the registry's sum of country ids,
 * and builds a CountryMenu from them. The menu is shown only after a successful fetch. On any
 * exception the loader is hidden, a warning is shown and the method returns early.
 */
import java.util.Vector;

/**
 * Loads the country list
 */
final class CourseListLoader extends Thread {

    private PDATourGolf golf = null;

    /**
     * Default constructor
     *
     * @param app PDATourGolf midlet
     */
    CourseListLoader(PDATourGolf app) {
        golf = app;
    }

    /**
     * Thread function
     */
    public final void run() {
        try {
            GolfServerClient client = new GolfServerClient(golf);
            Vector groups = client.fetchGroups(golf.registry.getTotalCount());
            golf.courseMenu.countryMenu = new CountryMenu(golf, groups);
        } catch (Exception e) {
            golf.loader.hide();
            golf.showAlert(new InfoAlert("Warning!", "Unable to connect to internet..."));
            return;
        }
        golf.loader.hide();
        golf.showScreen(golf.courseMenu.countryMenu);
    }
}
