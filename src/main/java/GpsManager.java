import java.util.Vector;

/**
 * Store of the GPS points of the course: positions, POIs, the
 * reference point and the registered strokes.
 */
public final class GpsManager {

    /**
     * Kinds 1 to 18 index this table at kind - 1; strokes (100) and POIs (-1) are named in
     * kindName.
     */
    private static final String[] KIND_NAMES = {
        "Green Front", "Green Centre", "Green Back", "Bunker Front", "Bunker End",
        "Water Front", "Water End", "Tee Red", "Tee Yellow", "Tee Blue", "Tee White",
        "Fairway Start", "Dogleg Centre", "Reference", "Tee Black", "Tee Green",
        "Tee Silver", "Tee Gold"
    };

    /** The GeoPoints of the course. */
    public Vector points = new Vector();

    private PDATourGolf game;
    private GeoPoint selection;

    /**
     * Creates an empty store.
     *
     * @param game PDATourGolf midlet
     */
    public GpsManager(PDATourGolf game) {
        this.game = game;
    }

    /**
     * Adds a point unless it is already stored.
     */
    public final void addPoint(GeoPoint p) {
        // Duplicates are found with equals and are skipped, so a point is stored at most once.
        if (!points.contains(p)) {
            points.addElement(p);
        }
    }

    /**
     * A point was changed in place; adds it if it is not stored.
     */
    public final void updatePoint(GeoPoint p) {
        // Stored points are changed through the same reference, so a point that is already stored
        // needs no write-back.
        addPoint(p);
    }

    /**
     * Removes the stored points of the given kind on the given hole.
     */
    public final void removeKind(int hole, int kind) {
        // Walks backwards so a removal never shifts an index still to be visited. Deleted points
        // are removed too, on any hole.
        for (int i = points.size() - 1; i >= 0; i--) {
            GeoPoint p = (GeoPoint) points.elementAt(i);
            if (p.hole == hole && p.kind == kind) {
                points.removeElementAt(i);
                // Clears the selection so it never refers to a removed point.
                if (p == selection) {
                    selection = null;
                }
            }
        }
    }

    /**
     * Returns the first not deleted point of the given kind on the current hole, or null.
     */
    public final GeoPoint getPoint(int kind) {
        // Returns the first match in insertion order.
        for (int i = 0; i < points.size(); i++) {
            GeoPoint p = (GeoPoint) points.elementAt(i);
            if (p.kind == kind && isOnHole(p)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Returns the selected point if it is on the current hole and not deleted, else null.
     */
    public final GeoPoint getSelected() {
        // The selection stays set while it is off the current hole or flagged deleted, but is
        // reported as null until it qualifies again.
        if (selection != null && isOnHole(selection) && points.contains(selection)) {
            return selection;
        }
        return null;
    }

    /**
     * Selects the next point of the current hole.
     */
    public final void selectNext() {
        select(1);
    }

    /**
     * Selects the previous point of the current hole.
     */
    public final void selectPrevious() {
        select(-1);
    }

    /**
     * Returns the number of strokes registered on the current hole.
     */
    public final int strokeCount() {
        int n = 0;
        for (int i = 0; i < points.size(); i++) {
            GeoPoint p = (GeoPoint) points.elementAt(i);
            // Kind 100 marks a stroke.
            if (p.kind == 100 && isOnHole(p)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns the i-th (1-based) stroke of the current hole, or null.
     */
    public final GeoPoint getStroke(int index) {
        int n = 0;
        for (int i = 0; i < points.size(); i++) {
            GeoPoint p = (GeoPoint) points.elementAt(i);
            if (p.kind == 100 && isOnHole(p)) {
                n++;
                // index is 1-based; 0, a negative index or one past the count gives null.
                if (n == index) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Counts the uploadable points: strokes (true) or positions (false).
     */
    public final int countMatching(boolean strokes) {
        int n = 0;
        for (int i = 0; i < points.size(); i++) {
            GeoPoint p = (GeoPoint) points.elementAt(i);
            // Counts across all holes; the deleted flag and the current hole play no part here,
            // only isValid.
            if (p.isValid() && ((p.kind == 100) == strokes)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns the display name of a kind of point.
     */
    public static String kindName(int kind) {
        if (kind >= 1 && kind <= KIND_NAMES.length) {
            return KIND_NAMES[kind - 1];
        }
        switch (kind) {
            case 100:
                return "Stroke";
            case -1:
                return "POI";
            default:
                return "Unknown";
        }
    }

    /*
     * True if the point is on the current hole and not deleted.
     */
    private boolean isOnHole(GeoPoint p) {
        // The current hole comes from the main canvas cursor, so every result here follows cursor
        // moves.
        return p.hole == game.mainCanvas.cursor.hole && !p.deleted;
    }

    /*
     * Moves the selection by step over the points of the current hole, wrapping around.
     */
    private void select(int step) {
        int size = points.size();
        // With no usable selection the start lies just outside the list: -1 going forward or size
        // going back, so the first index tried is 0 or size-1.
        int start = (getSelected() != null) ? points.indexOf(selection) : (step > 0 ? -1 : size);
        // Tries each index once and ends on the start itself. With no point on the hole the
        // selection stays as it was, and an empty list skips the loop, so the modulo never divides
        // by 0.
        for (int n = 1; n <= size; n++) {
            // Adding 2 * size keeps the operand non-negative, since Java's % keeps the sign.
            // Example: size 5, start 0, step -1 gives (0 - 1 + 10) % 5 = 4.
            int i = (start + n * step + 2 * size) % size;
            GeoPoint p = (GeoPoint) points.elementAt(i);
            if (isOnHole(p)) {
                selection = p;
                return;
            }
        }
    }
}
