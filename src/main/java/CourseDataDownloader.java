/**
 * Downloads golf course data
 */
final class CourseDataDownloader extends Thread {

    private PDATourGolf golf = null;

    /**
     * Default constructor
     *
     * @param app PDATourGolf midlet
     */
    CourseDataDownloader(PDATourGolf app) {
        golf = app;
        // The shared point list is cleared in the constructor, on the caller's thread, so it is
        // already empty before run() starts the download.
        golf.pois.points.removeAllElements();
    }

    /**
     * Thread function
     */
    public final void run() {
        int result = 0;
        try {
            GolfServerClient client = new GolfServerClient(golf);
            // The argument "-1" is passed unchanged; a result of 0 counts as success and any other
            // value shows the failure dialog.
            result = client.downloadShots("-1");
        } catch (Exception e) {
            golf.loader.hide();
            golf.showAlert(new InfoAlert("Warning!", "Unable to connect to internet..."));
            // Returning here skips the second hide call and the result handling below.
            return;
        }
        golf.loader.hide();
        if (result == 0) {
            golf.showScreenByTitle("Game Setup");
        } else {
              golf.mainCanvas.showGotoDialog(6, "Download GPS Data","Failed to download GPS Data. Please try later",
                             "OK", "", "Game Setup");
        }
    }
}
