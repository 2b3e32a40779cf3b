/**
 * Subclass for player data sending
 */
public final class PlayerSaver extends Thread {

    /** Golf app midlet */
    private PDATourGolf golf = null;

    /** Player to be sent */
    private Player player  = null;

    /** Flag stored on the player before sending */
    private boolean saveFlag = false;

    /**
     * Default constructor
     *
     * @param app PDATourGolf midlet
     * @param buddy player to send
     * @param flag flag stored on the player
     */
    PlayerSaver(PDATourGolf app, Player buddy, boolean flag) {
        golf = app;
        player = buddy;
        saveFlag = flag;
    }

    /**
     * Thread function
     */
    public final void run() {
        try {
            GolfServerClient client = new GolfServerClient(golf);
            // The flag is set before sending, so it stays on the player even if the send fails.
            player.inGroup = saveFlag;
            client.registerPlayer(player);
        } catch (Exception e) {
            golf.loader.hide();
            golf.showAlert(new InfoAlert("Warning!", "Unable to connect to network.\nPlease try later."));
            return;
        }
        // Only a send without an exception returns to Player Settings.
        golf.loader.hide();
        golf.showScreenByTitle("Player Settings");
    }
}
