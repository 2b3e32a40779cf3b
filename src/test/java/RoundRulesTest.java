/*
 * Exercises the scoring rules directly on Course, Scorecard and GameRound objects, without the
 * menus. course builds an 18-hole layout whose tee 0 gives a playing handicap equal to the
 * handicap, and player fills one scorecard from a digit string. round installs up to four such
 * players and that course into the app and sets the game type. status moves the canvas cursor to a
 * player before asking for the match status, because the status is reported from that player's
 * side. The last tests cover card completeness, upload timing and the canvas key table.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Rules the round rests on (issue 4): handicap and points, match play, statistics, complete card, upload mode, keys. */
public class RoundRulesTest extends RoundHarness {

    /** 18 holes par 4, stroke index = hole; tee 0: CR = par 72, Slope 113 (playing HCP = HCP); tee 1 as the seed's Yellow. */
    static Course course() {
        // Pars are 4 except hole 3 (par 3) and hole 5 (par 5), 72 in all; the stroke index equals
        // the hole number, so hole 1 is index 1.
        Course c = new Course();
        c.setCourseId(9);
        for (int h = 1; h <= 18; h++) {
            c.setPar(h, h == 3 ? 3 : h == 5 ? 5 : 4);
            c.setStrokeIndex(h, h);
        }
        // The first rating argument is the gender and the second the tee: both genders get CR 72
        // and Slope 113 on tee 0, so handicap x 113/113 + 72 - 72 leaves the handicap unchanged.
        for (int g = 0; g < 2; g++) {
            c.setCourseRating(g, 0, 72.0);
            c.setSlope(g, 0, 113.0);
        }
        c.setCourseRating(0, 1, 71.3);
        c.setSlope(0, 1, 128.0);
        c.setCourseRating(1, 1, 76.9);
        c.setSlope(1, 1, 135.0);
        return c;
    }

    /**
     * Builds a player with blank names; each character of scores is one hole from hole 1, taken as
     * the digit minus '0', and holes past the string stay 0, which counts as not played.
     */
    static Player player(int gender, int tee, double hcp, String scores) {
        Player p = new Player("", "");
        p.setGender(gender);
        p.scorecard.setTeeIndex(tee);
        p.scorecard.setHandicap(hcp);
        for (int h = 0; h < scores.length(); h++) {
            p.scorecard.scores[h] = scores.charAt(h) - '0';
        }
        return p;
    }

    @Test
    public void stablefordPointsFollowReceivedStrokesByStrokeIndex() {
        Course c = course();
        // playing HCP 20: two strokes on index 1-2, one on the others
        Scorecard s = player(0, 0, 20.0, "76445").scorecard;
        assertEquals(2, s.scoreCategory(1, c));
        assertEquals(2, s.scoreCategory(2, c));
        assertEquals(1, s.scoreCategory(3, c));
        assertEquals(1, s.getPoints(1, c)); // par 4 + 2, 7 strokes
        assertEquals(2, s.getPoints(2, c));
        assertEquals(2, s.getPoints(3, c)); // par 3 + 1, 4 strokes
        // Hole 4 is par 4 plus 1 received, so 5; 4 strokes beat that by one, giving 2 + 1 = 3
        // points. Hole 5 is par 5 plus 1 played in 5 strokes, also 3.
        assertEquals(3, s.getPoints(4, c));
        assertEquals(3, s.getPoints(5, c));
        assertEquals(0, s.getPoints(6, c)); // not played
        // Holes 1-5 give 1 + 2 + 2 + 3 + 3 = 11 on the first nine; the second nine has no scores,
        // so 0.
        assertEquals(11, s.sumPoints(0, c));
        assertEquals(0, s.sumPoints(1, c));
        // Holes 1 and 2 give 3 points, and the chart value is -1, one under two points a hole.
        assertEquals(-1, s.getTeeScoreFor(2, c)); // chart: running sum of points - 2
        // scratch: none received; a blob gives 0, not less
        Scorecard z = player(0, 0, 0.0, "9").scorecard;
        assertEquals(0, z.scoreCategory(1, c));
        assertEquals(0, z.getPoints(1, c));
        // playing HCP 38: three strokes on index 1-2
        assertEquals(3, player(0, 0, 38.0, "").scorecard.scoreCategory(2, c));
        assertEquals(2, player(0, 0, 38.0, "").scorecard.scoreCategory(3, c));
    }

    @Test
    public void playingHandicapUsesSlopeRatingOfTeeAndGenderAndFraction() {
        Course c = course();
        Player man = player(0, 1, 18.4, "");
        Player woman = player(1, 1, 18.4, "");
        // Both players use tee 1 with the same handicap, but gender picks different CR and Slope;
        // the results round to the nearest stroke, 20.1 down to 20 and 26.9 up to 27.
        assertEquals(20, man.scorecard.computeTotal(c)); // 18.4 x 128/113 + 71.3 - 72 = 20.1
        assertEquals(27, woman.scorecard.computeTotal(c)); // 18.4 x 135/113 + 76.9 - 72 = 26.9
        // A 3/4 fraction scales the playing handicap: three quarters of about 20 and 27 round to
        // 15 and 20.
        man.scorecard.setRatio(3, 4);
        woman.scorecard.setRatio(3, 4);
        assertEquals(15, man.scorecard.computeTotal(c));
        assertEquals(20, woman.scorecard.computeTotal(c));
    }

    void round(int type, String... cards) {
        app.course = course();
        app.game.gameType = type;
        for (int i = 0; i < 4; i++) {
            // A card string starts with a handicap flag, 'h' for 18.0 and anything else for 0.0,
            // followed by hole scores; slots past the given cards get inactive blank players, so
            // all four slots are replaced.
            Player p = i < cards.length ? player(0, 0, cards[i].charAt(0) == 'h' ? 18.0 : 0.0, cards[i].substring(1)) : player(0, 0, 0, "");
            p.applyActive(i < cards.length, app);
            app.players[i] = p;
        }
        // The cursor is reset to the first player, so results are read from that side unless
        // status moves it.
        app.mainCanvas.cursor.playerIndex = 0;
    }

    String status(int player) {
        app.mainCanvas.cursor.playerIndex = player;
        return app.game.getMatchStatus();
    }

    @Test
    public void matchOneAgainstOne() {
        // Scratch 1+1: hole 1 is 4 against 5, holes 2 and 3 go to the second player, and hole 4 is
        // 4 all, so the first player is one down after four holes.
        round(GameRound.GAME_MATCH_11_SCRATCH, "s4544", "s5434");
        assertEquals(225, app.game.computeHoleResult(1));
        assertEquals(210, app.game.computeHoleResult(2));
        assertEquals(0, app.game.computeHoleResult(4));
        assertEquals(0, app.game.computeHoleResult(5)); // not played
        assertEquals("1 Down", status(0));
        assertEquals("1 Up", status(1));
        // points: player 1 receives a stroke a hole, so 5 against 4 halves the hole
        round(GameRound.GAME_MATCH_11_POINTS, "h5444", "s4454");
        assertEquals(0, app.game.computeHoleResult(1));
        assertEquals(225, app.game.computeHoleResult(2));
        assertEquals(225, app.game.computeHoleResult(3));
        assertEquals("3 Up", status(0));
        assertEquals("3 Down", status(1));
        round(GameRound.GAME_MATCH_11_POINTS, "s4", "s4");
        // One equal hole gives the status ' A.S.', with its leading space kept in the text.
        assertEquals(" A.S.", status(0));
    }

    @Test
    public void matchTwoAgainstTwo() {
        // holes: 1 won by player 1, 2 by player 2, 3 by player 3, 4 by players 1 and 2 together
        round(GameRound.GAME_MATCH_22_SCRATCH, "s3553", "s5353", "s5545", "s5555");
        assertEquals(1 + 3264, app.game.computeHoleResult(1));
        assertEquals(4 + 816, app.game.computeHoleResult(3));
        assertEquals(771 + 3264, app.game.computeHoleResult(4));
        assertEquals("T1 2 Up", status(0));
        assertEquals("T1 2 Up", status(1));
        assertEquals("T2 2 Down", status(2));
        // points: player 2 receives a stroke a hole: hole 1 (4 5 5 5) is won by both, hole 2 (5 5 4 5) halved
        round(GameRound.GAME_MATCH_22_POINTS, "s45", "h55", "s54", "s55");
        assertEquals(771 + 3264, app.game.computeHoleResult(1));
        assertEquals(0, app.game.computeHoleResult(2));
        assertEquals("T1 1 Up", status(0));
        assertEquals("T2 1 Down", status(3));
    }

    @Test
    public void statisticsOfTheCard() {
        Course c = course(); // pars 4 4 3 4 5 4 4 4 4 | 4 ...
        // Front-nine scores 5 3 3 4 5 6 5 4 2 against pars 4 4 3 4 5 4 4 4 4, with hole 10 scored
        // 5; as the sums below show, the third getStat argument picks the first nine (0), the
        // second nine (1) or the whole card (2).
        Scorecard s = player(0, 0, 0, "533456542").scorecard;
        s.scores[9] = 5;
        s.putts[0] = 2; // 5 with 2 putts on a par 4: no green in regulation
        s.putts[2] = 2; // 3 with 2 putts on the par 3: green in regulation
        assertEquals(3.0, s.getStat(3, c, 0), 0.001);
        // The seven front-nine par 4 holes (1 2 4 6 7 8 9) take 5+3+4+6+5+4+2 = 29 strokes; adding
        // hole 10's 5 gives 34 over eight holes for the whole card.
        assertEquals(29 / 7.0, s.getStat(4, c, 0), 0.001);
        assertEquals(34 / 8.0, s.getStat(4, c, 2), 0.001);
        assertEquals(5.0, s.getStat(5, c, 0), 0.001);
        // The only par 5 is hole 5, so the second nine has no par 5 score and gives 0.0.
        assertEquals(0.0, s.getStat(5, c, 1), 0.001);
        assertEquals(2.0, s.getStat(0, c, 0), 0.001); // putts
        assertEquals(2.0, s.getStat(11, c, 0), 0.001); // bogeys: holes 1 and 7
        assertEquals(1.0, s.getStat(11, c, 1), 0.001);
        assertEquals(4.0, s.getStat(12, c, 0), 0.001); // pars: 3 4 5 8
        assertEquals(1.0, s.getStat(13, c, 2), 0.001); // birdie: 2 (9 is an eagle)
        // Stat 20 over the whole card is 1; of the holes with putts recorded, only hole 3 is a
        // green in regulation.
        assertEquals(1.0, s.getStat(20, c, 2), 0.001);
    }

    @Test
    public void scorecardIsCompleteWithNineOrEighteenLockedHoles() {
        // Two active players with no scores yet; below, status 2 marks a locked hole and 1 a hole
        // still being sent.
        round(GameRound.GAME_STABLEFORD, "s", "s");
        Scorecard a = app.players[0].scorecard;
        Scorecard b = app.players[1].scorecard;
        for (int h = 0; h < 9; h++) {
            a.statuses[h] = 2;
            b.statuses[h] = 2;
        }
        // Nine locked holes for every active player make the card complete.
        assertTrue(app.game.isScorecardComplete());
        b.statuses[8] = 1; // sending, not locked
        assertFalse(app.game.isScorecardComplete());
        b.statuses[8] = 2;
        // Locking hole 10 for one player starts the second nine, so the card stays incomplete
        // until all 18 are locked for both.
        a.statuses[9] = 2;
        assertFalse(app.game.isScorecardComplete());
        for (int h = 9; h < 18; h++) {
            a.statuses[h] = 2;
            b.statuses[h] = 2;
        }
        assertTrue(app.game.isScorecardComplete());
        app.players[2].applyActive(true, app); // an active player without scores
        assertFalse(app.game.isScorecardComplete());
    }

    @Test
    public void uploadAfterEachHoleOrAfterNine() throws Exception {
        // The server gets a card with id 900 and the first scorecard is pointed at it, so uploads
        // land in card.score.
        golfstubs.GolfServer.Card card = new golfstubs.GolfServer.Card();
        card.id = 900;
        server.cards.add(card);
        round(GameRound.GAME_STABLEFORD, "s4534453", "s");
        final Scorecard s = app.players[0].scorecard;
        s.cardId = 900;
        HoleController cursor = app.mainCanvas.cursor;
        GameConfig.setUploadMode(1); // after 9 and 18
        cursor.hole = 3;
        // In mode 1 with the cursor on hole 3 nothing is sent; the sleep gives any background
        // upload time to happen before the check.
        cursor.uploadAfterHole(2);
        Thread.sleep(500);
        assertEquals(0, card.score[0]);
        assertEquals(0, s.getHoleStatus(1));
        GameConfig.setUploadMode(0); // after each hole
        // Mode 0 sends holes 1-2 (scores 4 and 5) and locks them, while hole 3 stays unsent and
        // unlocked.
        cursor.uploadAfterHole(2);
        until(() -> s.isLocked(2));
        assertEquals(4, card.score[0]);
        assertEquals(5, card.score[1]);
        assertEquals(0, card.score[2]);
        assertFalse(s.isLocked(3));
        GameConfig.setUploadMode(1);
        cursor.hole = 10;
        // With the cursor moved to hole 10, the call after hole 9 sends the first nine in mode 1,
        // and hole 7 carries its score 3.
        cursor.uploadAfterHole(9);
        until(() -> s.isLocked(7));
        assertEquals(3, card.score[6]);
    }

    @Test
    public void keyTable() {
        KeyMapper m = new KeyMapper(app.mainCanvas);
        // Digit keys map to 200 plus the digit, 42 and 35 to 212 and 211, the negative device
        // codes to the values listed, and an unlisted key such as 97 to -999.
        int[][] table = {{Canvas.KEY_NUM0, 200}, {Canvas.KEY_NUM5, 205}, {Canvas.KEY_NUM9, 209}, {42, 212}, {35, 211},
                {-6, -201}, {-7, -202}, {-8, -204}, {-1, 221}, {-2, 222}, {-3, 223}, {-4, 224}, {-5, 225}, {97, -999}};
        for (int i = 0; i < table.length; i++) {
            assertEquals("key " + table[i][0], table[i][1], m.map(table[i][0]));
        }
    }
}
