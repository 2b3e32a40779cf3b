public final class HoleScore {
    public int first;
    public int second;

    public HoleScore(int i, int j) {
        first = 0;
        second = 0;
    }
}
