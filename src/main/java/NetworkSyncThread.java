/**
 * Network scoring sync thread
 */
final class NetworkSyncThread extends Thread {

    private PDATourGolf golf = null;


    /**
     * Default constructor
     *
     * @param app PDATourGolf
     */
    NetworkSyncThread(PDATourGolf app) {
        golf = app;
    }

    /**
     *  Thread run method
     */
    public final void run() {
        try {
            // Scoring starts on this thread. Only on success does it return to the previous
            // screen.
            golf.game.startScoring();
            golf.loader.hide();
            golf.showPreviousScreen();
        } catch (Exception e) {
            // On any exception the loader is hidden and the current screen stays under the
            // warning.
            golf.loader.hide();
            golf.showAlert(new InfoAlert("Warning!", "Unable to connect to network.\nPlease try later."));
        }
    }
}
