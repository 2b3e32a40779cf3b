/**
 * Downloads golf players
 */
final class PlayerDownloader extends Thread {

    private PDATourGolf golf = null;

    /**
     * Default constructor
     *
     * @param app PDATourGolf midlet
     */
    PlayerDownloader(PDATourGolf app) {
        golf = app;
    }

    /**
     * Thread function
     */
    public final void run() {
        try {
              GolfServerClient client = new GolfServerClient(golf);
              // This index picks both the player slot that logs in and the slot updated on
              // failure.
              int index = golf.playerMenu.getPlayerIndex();
              int loginResult = client.login(golf.players[index]);
              golf.loader.hide();
              // A login result of 0 means success and leads to Game Setup. 1 means an unknown
              // player, 2 a wrong password and any other value an unknown failure. Each failure
              // shows dialog 6 on the main canvas, leading to Player Settings, and then forces a
              // repaint.
              if (loginResult == 0) {
                  golf.gameSetupMenu.refreshItems();
                  golf.showScreenByTitle("Game Setup");

              } else if (loginResult == 1) {
                  // The registered flag is cleared before refreshItems so that the player menu
                  // reflects it.
                  golf.players[index].registered = false;
                  golf.playerMenu.refreshItems();
                  golf.mainCanvas.showGotoDialog(6, "Unknown Player",
                      "Player '" + golf.players[index].getName() + "' does not exist. Create player profile at www.scorecard.example", "OK","", "Player Settings");
                  golf.showScreen(golf.mainCanvas);
                  golf.mainCanvas.repaint();
              } else if (loginResult == 2) {
                  golf.mainCanvas.showGotoDialog(6, "Download Failed","Password for Player is wrong, and Player is not defined as friend. Correct password and try again", "OK","", "Player Settings");
                  golf.showScreen(golf.mainCanvas);
                  golf.mainCanvas.repaint();
              } else {
                  golf.mainCanvas.showGotoDialog(6, "Download Failed","Download failed for unknown reason. Please try again later.", "OK","", "Player Settings");
                  golf.showScreen(golf.mainCanvas);
                  golf.mainCanvas.repaint();
              }
        } catch ( Exception e) {
            // The loader is hidden here as well, because an exception can occur before the hide
            // call above.
            golf.loader.hide();
            golf.showAlert(new InfoAlert("Warning!", "Unable to connect to Internet..."));
        }
    }
}
