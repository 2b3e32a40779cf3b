/**
 * Holds one player's 18-hole card (strokes, putts and a status per hole), plus the handicap, tee
 * and ratio that turn the handicap into playing strokes. computeTotal derives a course handicap
 * from slope, course rating and par, then scales it by numerator/denominator. scoreCategory
 * spreads those strokes over the holes by stroke index, and getPoints and the sums build
 * Stableford-style points on top. Hole n maps to array slot n-1. Status 2 locks a hole against
 * setScore and setPutts. total is overwritten by scoreCategory and recalculate.
 */
public final class Scorecard {
    int cardId;
    public int[] scores;
    public int[] putts;
    public boolean[] locked;
    public int[] statuses;
    public int total;
    private double handicap;
    private int teeIndex;
    private Player player;

    private int denominator;
    private int numerator;
    
    public Scorecard(Player player) {
        // Defaults are tee 1, handicap 36.0, no card id (-1) and a full 1/1 handicap ratio.
        this.teeIndex = 1;
        this.handicap = 36.0;
        this.cardId = -1;
        this.scores = new int[18];
        this.putts = new int[18];
        this.locked = new boolean[18];
        this.statuses = new int[18];
        this.total = 0;
        this.numerator = 1;
        this.denominator = 1;
        this.player = player;
    }
    
    /**
     * Analysis runs only in GAME_PLAY or state 3 with a complete scorecard. It then hands
     * AnalysisTask to a ProgressScreen.
     */
    public static void showAnalysis(PDATourGolf m) {
        if (m.game.state != GameRound.GAME_PLAY && m.game.state != 3) {
            m.showScreen(new InfoAlert("Game not started", "Please start game and try again"));
            return;
        }
        String string = "";
        if (!m.game.isScorecardComplete()) {
            m.showAlert(new InfoAlert("Incomplete scorecard", string + "\nUpdate scorecard and try again"));
            return;
        }
        m.loader = new ProgressScreen(m, new AnalysisTask(m), "Analyzing Results...");
    }
    
    /**
     * Returns the strokes received on hole n, from -1 to 3, by comparing the recomputed total
     * minus the stroke index against 36, 18, 0 and -18. For example, total 20 on index 5 gives 1,
     * total 40 on index 3 gives 3, and total -10 on index 12 gives -1.
     */
    public final int scoreCategory(int n, Course course) {
        this.total = this.computeTotal(course);
        int index = course.getStrokeIndex(n);
        if (this.total - 36 - index >= 0) {
            return 3;
        }
        if (this.total - 18 - index >= 0) {
            return 2;
        }
        if (this.total - index >= 0) {
            return 1;
        }
        if (this.total + 18 - index >= 0) {
            return 0;
        }
        return -1;
    }
    
    public final double getHandicap() {
        return this.handicap;
    }
    
    public final void recalculate(final Course course) {
        this.total = this.computeTotal(course);
        // with no tee of the round (-1, not playable), the profile's tee, as in computeTotal
        final int index = this.player.scorecard.teeIndex < 0 ? this.player.getTeeIndex() : this.player.scorecard.teeIndex;
        final int gender = this.player.getGender();
        final double factor = this.player.scorecard.handicap;
        // Course handicap is slope/113 times handicap plus course rating minus par. For example,
        // slope 113, handicap 18.4, rating 72 and par 72 give 18.4, which becomes 18, while 18.6
        // becomes 19. This path applies no ratio.
        final double value = course.tees[index].slopes[gender] / 113.0 * factor + course.tees[index].courseRatings[gender] - course.getTotalPar();
        int rounded = (int) value;
        // rounds up only when the fraction exceeds one half
        if (value - rounded > 0.5) {
            ++rounded;
        }
        this.total = rounded;
    }
    
    public final int computeTotal(final Course course) {
        // with no tee of the round (-1, not playable), the profile's tee
        final int tee = this.teeIndex < 0 ? this.player.getTeeIndex() : this.teeIndex;
        // The course handicap is rounded by adding 0.5 and truncating, then scaled by the ratio
        // and rounded again. For example, slope 130, handicap 20, rating 71.5 and par 72 give
        // 22.51, which rounds to 23. A 3/4 ratio then gives 17.25, which becomes 17. The 1.0
        // factor forces floating-point division.
        final double x = (int)(course.getSlope(this.player.getGender(), tee) / 113.0 * this.handicap + course.getCourseRating(this.player.getGender(), tee) - course.getTotalPar() + 0.5);
        return (int)(x * this.numerator / (1.0 * this.denominator) + 0.5);
    }
    
    public final void setPutts(final int n, final int n2) {
        // Putts on a locked hole are ignored.
        if (!this.isLocked(n)) {
            this.putts[n - 1] = n2;
        }
    }
    
    public final int getScore(final int n) {
        return this.scores[n - 1];
    }
    
    public final int getPutts(final int n) {
        return this.putts[n - 1];
    }
    
    /**
     * Net par for the hole is par plus the strokes received there.
     */
    private int getAdjustedScore(final int n, final Course course) {
        return this.scoreCategory(n, course) + course.getPar(n);
    }
    
    /**
     * An unscored hole earns 0 points. Otherwise points are net par minus score plus 2, floored at
     * 0. For example, net par 5 with score 5 gives 2, and score 8 gives 0.
     */
    public final int getPoints(final int n, final Course course) {
        int adjustedScore = 0;
        if (this.getScore(n) != 0 && (adjustedScore = this.getAdjustedScore(n, course) - this.getScore(n) + 2) < 0) {
            adjustedScore = 0;
        }
        return adjustedScore;
    }
    
    /**
     * Sums points minus 2 over scored holes 1..n, which gives the result against net par with each
     * hole floored at -2. For example, 3 and 0 points sum to -1.
     */
    public final int getTeeScoreFor(final int n, final Course course) {
        int n2 = 0;
        for (int n3 = 1; n3 <= n; ++n3) {
            if (this.getScore(n3) != 0) {
                int adjustedScore;
                if ((adjustedScore = this.getAdjustedScore(n3, course) - this.getScore(n3) + 2) < 0) {
                    adjustedScore = 0;
                }
                n2 += adjustedScore - 2;
            }
        }
        return n2;
    }
    
    /**
     * Nine 0 covers holes 1..9, 1 covers 10..18, and any other value covers all 18.
     */
    public final int sumPoints(final int n, final Course course) {
        int n2;
        int n3;
        switch (n) {
            case 0: {
                n2 = 1;
                n3 = 9;
                break;
            }
            case 1: {
                n2 = 10;
                n3 = 18;
                break;
            }
            default: {
                n2 = 1;
                n3 = 18;
                break;
            }
        }
        int n4 = 0;
        for (int n5 = n2; n5 <= n3; ++n5) {
            n4 += this.getPoints(n5, course);
        }
        return n4;
    }
    
    /**
     * Uses the same nine ranges as sumPoints; unscored holes add 0.
     */
    public final int sumStrokes(final int n) {
        int n2;
        int n3;
        switch (n) {
            case 0: {
                n2 = 1;
                n3 = 9;
                break;
            }
            case 1: {
                n2 = 10;
                n3 = 18;
                break;
            }
            default: {
                n2 = 1;
                n3 = 18;
                break;
            }
        }
        int n4 = 0;
        for (int n5 = n2; n5 <= n3; ++n5) {
            n4 += this.getScore(n5);
        }
        return n4;
    }
    
    public final boolean hasScore(final int n) {
        return this.getScore(n) > 0;
    }
    
    public final void setScore(final int n, final int n2) {
        // Writing a score also clears the putts, so putts must be entered after the score.
        if (!this.isLocked(n)) {
            this.scores[n - 1] = n2;
            this.putts[n - 1] = 0;
        }
    }
    
    public final boolean isLocked(final int n) {
        return this.statuses[n - 1] == 2;
    }
    
    public final int getHoleStatus(final int hole) {
        return this.statuses[hole - 1];
    }
    
    /**
     * Returns the highest hole with a positive score, or 0 if none has one.
     */
    public final int lastScoredHole() {
        int n = 0;
        for (int i = 1; i < 19; ++i) {
            if (this.getScore(i) > 0) {
                n = i;
            }
        }
        return n;
    }
    
    /**
     * Kind 0 averages putts over holes with putts, and kinds 3..5 average strokes on scored holes
     * of that par. Kinds 11, 12 and 13 count bogeys, pars and birdies. Kind 20 counts holes
     * reached in par minus 2 or fewer strokes before putting. n2 picks front (0), back (1) or all;
     * other values keep 1..18.
     */
    public final double getStat(final int n, final Course course, final int n2) {
        int n3 = 1;
        int n4 = 18;
        switch (n2) {
            case 0: {
                n3 = 1;
                n4 = 9;
                break;
            }
            case 1: {
                n3 = 10;
                n4 = 18;
                break;
            }
            case 2: {
                n3 = 1;
                n4 = 18;
                break;
            }
        }
        int n5 = 0;
        int n6 = 0;
        for (int i = n3; i <= n4; ++i) {
            switch (n) {
                case 0: {
                    if (this.getPutts(i) > 0) {
                        n5 += this.getPutts(i);
                        ++n6;
                        break;
                    }
                    break;
                }
                case 3:
                case 4:
                case 5: {
                    if (course.getPar(i) == n && this.getScore(i) > 0) {
                        n5 += this.getScore(i);
                        ++n6;
                        break;
                    }
                    break;
                }
                case 11: {
                    if (course.getPar(i) + 1 == this.getScore(i)) {
                        ++n5;
                        ++n6;
                        break;
                    }
                    break;
                }
                case 12: {
                    if (course.getPar(i) == this.getScore(i)) {
                        ++n5;
                        ++n6;
                        break;
                    }
                    break;
                }
                case 13: {
                    if (course.getPar(i) - 1 == this.getScore(i)) {
                        ++n5;
                        ++n6;
                        break;
                    }
                    break;
                }
                case 20: {
                    if (this.getPutts(i) > 0 && course.getPar(i) - 2 >= this.getScore(i) - this.getPutts(i)) {
                        ++n5;
                        ++n6;
                        break;
                    }
                    break;
                }
            }
        }
        // Kinds below 11 return an average and the others a count; 0.0 is returned when no hole
        // matched.
        if (n6 > 0) {
            if (n < 11) {
                return n5 / (double) n6;
            }
            return n5;
        }
        else {
            return 0.0;
        }
    }
    
    public final int getTeeIndex() {
        return this.teeIndex;
    }
    
    public final void refresh(final Course course) {
        this.recalculate(course);
    }
    
    public final void setHandicap(double handicap) {
        this.handicap = handicap;
    }
    
    
    public final void setTeeIndex(int teeIndex) {
        this.teeIndex = teeIndex;
    }
    
    /**
     * Scales computeTotal's result; 1/1 leaves it unchanged.
     */
    public final void setRatio(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }
    
    public final void fetchScores(PDATourGolf g, int id) {
        new GolfServerClient(g).downloadScores(this.player, id);
    }
}
