/**
 * Tracks the scoring position on the scorecard screen: the current hole, the selected one of four
 * players, the shown nine and a display option, all reached through the shared game object. Hole
 * stepping depends on whether the round has started. Before the start it only toggles between
 * holes 1 and 10. After the start, each forward step uploads scores according to GameConfig's
 * upload mode. Player stepping skips inactive players and starts slide animations on the main
 * canvas. The class also ranks players by points and types score digits into the selected player's
 * scorecard.
 */
final class HoleController
{
    private PDATourGolf game;
    private int mode; // 0 = front nine, 1 = back nine
    public int hole; // Currently selected hole
    public int playerIndex; // Selected player
    /**
     * Cycles through 0..7 via nextOption and previousOption; setOptionForGameType only sets 0..3.
     */
    public int option;
    public boolean modified;
    /**
     * These two values serve both as nine indicators in setMode and as upload modes compared with
     * GameConfig.getUploadMode.
     */
    private static int MODE_SINGLE = 0;
    private static int MODE_DOUBLE = 1;
    
    public HoleController(PDATourGolf game) {
        this.mode = MODE_SINGLE;
        this.hole = 1;
        this.playerIndex = 0;
        this.option = 1;
        this.modified = false;
        this.game = game;
        this.updatePlayerIndex();
        this.game.paused = false;
    }
    
    /**
     * Scanning from 3 down to 0 keeps overwriting n, so n ends as the lowest active index. For
     * example, with players 1 and 3 active the result is 1. With no active player it stays 0.
     */
    public final void updatePlayerIndex() {
        int n = 0;
        for (int i = 3; i >= 0; --i) {
            if (this.game.players[i].isActive()) {
                n = i;
            }
        }
        this.playerIndex = n;
    }
    
    /**
     * Before the start, on the front nine the hole stays put and the canvas moves up, and on the
     * back nine it jumps to hole 1. After the start it steps down to hole 1, and at hole 1 the
     * canvas moves up instead.
     */
    public final void stepBack() {
        if (!this.game.game.started && this.hole < 10) {
            this.refreshCanvas();
        }
        else if (!this.game.game.started && this.hole < 19) {
            this.hole = 1;
        }
        else if (this.hole > 1) {
            --this.hole;
        }
        else {
            this.refreshCanvas();
        }
        this.setMode(this.hole);
    }
    
    private void refreshCanvas() {
        this.game.mainCanvas.moveUp(false);
        this.game.mainCanvas.repaint();
    }
    
    public final int getMode() {
        return this.mode;
    }
    
    public final Player getCurrentPlayer() {
        return this.game.players[this.playerIndex];
    }
    
    /**
     * Before the start any step lands on hole 10. After the start, holes 1..17 advance and upload
     * the hole just left, while hole 18 uploads all 18 holes without moving.
     */
    public final void stepForward() {
        System.out.println("increase hole");
        if (!this.game.game.started && this.hole < 10) {
            this.hole = 10;
        }
        else if (!this.game.game.started && this.hole > 9) {
            this.hole = 10;
        }
        else if (this.hole < 18) {
            ++this.hole;
            this.uploadAfterHole(this.hole - 1);
        }
        else if (this.hole == 18) {
            this.uploadHolesUpTo(18, true);
        }
        
        this.setMode(this.hole);
    }
    
    /**
     * Single mode uploads after every hole. Double mode tests the current hole, not the argument,
     * so it uploads only on arriving at 10. For example, stepping from 9 to 10 calls this with 9
     * and uploads holes 1..9.
     */
    public final void uploadAfterHole(final int hole) {
        if (GameConfig.getUploadMode() == HoleController.MODE_SINGLE) {
            this.uploadHolesUpTo(hole, true);
        }
        else if (GameConfig.getUploadMode() == HoleController.MODE_DOUBLE && this.hole == 10) {
            this.uploadHolesUpTo(hole, true);
        }
    }
    
    /**
     * A player is uploaded only if some hole from 1 to n has a positive score that is not locked
     * (status 2). Each such player gets its own GolfServerClient request.
     */
    public final void uploadHolesUpTo(final int n, final boolean b) {
        for (int i = 0; i < 4; ++i) {
            boolean b2 = false;
            for (int j = 1; j <= n; ++j) {
                if (this.game.players[i].scorecard.hasScore(j) && !this.game.players[i].scorecard.isLocked(j)) {
                    b2 = true;
                }
            }
            if (b2) {
                new GolfServerClient(this.game).uploadHoles(this.game.players[i], n, b);
            }
        }
    }
    
    public final void selectLaterPlayer() {
        int playerIndex = this.playerIndex;
        // Counting down from 3 and stopping above the current index leaves the nearest later
        // active player. For example, from 0 with players 2 and 3 active this picks 2. If none is
        // found, nothing changes and no slide starts.
        for (int i = 3; i > this.playerIndex; --i) {
            if (this.game.players[i].isActive()) {
                playerIndex = i;
            }
        }
        if (this.playerIndex < 0) {
            this.playerIndex = 0;
        }
        if (playerIndex != this.playerIndex) {
            GameCanvas.hideHeader = true;
            // The frame is rendered while playerIndex still names the old player; only then does
            // the index change and the slide start.
            this.game.mainCanvas.renderFrame();
            this.playerIndex = playerIndex;
            this.game.mainCanvas.startSlideRight();
        }
    }
    
    /**
     * At the first active player the canvas moves left instead. Otherwise the upward scan ends on
     * the nearest earlier active player.
     */
    public final void selectEarlierPlayer() {
        if (this.isFirstPlayer()) {
            this.game.mainCanvas.moveLeft();
            return;
        }
        int playerIndex = this.playerIndex;
        for (int i = 0; i < this.playerIndex; ++i) {
            if (this.game.players[i].isActive()) {
                playerIndex = i;
            }
        }
        if (playerIndex != this.playerIndex) {
            GameCanvas.hideHeader = true;
            this.game.mainCanvas.renderFrame();
            this.playerIndex = playerIndex;
            this.game.mainCanvas.startSlideLeft();
        }
    }
    
    public final void nextOption() {
        this.option = (this.option + 1) % 8;
    }
    
    public final void previousOption() {
        --this.option;
        if (this.option < 0) {
            this.option = 7;
        }
    }
    
    /**
     * Selection sort of the active players by sumPoints over nine n (0 front, 1 back, anything
     * else all 18), highest first. Unused slots stay -1. Because the comparison is >=, ties go to
     * the higher index. For example, points 10, 12, 12, 0 give the order 2, 1, 0, 3.
     */
    public final int[] sortPlayersByScore(final int n) {
        final int[] array = { -1, -1, -1, -1 };
        final boolean[] array2 = new boolean[4];
        int n2 = 0;
        for (int i = 0; i < 4; ++i) {
            if (this.game.players[i].isActive()) {
                ++n2;
            }
        }
        for (int j = 0; j < n2; ++j) {
            int n3 = 0;
            int n4 = -1;
            for (int k = 0; k < 4; ++k) {
                final int sumBonusRange = this.game.players[k].scorecard.sumPoints(n, this.game.course);
                // getPoints never goes below 0 and n3 starts at 0, so every unpicked active player
                // qualifies and n4 is set on each pass.
                if (this.game.players[k].isActive() && !array2[k] && sumBonusRange >= n3) {
                    n3 = sumBonusRange;
                    n4 = k;
                }
            }
            array2[n4] = true;
            array[j] = n4;
        }
        return array;
    }
    
    /**
     * Gives "" when n is 0, "-" when n is positive and n2 is 0, and otherwise n2 as text. For
     * example, (1,0) gives "-" and (1,3) gives "3".
     */
    public static String formatScore(final int n, final int n2) {
        
        String text;
        if (n == 0) {
            text = "";
        }
        else if (n > 0 && n2 == 0) {
            text = "-";
        }
        else {
            text = new StringBuffer().append(n2).toString();
        }
        return text;
    }
    
    public final void setMode(final int n) {
        if (n < 10) {
            this.mode = HoleController.MODE_SINGLE;
        }
        else {
            this.mode = HoleController.MODE_DOUBLE;
        }
    }
    
    public final void resetPlayerIndex(final int playerIndex) {
        this.playerIndex = 0;
    }
    
    public final boolean isFirstPlayer() {
        int i;
        for (i = 0; !this.game.players[i].isActive(); ++i) {
            if (i >= 4) {
                break;
            }
        }
        return i == this.playerIndex;
    }
    
    public final boolean isLastPlayer() {
        int i;
        for (i = 3; !this.game.players[i].isActive(); --i) {
            if (i <= 0) {
                break;
            }
        }
        return i == this.playerIndex;
    }
    
    public final int getPlayerIndex() {
        return this.playerIndex;
    }
    
    /**
     * Each player rates 9 if inactive, 2 if active with a score on hole 18, and 0 otherwise. The
     * minimum is 0 while any active player has not finished, 2 once all have, and 9 with nobody
     * active.
     */
    public final int getMinLevel() {
        final int[] array = { 9, 9, 9, 9 };
        for (int i = 0; i < 4; ++i) {
            array[i] = this.game.players[i].isActive() ? 0 : 9;
            if (this.game.players[i].isActive() && this.game.players[i].scorecard.lastScoredHole() >= 18) {
                array[i] = 2;
            }
        }
        return Math.min(Math.min(array[0], array[1]), Math.min(array[2], array[3]));
    }
    
    public final void clearScore() {
        // setScore also zeroes the putts, and it leaves a locked hole untouched.
        this.game.players[this.playerIndex].scorecard.setScore(this.hole, 0);
        this.game.players[this.playerIndex].setHoleStatus(this.hole, 0);
    }
    
    /**
     * Digits are appended in decimal, so 4 then 2 gives 42. This works only while no putts are
     * entered, and stops once the score reaches 99.
     */
    public final void appendDigit(final int n) {
        if (this.game.players[this.playerIndex].scorecard.getPutts(this.hole) == 0) {
            final int score = this.game.players[this.playerIndex].scorecard.getScore(this.hole);
            if (score < 99) {
                this.game.players[this.playerIndex].scorecard.setScore(this.hole, score * 10 + n);
            }
        }
    }
    
    /**
     * On the back nine a button number 1..9 maps to holes 10..18; for example, 3 becomes 12.
     */
    public final void setSelectedHole(final int hole) {
        int hole2 = hole;
        if (this.mode == 1) {
            hole2 = hole + 9;
        }
        this.hole = hole2;
        this.game.mainCanvas.repaint();
    }
    
    /**
     * Stableford maps to option 1, stroke play to 2, the four match-play variants to 3, and
     * anything else to 0.
     */
    public final void setOptionForGameType(final int gameType) {
        int c;
        switch (gameType) {
            case GameRound.GAME_STABLEFORD: {
                c = 1;
                break;
            }
            case GameRound.GAME_STROKE: {
                c = 2;
                break;
            }
            case GameRound.GAME_MATCH_11_SCRATCH:
            case GameRound.GAME_MATCH_11_POINTS:
            case GameRound.GAME_MATCH_22_SCRATCH:
            case GameRound.GAME_MATCH_22_POINTS: {
                c = 3;
                break;
            }
            default: {
                c = 0;
                break;
            }
        }
        this.option = c;
    }
}
