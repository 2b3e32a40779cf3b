/**
 * Gps shot uploader
 */
final class GpsUploader extends Thread {

    private PDATourGolf golf = null;
    /**
     * Selects which points are sent: true for points of kind 100, false for points of every other
     * kind.
     */
    private boolean strokesOnly = true;

    /**
     * Creates the uploader
     *
     * @param app PDATourGolf midlet
     * @param strokesOnly true to upload only strokes
     */
    GpsUploader(PDATourGolf app, boolean strokesOnly) {
        golf = app;
        this.strokesOnly = strokesOnly;
    }

    /**
     * Thread function
     */
    public final void run() {
        // The array size comes from countMatching, and the loop below fills slots in order with
        // valid points of the chosen group.
        GeoPoint[] points = new GeoPoint[golf.pois.countMatching(strokesOnly)];
        GeoPoint point;
        int counter = 0;
        for (int i = 0; i < golf.pois.points.size(); i++) {
            point = new GeoPoint();
            point = (GeoPoint) golf.pois.points.elementAt(i);
            if (strokesOnly) {
                if (point.isValid() && point.kind == 100) {
                    points[counter] = point;
                    counter++;
                }
            } else {
                if (point.isValid() && point.kind != 100) {
                    points[counter] = point;
                    counter++;
                }
            }
        }
        int result = 0;
        try {
            GolfServerClient client = new GolfServerClient(golf);
            result = client.uploadShots(points, strokesOnly);
            GpsManager gps = golf.pois;
            // The loop condition stops at once unless uploadShots returned 0, so points are marked
            // unset only after a successful upload. Validity is not checked here, so every point
            // of the group is marked.
            for (int i = 0; result == 0 && i < gps.points.size(); i++) {
                point = (GeoPoint) gps.points.elementAt(i);
                // Comparing (kind == 100) with strokesOnly picks the same group as the filter
                // above.
                if ((point.kind == 100) == strokesOnly) {
                    point.unset = true;
                }
            }
        } catch (Exception e) {
            golf.loader.hide();
            golf.showAlert(new InfoAlert("Warning!", "Unable to connect to internet..."));
            return;
        }
        if (golf.loader != null) {
            golf.loader.hide();
        }
        // On success, position uploads show "Position uploaded" and other uploads show "Thanks!".
        if (result == 0) {
            String message = "Thanks!\n";
            if (strokesOnly) {
                message = "Position uploaded\n";
            }
            golf.showAlert(new InfoAlert("GPS Data Uploaded", message));
        } else {
            golf.showAlert(new InfoAlert("Upload failed", "Please try later\n"));
        }
    }
}
