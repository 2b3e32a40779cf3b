/**
 * Exit thread
 */
final class ExitThread extends Thread {

    private PDATourGolf golf;

    public ExitThread(PDATourGolf app) {
        golf = app;
    }

    public final void run() {
        try {
            // Holes up to 18 are uploaded before the game ends.
            golf.mainCanvas.cursor.uploadHolesUpTo(18, false);
            golf.loader.hide();
        } catch (Exception e) {
            golf.showScreen(new InfoAlert("Warning!", "Unable to connect to network.\nPlease try later."));

        } finally {
            // The finally block runs after success or failure alike, so the previous screen
            // returns and the finish prompt always follows.
            golf.showPreviousScreen();
            golf.game.promptFinishGame();
        }
    }
}
