/*
 * Fetches the buddy list for the first player slot on a background thread, then hides the loader.
 * A null list shows a dialog leading to Player Settings; otherwise a PlayerSelectMenu built from
 * the list replaces the current screen. Any exception hides the loader and shows a connection
 * warning.
 */
import java.util.Vector;

/**
 * Downloads golf players
 */
public final class BuddyListDownloader extends Thread {

    private PDATourGolf golf = null;

    /**
     * Default constructor
     */
    BuddyListDownloader(PDATourGolf app) {
        golf = app;
    }

    /**
     * Thread function
     */
    public final void run() {
        try {
              GolfServerClient client = new GolfServerClient(golf);
              // Only players[0] is sent, so the list is always fetched for the first player slot.
              Vector buddyList = client.fetchPlayers(golf.players[0]);
              golf.loader.hide();
              if (buddyList == null) {
                  golf.mainCanvas.showGotoDialog(6, "No Buddies","You have no registered golf buddies. Insert Userid and Password to download player.", "OK","", "Player Settings");
                  golf.showScreen(golf.mainCanvas);
                  return;
              }
              golf.playerMenu.playerSelectMenu = new PlayerSelectMenu( golf, buddyList);
              golf.showScreen(golf.playerMenu.playerSelectMenu);
        } catch ( Exception e) {
            golf.loader.hide();
            golf.showAlert(new InfoAlert("Warning!", "Unable to connect to internet..."));
        }
    }
}
