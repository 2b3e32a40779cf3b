/**
 * Tracks a cursor over the course being edited: the shown nine, the current hole, and a column
 * where 0..7 are tee columns and 8 and 9 come after them. Constructing it also installs a new
 * empty Course as game.editedCourse. Column moves skip tees that are not enabled, and they record
 * the tee they land on in teeIndex.
 */
final class HoleNavigator {
    private int nine;
    public int hole;
    public int column;
    public int teeIndex;
    PDATourGolf game;
    
    public HoleNavigator(PDATourGolf game) {
        this.nine = 0;
        this.hole = 1;
        (this.game = game).editedCourse = new Course();
    }
    
    /**
     * From a tee column this moves to the next enabled tee, or to 8 if there is none; from 8 it
     * moves to 9, and at 9 it stays. For example, with tees 0 and 3 enabled, column 0 goes to 3
     * and column 3 goes to 8.
     */
    public final void nextColumn() {
        if (this.column < 7) {
            final int current = this.column;
            int next = 8;
            for (int i = current + 1; i <= 7; ++i) {
                if (this.game.editedCourse.tees[i].enabled) {
                    if (i <= current)
                        continue;
                    this.teeIndex = i;
                    next = i;
                    break;
                }
            }
            this.column = next;
        }
        else if (this.column < 9) {
            ++this.column;
        }
    }
    
    /**
     * Above 8 this steps down by one. From 8 or a tee column it moves to the nearest enabled tee
     * below, or stays put if there is none.
     */
    public final void previousColumn() {
        if (this.column > 8) {
            --this.column;
            return;
        }
        final int current = this.column;
        int next = current;
        for (int i = current - 1; i >= 0; --i) {
            if (this.game.editedCourse.tees[i].enabled) {
                if (i >= current)
                    continue;
                this.teeIndex = i;
                next = i;
                break;
            }
        }
        this.column = next;
    }
    
    /**
     * Returns the first enabled tee, or 8 when no tee is enabled.
     */
    public final int firstColumn() {
        for (int i = 0; i <= 7; ++i) {
            if (this.game.editedCourse.tees[i].enabled) {
                return i;
            }
        }
        return 8;
    }
    
    public final int getNine() {
        return this.nine;
    }
    
    public final void setNine(final int hole) {
        if (hole < 10) {
            this.nine = 0;
        }
        else {
            this.nine = 1;
        }
    }

}
