/*
 * Plays rounds end to end on the emulated canvas with the seed course and two seeded players,
 * checking both the screen text and what reached the server. Most tests call prepareRound and
 * startGame first, then drive the canvas by keys or actions. They poll with until because uploads
 * and dialogs arrive on other threads, and the short sleeps let a screen repaint before screen is
 * read. ANNA and BO hold the hole 1-9 scores as digit strings for playNine.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/**
 * Jobs 9-16: a round of the seed owner (Anna, HCP 18.4, woman) and buddy (Bo, 24.0, man) from the Red tee of the
 * seed course, both 23 received strokes: two on index 1-5, one on the others.
 */
public class RoundTest extends RoundHarness {

    // holes 1-9: Anna 23 points, 43 strokes; Bo 25 points, 41 strokes; on points Bo wins holes 1 5 8, Anna 3 6
    static final String ANNA = "554654356", BO = "455645336";

    /**
     * Unboxes the value field returns for the name; a null value would throw NullPointerException
     * here.
     */
    int intField(String name) {
        return (Integer) field(name);
    }

    @Test
    public void job09SettingsAreKeptAndUsed() throws Exception {
        // Game Type choice 3 is stored as gameType 3 and shown as Match 1+1 Pts; Handicap Fraction
        // choice 2 becomes reduction index 2, shown as 3/4; Options choice 1 sets upload mode 1.
        setup(1);
        select(waitForTitle("Game Type"), 3);
        command(current(), "OK");
        select(waitFor(GameSetupMenu.class), 7);
        Form f = (Form) waitFor(GameSetupForm.class);
        ((TextField) f.get(0)).setString("Sunday Cup");
        command(f, "OK");
        select(waitFor(GameSetupMenu.class), 8);
        select(waitForTitle("Handicap Fraction"), 2);
        command(current(), "OK");
        List menu = (List) waitFor(GameSetupMenu.class);
        assertEquals("Game (Match 1+1 Pts)", menu.getString(1));
        assertEquals("Handicap reduction (3/4)", menu.getString(8));
        select(menu, 9);
        select(waitForTitle("Options"), 1);
        command(current(), "OK");
        waitFor(GameSetupMenu.class);
        // After restart the three settings come back, so they must have been stored before the app
        // stopped.
        restart();
        assertEquals(3, app.game.gameType);
        assertEquals(2, app.game.getReductionIndex());
        assertEquals(1, GameConfig.getUploadMode());
        prepareRound();
        startGame();
        // The game name and type are sent with the ball when the game starts.
        golfstubs.GolfServer.Ball ball = server.ball(app.game.getBallId());
        assertEquals("Sunday Cup", ball.name);
        assertEquals(3, ball.type);
        // 23 received strokes times 3/4 is 17.25, shown as 17.
        keys("U"); // view 12: 23 strokes x 3/4
        assertTrue(screen(), screen().contains("|Used Tee|17|Received Strokes|"));
    }

    @Test
    public void job10ActivePlayersAndAddingOneMidGame() throws Exception {
        prepareRound();
        startGame();
        // Deactivating every player is refused, so both stay active.
        activate(false, false, false, false); // refused: at least one stays active
        assertTrue(app.players[0].isActive() && app.players[1].isActive());
        int cards = server.cards.size();
        // The card count is taken before the buddy is switched off and on again, so exactly one
        // new card is expected when it is re-added.
        activate(true, false);
        assertFalse(app.players[1].isActive());
        activate(true, true);
        // Re-activating a player during a game raises the Add Player question on the canvas itself
        // (dialog action 11), not on a separate screen.
        until(() -> dialogShown() && app.mainCanvas.dialogAction == 11);
        Thread.sleep(300);
        assertSame(app.mainCanvas, current());
        assertTrue(screen(), screen().contains("|Add Player|Do you want to add Bo|"));
        key(-6);
        // Confirming creates the card asynchronously; it belongs to player 2 and to the running
        // ball.
        until(() -> server.cards.size() == cards + 1 && app.players[1].scorecard.cardId > 0);
        golfstubs.GolfServer.Card c = server.card(app.players[1].scorecard.cardId);
        assertEquals(2, c.player);
        assertEquals(app.game.getBallId(), c.ball);
    }

    @Test
    public void job11StartGameChecksThenCreatesBallAndCards() throws Exception {
        app.players[0].setUsername("46701234567");
        app.players[0].setPassword("secret");
        // Only the owner is active and no course is set, so Start Game stops at the No Course
        // Selected screen and state stays 0.
        activate(true);
        leaveSetup();
        action(1);
        until(() -> dialogShown() && app.mainCanvas.dialogAction == 1);
        key(-6);
        waitForTitle("No Course Selected");
        assertEquals(0, app.game.state);
        prepareRound();
        action(1);
        until(() -> dialogShown() && app.mainCanvas.dialogAction == 1);
        key(-6);
        // With a course set, the app first shows a summary (dialog action 12) listing course,
        // players, handicaps and tees.
        until(() -> app.mainCanvas.menuOpen && app.mainCanvas.dialogAction == 12);
        String s = screen();
        assertTrue(s, s.contains("|Start Game?|Course|Example Golf Club|Player|HCP|Tee|Anna Svensson|"));
        assertTrue(s, s.contains("|Bo Berg|24.0|"));
        key(-6);
        // State 2 is the running game; waiting for the buddy's card id as well means every card
        // exists before the checks.
        until(() -> app.game.state == 2 && app.players[1].scorecard.cardId > 0);
        golfstubs.GolfServer.Ball ball = server.ball(app.game.getBallId());
        assertEquals(1, ball.course);
        assertEquals(1, ball.isPublic);
        // Each card points to the new ball, carries player id i + 1 for slot i and copies that
        // player's handicap.
        for (int i = 0; i < 2; i++) {
            golfstubs.GolfServer.Card c = server.card(app.players[i].scorecard.cardId);
            assertEquals(ball.id, c.ball);
            assertEquals(i + 1, c.player);
            assertEquals(app.players[i].getHandicap(), c.hcp, 0.001);
        }
    }

    @Test
    public void job12ScoringByKeysAndTap() throws Exception {
        prepareRound();
        startGame();
        keys("6SS");
        assertTrue(screen(), screen().contains("|1|302|302|4|7|4+2|1|")); // 2 putts; 5 for par: 1 point
        // C clears the entered score of the current player back to 0.
        keys("C");
        assertEquals(0, app.players[0].scorecard.getScore(1));
        // R moves the cursor to the buddy, whose row then leads the info text.
        keys("5SR4");
        assertTrue(screen(), screen().startsWith("|Bo Berg|") && screen().contains("|1|302|302|4|7|4|3|"));
        // L returns to the owner and D moves to hole 2, which uploads and locks hole 1 for both
        // players.
        keys("LD");
        until(() -> app.players[0].scorecard.isLocked(1) && app.players[1].scorecard.isLocked(1));
        assertEquals("5", stored(0, 1));
        assertEquals(1, server.card(app.players[0].scorecard.cardId).putts[0]);
        assertEquals("4", stored(1, 1));
        // Typing on a locked hole changes nothing, so hole 1 keeps 5.
        keys("U7"); // locked
        assertEquals(5, app.players[0].scorecard.getScore(1));
        // The x coordinate adds the widths of the hole, length, par and hcp columns to the table's
        // left edge and lands 2 pixels into the next column; y lands 2 pixels into the second row,
        // which is hole 2.
        int x = intField("tableLeft") + intField("holeColWidth") + intField("lengthColWidth") + intField("parColWidth") + intField("hcpColWidth") + 2;
        app.mainCanvas.pointerPressed(x, intField("tableTop") + intField("rowHeight") + 2); // hole 2
        Form f = (Form) waitForTitle("Register Score");
        ((TextField) f.get(0)).setString("5");
        ((TextField) f.get(1)).setString("2");
        command(f, "OK");
        until(() -> app.players[0].scorecard.isLocked(2));
        assertEquals("55", stored(0, 2));
        assertEquals(2, server.card(app.players[0].scorecard.cardId).putts[1]);
        assertTrue(screen(), screen().contains("|2|290|290|4|11|3+2|2|"));
        failingServer();                            // a failed upload leaves hole 3 unsent; the next upload sends it
        // D4D moves to hole 3, enters 4 and moves on, which starts the upload that fails; until
        // then waits for its empty reply.
        keys("D4D");
        until(() -> emptyReplies > 0);
        Thread.sleep(300);
        online();
        // Back online, 5 on hole 4 followed by D uploads again, and the server ends with 5 5 4 5.
        keys("5D");
        until(() -> app.players[0].scorecard.isLocked(4));
        assertEquals("5545", stored(0, 4));
    }

    @Test
    public void job13InfoLineAndViews() throws Exception {
        prepareRound();
        app.game.gameType = GameRound.GAME_MATCH_11_POINTS;
        startGame();
        // Three holes lost and two won leave the owner 1 Down after nine.
        playNine(ANNA, BO);
        keys("U"); // a match game starts on the match status
        assertTrue(screen(), screen().contains("|Match|1 Down|"));
        // # steps forward through the info line: Strokes, Points, Length, each shown as first
        // nine/second nine/total.
        keys("#");
        assertTrue(screen(), screen().contains("|Strokes|43/0/43|"));
        keys("#");
        assertTrue(screen(), screen().contains("|Points|23/0/23|"));
        keys("#");
        assertTrue(screen(), screen().contains("|Length|2579/2621/5200|"));
        // R moves to the buddy and * steps backward from Length, through Points and Strokes, to
        // Match.
        keys("R*");
        assertTrue(screen(), screen().contains("|Bo Berg|") && screen().contains("|Points|25/0/25|"));
        keys("*");
        assertTrue(screen(), screen().contains("|Strokes|41/0/41|"));
        keys("*");
        assertTrue(screen(), screen().contains("|Match|1 Up|"));
        // L and nine presses of U reach the owner's game data view, where the second nine shows
        // n.a. because it has no holes yet.
        keys("LUUUUUUUUU");
        Thread.sleep(500);
        String s = screen();
        assertTrue(s, s.contains("|Anna Svensson|Game Data|18.4|Used HCP|Used Tee|23|Received Strokes|"));
        assertTrue(s, s.contains("|Out|3.5|4.8|6.0|n.a.|In|n.a.|n.a.|n.a.|n.a.|Tot|3.5|4.8|6.0|n.a.|"));
        keys("#");
        assertTrue(screen(), screen().contains("|Brd|Par|Bog|GIR|Out|-|2|7|-|"));
        // Each further L moves one view to the left: course data, then game status.
        keys("L");
        Thread.sleep(500);
        s = screen();
        assertTrue(s, s.contains("|Example Golf Club|72|Par|4|Par 3 Holes|10|Par 4 Holes|4|Par 5 Holes|"));
        assertTrue(s, s.contains("|Tee|CR|Slope|CR|Slope|68.9|122|73.5|129|71.3|128|76.9|135|"));
        keys("L");
        Thread.sleep(500);
        assertTrue(screen(), screen().contains("|Game Status|Game Result|Anna Svensson|Bo Berg|"));
    }

    @Test
    public void job14PauseAndResume() throws Exception {
        prepareRound();
        startGame();
        // Action 2 toggles pause: state 3 while paused, and 2 again after the second call.
        action(2);
        until(() -> app.game.state == 3);
        assertTrue(screen(), screen().contains("|Paused|"));
        // Scores are ignored in state 3, so hole 1 stays 0.
        keys("5");
        assertEquals(0, app.players[0].scorecard.getScore(1));
        keys("A"); // OK to "Game not started"
        action(2);
        until(() -> app.game.state == 2);
        assertFalse(screen().contains("|Paused|"));
        // Once the game is resumed, the same key registers 5 on hole 1.
        keys("5");
        assertEquals(5, app.players[0].scorecard.getScore(1));
    }

    @Test
    public void job15FinishWithHcpOfferAndRanking() throws Exception {
        prepareRound();
        startGame();
        // Finishing with no scores stops at the Incomplete scorecard screen.
        action(3);
        waitForTitle("Incomplete scorecard");
        playNine(ANNA, BO);
        until(() -> app.players[1].scorecard.isLocked(9));
        // Holding 0 for 2.3 seconds with the card now complete leads to the handicap offer (dialog
        // action 8) for the first player.
        hold('0', 2300);
        until(() -> dialogShown() && app.mainCanvas.dialogAction == 8);
        final double anna = app.players[0].scorecard.getHandicap();
        assertTrue(screen(), screen().contains("|Change HCP ?|Anna Svensson has"));
        failingServer();                            // the update fails: the check stops there, no next player
        key(-6);
        // The failed update returns the canvas to mode 0 with no dialog left.
        until(() -> emptyReplies > 0 && app.mainCanvas.mode == 0);
        Thread.sleep(300);
        assertFalse(screen(), dialogShown());
        online();
        // Finishing again restarts the check from the owner.
        hold('0', 2300);
        until(() -> dialogShown() && screen().contains("|Change HCP ?|Anna Svensson has"));
        key(-6);
        // Accepting raises the owner's server handicap by 0.1.
        until(() -> Math.abs(server.player(1).handicap - anna - 0.1) < 0.001);
        until(() -> dialogShown() && screen().contains("|Change HCP ?|Bo Berg has"));
        // The right soft key declines the buddy's offer, which ends the game (state 4) and leaves
        // the buddy's server handicap unchanged.
        key(-7);
        until(() -> app.game.state == 4);
        assertEquals(app.players[1].getHandicap(), server.player(2).handicap, 0.001);
        // Results list players by points, 25 before 23.
        assertTrue(screen(), screen().contains("|Results|Bo Berg|25 p|Anna Svensson|23 p|"));
    }

    @Test
    public void job16ExitUploadsPendingScoresAndSaves() throws Exception {
        prepareRound();
        // Mode 1 keeps hole 1 unsent after D, so the server still shows 0.
        GameConfig.setUploadMode(1); // upload after 9 and 18
        startGame();
        keys("5R4LD");
        Thread.sleep(500);
        assertEquals("0", stored(0, 1));
        // Action 6 exits; with scores pending it first offers the upload (dialog action 14).
        action(6);
        until(() -> dialogShown() && app.mainCanvas.dialogAction == 14);
        assertTrue(screen(), screen().contains("|Upload Game Data|"));
        key(-6);
        until(() -> app.players[1].scorecard.isLocked(1));
        assertEquals("5", stored(0, 1));
        assertEquals("4", stored(1, 1));
        int ball = app.game.getBallId();
        action(6); // nothing pending: the app ends
        until(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != app);
        // Restarting the app reloads the saved game: still running, with the same ball, the hole 1
        // score and its lock.
        start(null);
        assertEquals(2, app.game.state);
        assertEquals(ball, app.game.getBallId());
        assertEquals(5, app.players[0].scorecard.getScore(1));
        assertTrue(app.players[1].scorecard.isLocked(1));
    }
}
