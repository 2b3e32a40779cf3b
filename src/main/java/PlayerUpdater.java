/**
 * Player update thread
 */
final class PlayerUpdater extends Thread {

    private PDATourGolf golf = null;
    private Player player = null;

    /**
     * Default constructor
     *
     * @param app PDATourGolf midlet
     * @param buddy player to update
     */
    PlayerUpdater(PDATourGolf app, Player buddy) {
        golf = app;
        player = buddy;
    }

    /**
     * Thread function
     */
    public final void run() {
        try {
            GolfServerClient client = new GolfServerClient(golf);
            // Only a result of 0 marks the player registered and moves on to checkNextHcp; other
            // results change nothing.
            int result = client.submitHandicap(player.getPlayerId(), player.getQualifiedHcp());
            if (result == 0) {
                player.registered = true;
                golf.game.checkNextHcp();
            }
        } catch (Exception e) {
            golf.loader.hide();
            golf.showAlert(new InfoAlert("Warning!", "Unable to connect to Internet..."));
        }
        // This runs after both paths, so after an exception hide is called a second time.
        golf.loader.hide();
    }
}
