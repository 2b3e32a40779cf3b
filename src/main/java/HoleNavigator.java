final class HoleNavigator {
    private int direction;
    public int hole;
    public int holeIndex;
    public int foundHole;
    PDATourGolf game;
    
    public HoleNavigator(PDATourGolf game) {
        this.direction = 0;
        this.hole = 1;
        (this.game = game).editedCourse = new Course();
    }
    
    public final void nextHole() {
        if (this.holeIndex < 7) {
            final int holeIndex = this.holeIndex;
            int holeIndex2 = 8;
            for (int i = holeIndex + 1; i <= 7; ++i) {
                if (this.game.editedCourse.tees[i].enabled) {
                    if (i <= holeIndex)
                        continue;
                    this.foundHole = i;
                    holeIndex2 = i;
                    break;
                }
            }
            this.holeIndex = holeIndex2;
        }
        else if (this.holeIndex < 9) {
            ++this.holeIndex;
        }
    }
    
    public final void previousHole() {
        if (this.holeIndex > 8) {
            --this.holeIndex;
            return;
        }
        final int holeIndex = this.holeIndex;
        int holeIndex2 = holeIndex;
        for (int i = holeIndex - 1; i >= 0; --i) {
            if (this.game.editedCourse.tees[i].enabled) {
                if (i >= holeIndex)
                    continue;
                this.foundHole = i;
                holeIndex2 = i;
                break;
            }
        }
        this.holeIndex = holeIndex2;
    }
    
    public final int firstActiveHole() {
        for (int i = 0; i <= 7; ++i) {
            if (this.game.editedCourse.tees[i].enabled) {
                return i;
            }
        }
        return 8;
    }
    
    public final int getDirection() {
        return this.direction;
    }
    
    public final void setDirection(final int n) {
        if (n < 10) {
            this.direction = 0;
        }
        else {
            this.direction = 1;
        }
    }

}
