/**
 * Course submitter subclass
 */
final class CourseSubmitter extends Thread {

    /** Golf app midlet */
    private PDATourGolf golf = null;
    /** Course to be submitted */
    private Course course = null;

    /**
     * Default constructor
     *
     * @param app PDATourGolf midlet
     * @param x Course
     */
    CourseSubmitter(PDATourGolf app, Course x) {
        golf = app;
        course = x;
    }

    /**
     * Thread function.
     */
    public final void run() {
        try {
            GolfServerClient client = new GolfServerClient(golf);
            // Only a result above zero counts as success; zero or a negative value shows the
            // failure dialog.
            int result = client.uploadCourse(course);
            golf.loader.hide();
            if (result > 0) {
             golf.mainCanvas.showDialog(6, "Course submitted","Course submitted successfully! Thanks!","OK", "", 0);
            } else {
                golf.mainCanvas.showDialog(6, "Course submit","Failed to submit course... Sorry!","OK", "", 0);
            }
            // After either dialog, the app switches to the screen titled GuiCanvas.
            golf.showScreenByTitle("GuiCanvas");
        } catch (Exception e) {
            // The loader is not hidden on this path; the warning is shown and the previous screen
            // is then restored.
            golf.showScreen(new InfoAlert("Warning!", "Unable to connect to network.\nPlease try later."));
            golf.showPreviousScreen();
        }
    }
}
