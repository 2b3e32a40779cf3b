/**
 * A touchable button area of the main canvas; the bounds are
 * set when the button is painted.
 */
public final class TouchArea {

    /** Action code sent when the area is touched */
    public int action;

    /** View the area belongs to */
    public int mode;

    /**
     * The bounds are 0 until the button is painted. They are the edges passed to setBounds, not a
     * width and a height.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;

    /**
     * Creates a touch area
     *
     * @param action action code
     * @param view view the area belongs to
     */
    public TouchArea(int action, int view) {
        this.action = action;
        // The view is stored in mode.
        this.mode = view;
    }

    /**
     * Sets the bounds of the area
     */
    public final void setBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
