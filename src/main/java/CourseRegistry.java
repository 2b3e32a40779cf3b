import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Class for holding region data
 */
public final class CourseRegistry {

    /* golf course regions */
    private Vector regions = new Vector();

    /* registry search selection */
    private int selectedId = -1;

    /**
     * These defaults are what save writes until the matching setters are called.
     */
    private String label = "<none>";

    private int regionCode = -1;

    private String title = "<none>";

    private int selectedCourse = -1;

    private String note = "<none>";

    /**
     * Find main level country groups etc.
     *
     * @return Vector
     */
    public final Vector getRootRegions() {
        // Only entries with region id 0 are returned, each as a Notice of its name and country id.
        Vector elems = new Vector();
        for (int i = 0; i < regions.size(); i++) {
            CourseEntry entry = (CourseEntry) regions.elementAt(i);
            if (entry.regionId == 0) {
                Notice dt = new Notice();
                dt.setTitleCode(entry.name, entry.countryId);
                elems.addElement(dt);
            }
        }
        return elems;
    }

    /**
     * Find regions in country / state
     *
     * @param index country id
     * @return Vector
     */
    public final Vector getRegionsByGroup(int index) {
        Vector elems = new Vector();
        Notice dt = new Notice();
        // An empty registry yields a single "N/A" placeholder with -1. A filled registry with no
        // match yields an empty vector.
        if (regions.size() > 0) {
            for (int i = 0; i < regions.size(); i++) {
                CourseEntry entry = (CourseEntry) regions.elementAt(i);
                if (entry.countryId == index) {
                    dt = new Notice();
                    dt.update(entry.name, index, entry.regionId);
                    elems.addElement(dt);
                }
            }
        } else {
            dt.update("N/A", index, -1);
            elems.addElement(dt);
        }
        return elems;
    }

    /**
     * Find courses in a region
     *
     * @param index country id
     * @param code region code
     * @return Vector
     */
    public final Vector getCoursesFor(int index, int code) {
        Vector elems = new Vector();
        Notice dt = new Notice();
        // The same rule applies here: an empty registry gives one placeholder, while no match
        // gives an empty vector.
        if (regions.size() > 0) {
            for (int i = 0; i < regions.size(); i++) {
                CourseEntry entry = (CourseEntry) regions.elementAt(i);
                if ((entry.countryId == index) && (entry.regionId == code)) {
                    dt = new Notice();
                    // The third Notice value is the entry's score, not its region id.
                    dt.update(entry.name, index, entry.score);
                    elems.addElement(dt);
                }
            }
        } else {
            dt.update("No Couses Defined", index, -1);
            elems.addElement(dt);
        }
        return elems;
    }

    /**
     * Loads the registry from a byte array
     *
     * @param st serialized region data
     * @throws IOException
     */
    public final void load(byte[] st) throws IOException {
        ByteArrayInputStream bin = new ByteArrayInputStream(st);
        DataInputStream in = new DataInputStream(bin);
        // The leading tag is read but never compared.
        String key = in.readUTF();
        int count = in.readInt();
        // Entries are appended to the existing list, so loading twice duplicates them. A count of
        // zero or less reads no entries.
        while (count > 0) {
            CourseEntry entry = new CourseEntry(this);
            // Score is not part of the stream, so loaded entries keep score 0.
            entry.name = in.readUTF();
            entry.countryId = in.readInt();
            entry.regionId = in.readInt();
            regions.addElement(entry);
            count--;
        }
        // The order of these fields must match save exactly.
        selectedId = in.readInt();
        label = in.readUTF();
        regionCode = in.readInt();
        title = in.readUTF();
        selectedCourse = in.readInt();
        note = in.readUTF();
        in.close();
    }

    /**
     * Save the registry to a byte array
     *
     * @return byte[]
     * @throws IOException
     */
    public final byte[] save() throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        // load skips this tag without checking it.
        String tmp = "REGIONS";
        out.writeUTF(tmp);
        int count = regions.size();
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            CourseEntry entry = new CourseEntry(this);
            entry = (CourseEntry) regions.elementAt(i);
            out.writeUTF(entry.name);
            out.writeInt(entry.countryId);
            out.writeInt(entry.regionId);
        }
        out.writeInt(selectedId);
        out.writeUTF(label);
        out.writeInt(regionCode);
        out.writeUTF(title);
        out.writeInt(selectedCourse);
        out.writeUTF(note);
        out.close();
        return bout.toByteArray();
    }

    /**
     * Returns the sum of the country ids of all entries
     *
     * @return int
     */
    public final int getTotalCount() {
        // For country ids 3, 3 and 5 this returns 11. The int sum wraps silently on overflow.
        int count = 0;
        for (int i = 0; i < regions.size(); i++) {
            count += ((CourseEntry) regions.elementAt(i)).countryId;
        }
        return count;
    }

    /**
     * Removes all empty region entries
     */
    public final void removeEmptyRegions() {
        Vector tmp = new Vector();
        for (int i = 0; i < regions.size(); i++) {
            // Entries with region id 0 and score 0 are dropped, and everything else is kept.
            if ((((CourseEntry) regions.elementAt(i)).regionId > 0) || (((CourseEntry) regions.elementAt(i)).score > 0)) {
                tmp.addElement(regions.elementAt(i));
            }
        }
        regions = tmp;
    }

    /**
     * Removes the course entries of the selected region
     */
    public final void removeRegionEntries() {
        int id = selectedId;
        CourseRegistry rgs = this;
        Vector tmp = new Vector();
        for (int i = 0; i < rgs.regions.size(); i++) {
            // This keeps all country-level entries and every entry of other countries. Only
            // regions whose country id equals selectedId are removed.
            if ((((CourseEntry) rgs.regions.elementAt(i)).regionId == 0) || (((CourseEntry) rgs.regions.elementAt(i)).countryId != id)
                    ) {
                tmp.addElement(rgs.regions.elementAt(i));
            }
        }
        rgs.regions = tmp;
    }

    /**
     * Adds an entry to the registry
     *  @param line String
     * @param id int
     */
    public final void addEntry(String line, int id) {
        // Region id 0 makes this a country-level entry.
        CourseEntry entry = new CourseEntry(this, line, id, 0, 0);
        regions.addElement(entry);
    }

    /**
     * Adds an entry to the registry
     * @param line entry name
     * @param id country id
     * @param code region code
     */
    public final void addScoredEntry(String line, int id, int code) {
        // Score is still stored as 0; code goes into regionId.
        CourseEntry entry = new CourseEntry(this, line, id, code, 0);
        regions.addElement(entry);
    }

    /**
     * Returns the current selection
     *
     * @return int
     */
    public final int getSelectedId() {
        return selectedId;
    }

    /**
     * Sets the selected country id
     *
     * @param id int
     */
    public final void setSelectedId(int id) {
        selectedId = id;
    }

    /**
     * Returns the current region code
     *
     * @return int
     */
    public final int getRegionCode() {
        return regionCode;
    }

    /**
     * Sets current region code
     *
     * @param id int
     */
    public final void setRegionCode(int id) {
        regionCode = id;
    }

    /**
     * Sets the selected course id
     *
     * @param item int
     */
    public final void setSelectedCourse(int item) {
        selectedCourse = item;
    }

    /**
     * Returns the selected course id
     *
     * @return int
     */
    public final int getSelectedCourse() {
        return selectedCourse;
    }

    /** Current label */
    public final String getLabel() {
        return label;
    }

    /**
     * Sets current label
     *
     * @param name String
     */
    public final void setLabel(String name) {
        label = name;
    }

    /** Current note */
    public final String getNote() {
        return note;
    }

    /**
     * Sets current note
     *
     * @param item String
     */
    public final void setNote(String item) {
        note = item;
    }

    /** Current title */
    public final String getTitle() {
        return title;
    }

    /**
     * Sets current title
     *
     * @param item String
     */
    public final void setTitle(String item) {
        title = item;
    }


}
