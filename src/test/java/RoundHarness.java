import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** Helpers of the round tests (issue 4): keys, the seed course and players, scores on the server. */
public abstract class RoundHarness extends AppHarness {

    /** Keys on the main canvas: U D L R up/down/left/right, S select, C clear, A/B left/right soft key, else the char. */
    void keys(String s) throws Exception {
        for (int i = 0; i < s.length(); i++) {
            int c = "UDLRSCAB".indexOf(s.charAt(i));
            // Left/right/up/down = -3/-4/-1/-2; select -5, clear -8, soft keys -6 and -7.
            key(c < 0 ? s.charAt(i) : new int[] {-1, -2, -3, -4, -5, -8, -6, -7}[c]);
            // The pause lets the canvas handle one key before the next.
            Thread.sleep(40);
        }
    }

    /** Setup > Course > Country > Region > Course: the seed course; No to the GPS download; back on the canvas. */
    void pickCourse() throws Exception {
        chooseCourse(1);
        // Action 7 is the GPS download question, and -7, the right soft key, answers No.
        until(() -> dialogShown() && app.mainCanvas.dialogAction == 7);
        waitForDialog();
        key(-7);
        leaveSetup();
    }

    /** Back from Game Setup to the canvas; an alert seen earlier comes back from the screen stack: its Done. */
    void leaveSetup() throws Exception {
        command(waitFor(GameSetupMenu.class), "Back");
        until(() -> current() == app.mainCanvas || current() instanceof Alert);
        if (current() instanceof Alert) {
            // Making the canvas current puts the alert away.
            Display.getDisplay(app).setCurrent(app.mainCanvas);
        }
    }

    Displayable waitFor(final Class<?> c) throws Exception {
        return (Displayable) waitFor(new Probe() { Object get() { return c.isInstance(current()) ? current() : null; } });
    }

    /** Seed owner and buddy in slots 1 and 2 (logged in by Start Game), the course, both active. */
    void prepareRound() throws Exception {
        app.players[0].setUsername("46701234567");
        app.players[0].setPassword("secret");
        app.players[1].setUsername("46707654321");
        app.players[1].setPassword("pass");
        pickCourse();
        activate(true, true);
        leaveSetup();
    }

    /** Scores holes 1-9 for players 1 and 2 by keys: digits, right, digits, left, down. */
    void playNine(String a, String b) throws Exception {
        for (int h = 0; h < 9; h++) {
            // On each hole: player 1's score, right to player 2, their score, left again, then
            // down to the next hole.
            keys(a.charAt(h) + "R" + b.charAt(h) + "LD");
        }
    }

    /** Scores of holes 1..n of player i's card on the server, e.g. "545". */
    String stored(int i, int n) {
        // score[h] holds hole h + 1.
        golfstubs.GolfServer.Card c = server.card(app.players[i].scorecard.cardId);
        StringBuffer b = new StringBuffer();
        for (int h = 0; h < n; h++) {
            b.append(c.score[h]);
        }
        return b.toString();
    }
}
