/**
 * One tee of a course: name, colour, slope and course rating
 * for men and women and the length of each hole.
 */
public final class HoleData {

    /** Tee name, e.g. "Red" */
    public String name;

    /** Tee colour (RGB) */
    public int color;

    /** True if the tee is part of the course */
    public boolean enabled;

    /** Slope, index 0 men / 1 women */
    public double[] slopes = new double[2];

    /** Course rating, index 0 men / 1 women */
    public double[] courseRatings = new double[2];

    /** Hole lengths, holes 1..18 */
    private int[] lengths = new int[18];

    /**
     * Creates a tee
     *
     * @param name tee name
     * @param color tee colour
     * @param enabled true if the tee is part of the course
     */
    public HoleData(String name, int color, boolean enabled) {
        // Slopes, course ratings and lengths stay 0 until set; slopes and ratings are indexed by
        // gender as Player stores it (0 or 1).
        this.name = name;
        this.color = color;
        this.enabled = enabled;
    }

    /**
     * Returns the length of a hole
     *
     * @param hole hole 1..18
     * @return int
     */
    public final int getLength(int hole) {
        // hole is 1-based; 0 or a hole above 18 throws ArrayIndexOutOfBoundsException.
        return lengths[hole - 1];
    }

    /**
     * Sets the length of a hole
     *
     * @param hole hole 1..18
     * @param length hole length
     */
    public final void setLength(int hole, int length) {
        // Same 1-based range as getLength.
        lengths[hole - 1] = length;
    }
}
