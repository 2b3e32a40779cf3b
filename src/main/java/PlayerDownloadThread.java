/**
 * Downloads golf player from server
 */
public final class PlayerDownloadThread extends Thread {

    private PDATourGolf golf = null;
    private Player player = null;

    /**
     * Default constructor
     *
     * @param app PDATourGolf midlet
     * @param buddy player to download
     */
    PlayerDownloadThread(PDATourGolf app, Player buddy) {
        golf = app;
        player = buddy;
    }

    /**
     * Thread function
     */
    public final void run() {
        // Only mode 2 registers the player. Any other mode shows the existing-player dialog.
        int mode = player.checkRegistration(golf);
        if (mode == 2) {
            GolfServerClient client = new GolfServerClient(golf);
            client.registerPlayer(player);
        } else {
            golf.mainCanvas.showGotoDialog(6, "Existing Player","Change password to download player.", "OK","", "Game Setup");
            golf.showScreen(golf.mainCanvas);
        }
        // Reached from both branches, so the loader is hidden either way.
        golf.loader.hide();
    }
}
