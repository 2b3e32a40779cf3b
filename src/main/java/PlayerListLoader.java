import java.util.Vector;

/**
 * Loads the regions of the selected country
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
        Vector regions;
        try {
            GolfServerClient client = new GolfServerClient(golf);
            // Despite the class name, this loads the regions of country group. The registry's
            // country id sum is sent as well.
            regions = client.fetchRegions(group, golf.registry.getTotalCount());
              golf.courseMenu.regionList = new RegionList(golf, regions);
          } catch (Exception e) {
             golf.loader.hide();
             golf.showAlert(new InfoAlert("Warning!", "Unable to connect to internet..."));
             return;
        }
          // Reached only when the region list was built; the failure path returns early.
          golf.loader.hide();
          golf.showScreen(golf.courseMenu.regionList);
    }
}
