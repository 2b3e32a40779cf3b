/**
 * Pairs a hole's par with its stroke index, which the constructor takes in that order.
 */
public final class HoleScore {
    public int par;
    public int strokeIndex;

    public HoleScore(int i, int j) {
        par = i;
        strokeIndex = j;
    }
}
