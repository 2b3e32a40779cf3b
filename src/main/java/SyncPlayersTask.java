/**
 * Syncs the active players with the server before a game starts
 */
final class SyncPlayersTask extends Thread {

    private PDATourGolf golf = null;

    /**
     * Default constructor
     *
     * @param app PDATourGolf midlet
     */
    SyncPlayersTask(PDATourGolf app) {
        golf = app;
    }

    /**
     * Thread function
     */
    public final void run() {
        // The upload blocks, so it runs on this thread. The progress screen is hidden only after
        // it, and then the public-game prompt opens.
        golf.game.uploadScorecards(golf.players);
        golf.loader.hide();
        golf.game.promptPublicGame();
    }
}
