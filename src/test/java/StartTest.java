import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: start, main canvas, state restored at the next start. */
public class StartTest extends AppHarness {

    @Test
    public void startsOnScorecardAndRestoresState() throws Exception {
        assertEquals(11, app.mainCanvas.currentView());
        assertEquals(4, app.players.length);
        assertNotNull(app.game);
        assertNotNull(app.course);
        app.players[1].setGivenName("Carl");
        app.game.gameType = 1;
        restart();
        assertEquals("Carl", app.players[1].getName());
        assertEquals(1, app.game.gameType);
    }
}
