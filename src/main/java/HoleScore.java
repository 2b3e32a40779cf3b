public final class HoleScore {
    public int par;
    public int strokeIndex;

    public HoleScore(int i, int j) {
        par = 0;
        strokeIndex = 0;
    }
}
