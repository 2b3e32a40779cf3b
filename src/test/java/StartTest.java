/*
 * Checks the first start of the app (main view, four players, a game, an 18-hole course and the
 * welcome dialogs), then renames player 1 and picks a game type through the setup menus. It then
 * calls restart() to confirm those choices survive. Finally it stores GPS settings through
 * GameConfig and restarts again, expecting a reconnect prompt.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Job 1: start, main canvas, state restored at the next start. */
public class StartTest extends AppHarness {

    @Test
    public void startsOnScorecardAndRestoresState() throws Exception {
        assertEquals(11, app.mainCanvas.currentView());
        assertEquals(4, app.players.length);
        assertNotNull(app.game);
        assertEquals(18, app.course.holes.length);

        assertTrue(dialog().startsWith("Welcome!: Create a player profile"));
        key(-7);                                   // Cancel
        assertTrue(dialog().endsWith("Configure existing user now?"));
        key(-7);                                   // No
        key(-7);                                   // Setup
        select(waitForTitle("Game Setup"), 3);     // Player 1
        select(waitForTitle("Player Settings"), 1);
        Displayable form = waitForTitle("Player Name");
        ((TextField) ((Form) form).get(0)).setString("Carl");
        ((TextField) ((Form) form).get(1)).setString("Nilsson");
        command(form, "OK");
        command(waitForTitle("Player Settings"), "Back");
        select(waitForTitle("Game Setup"), 1);     // Game
        select(waitForTitle("Game Type"), 1);      // Stroke
        command(current(), "OK");

        restart();
        assertEquals("Carl Nilsson", app.players[0].getName());
        // Selecting item 1 of Game Type is expected to come back as gameType 1.
        assertEquals(1, app.game.gameType);
        assertNull(dialog());                      // a named owner: no "Welcome!"
        // These GPS settings are stored before the next restart so the app finds a GPS used before
        // and offers to reconnect.
        GameConfig.setGpsUrl("INT");
        GameConfig.setGpsName("Internal");
        restart();
        assertTrue(dialog().startsWith("GPS Reconnect"));  // to the GPS used before
    }
}
