import java.util.Vector;

/**
 * Player list loader implementation
 */
final class PlayerListLoader extends Thread {

    private PDATourGolf golf = null;
    private int group = 0;

    /** Default constructor
     * @param app PDATourgolf midlet
     * @param index int
     */
    PlayerListLoader(PDATourGolf app, int index) {
        golf = app;
        group = index;
    }

    /**
     * Thread function
     */
    public final void run() {
        Vector courses;
        try {
            GolfServerClient client = new GolfServerClient(golf);
            courses = client.fetchCourseList(group, golf.registry.getTotalCount());
              golf.courseMenu.regionList = new RegionList(golf, courses);
          } catch (Exception e) {
             golf.loader.hide();
             golf.showAlert(new InfoAlert("Warning!", "Unable to connect to internet..."));
             return;
        }
          golf.loader.hide();
          golf.showScreen(golf.courseMenu.regionList);
    }
}
