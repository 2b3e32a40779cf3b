/**
 * Works out the qualified handicap of each active player after a round
 * (EGA rule: Stableford points against 36) and starts the handicap check
 */
final class AnalysisTask extends Thread {

    private PDATourGolf golf = null;

    /**
     * Default constructor
     *
     * @param app PDATourGolf midlet
     */
    AnalysisTask(PDATourGolf app) {
        golf = app;
    }

    /**
     * Thread function
     */
    public final void run() {
        // Four fixed slots; an inactive player is always given 0, which means an unchanged
        // handicap.
        for (int i = 0; i < 4; i++) {
            Player p = golf.players[i];
            int qualified = 0;
            if (p.isActive()) {
                int points = p.scorecard.sumPoints(2, golf.course);
                // A nine-hole round is credited 18 points, so 18 points over nine holes counts the
                // same as 36 over eighteen.
                if (golf.course.getHoleCount() == 9) {
                    points += 18;
                }
                double hcp = p.scorecard.getHandicap();
                // handicap in tenths
                int h = (int) (hcp * 10.0 + 0.5);
                int factor;
                int buffer;
                // Each band sets how many tenths one point above 36 takes off, and the lowest
                // score that still leaves the handicap unchanged.
                if (hcp <= 4.4) {
                    factor = 1;
                    buffer = 35;
                } else if (hcp <= 11.4) {
                    factor = 2;
                    buffer = 34;
                } else if (hcp <= 18.4) {
                    factor = 3;
                    buffer = 33;
                } else if (hcp <= 26.4) {
                    factor = 4;
                    buffer = 32;
                } else {
                    factor = 5;
                    buffer = 31;
                }
                // Example: handicap 12.4 falls in the third band, so 40 points give 124 - 3 * 4 =
                // 112 (11.2). Scores from the buffer up to 36 leave 0.
                if (points > 36) {
                    qualified = h - factor * (points - 36);
                } else if (points < buffer) {
                    qualified = h + 1;
                }
            }
            // > 0 only for a changed handicap
            p.setQualifiedHcp(qualified);
        }
        // The progress screen is hidden before the check starts.
        golf.loader.hide();
        golf.game.beginHcpCheck();
    }
}
