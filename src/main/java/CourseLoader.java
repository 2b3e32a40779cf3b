/**
 * Golf course loader
 */
final class CourseLoader extends Thread {

    private PDATourGolf golf = null;
    private int courseIndex = 0;

    /**
     * Default constructor
     *
     * @param app PDATourGolf application midlet
     * @param id course id
     */
    CourseLoader(PDATourGolf app, int id) {
        courseIndex = id;
        golf = app;
        // The shared point list is cleared when the loader is created, before the course fetch
        // runs.
        golf.pois.points.removeAllElements();
    }

    /**
     * Thread function
     */
    public final void run() {
        try {
            GolfServerClient client = new GolfServerClient(golf);
            Course gc = client.fetchCourse(courseIndex);
            golf.loader.hide();
            golf.course = gc;
            // Each of the four player slots is reset and then bound to the new course, so earlier
            // scores do not carry over to it.
            for (int i=0; i < 4; i++) {
                golf.players[i].reset();
                golf.players[i].setCourse(gc);
            }
            golf.courseMenu.refreshItems();
            golf.gameSetupMenu.refreshItems();
            // With GPS data, dialog 7 asks whether to download it. Otherwise the app goes straight
            // to Game Setup and drops its references to the course select menu and the loader.
            if (golf.course.hasGpsData) {
                golf.mainCanvas.showDialog(7, "Download GPS Data","GPS Data exists for this course. Download now ?", "Yes","No", 0);
                golf.showScreen(golf.mainCanvas);
            } else {
                golf.showScreenByTitle("Game Setup");
                golf.courseMenu.courseSelectMenu = null;
                golf.loader = null;
            }
            // Asks for a garbage collection after the references above have been released.
            System.gc();
        } catch (Exception e) {
            golf.loader.hide();
            golf.showAlert(new InfoAlert("Warning!", "Unable to connect to network.\nPlease try later."));
        }
    }
}
