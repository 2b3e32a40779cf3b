/**
 * Gps shot uploader
 */
final class GpsUploader extends Thread {

    private PDATourGolf golf = null;
    private boolean positionOnly = true;

    /**
     * Default constructor
     *
     * @param app PDATourGolf midlet
     * @param flag true to upload only position points
     */
    GpsUploader(PDATourGolf app, boolean flag) {
        golf = app;
        positionOnly = flag;
    }

    /**
     * Thread function
     */
    public final void run() {
        GeoPoint[] points = new GeoPoint[golf.pois.countMatching(positionOnly)];
        GeoPoint point;
        int counter = 0;
        for (int i = 0; i < golf.pois.points.size(); i++) {
            point = new GeoPoint();
            point = (GeoPoint) golf.pois.points.elementAt(i);
            if (positionOnly) {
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
            result = client.uploadShots(points, positionOnly);
            GpsManager gps = golf.pois;
            for (int i = 0; result == 0 && i < gps.points.size(); i++) {
                point = (GeoPoint) gps.points.elementAt(i);
                if ((point.kind == 100) == positionOnly) {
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
        if (result == 0) {
            String positionOnlyText = "Thanks!\n";
            if (positionOnly) {
                positionOnlyText = "Position uploaded\n";
            }
            golf.showAlert(new InfoAlert("GPS Data Uploaded", positionOnlyText));
        } else {
            golf.showAlert(new InfoAlert("Upload failed", "Please try later\n"));
        }
    }
}
