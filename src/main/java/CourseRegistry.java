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

    private String label = "<none>";

    private int regionCode = -1;

    private String title = "<none>";

    private int extra = -1;

    private String note = "<none>";

    /**
     * Find main level country groups etc.
     *
     * @return Vector
     */
    public final Vector getRootRegions() {
        Vector elems = new Vector();
        for (int i = 0; i < regions.size(); i++) {
            CourseEntry entry = (CourseEntry) regions.elementAt(i);
            if (entry.courseId == 0) {
                Notice dt = new Notice();
                dt.setTitleCode(entry.name, entry.regionId);
                elems.addElement(dt);
            }
        }
        return elems;
    }

    /**
     * Find regions in country / state
     *
     * @param index region id
     * @return Vector
     */
    public final Vector getRegionsByGroup(int index) {
        Vector elems = new Vector();
        Notice dt = new Notice();
        if (regions.size() > 0) {
            for (int i = 0; i < regions.size(); i++) {
                CourseEntry entry = (CourseEntry) regions.elementAt(i);
                if (entry.regionId == index) {
                    dt = new Notice();
                    dt.update(entry.name, index, entry.courseId);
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
     * @param index region id
     * @param code course id
     * @return Vector
     */
    public final Vector getCoursesFor(int index, int code) {
        Vector elems = new Vector();
        Notice dt = new Notice();
        if (regions.size() > 0) {
            for (int i = 0; i < regions.size(); i++) {
                CourseEntry entry = (CourseEntry) regions.elementAt(i);
                if ((entry.regionId == index) && (entry.courseId == code)) {
                    dt = new Notice();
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
        String key = in.readUTF();
        int count = in.readInt();
        while (count > 0) {
            CourseEntry entry = new CourseEntry(this);
            entry.name = in.readUTF();
            entry.regionId = in.readInt();
            entry.courseId = in.readInt();
            regions.addElement(entry);
            count--;
        }
        selectedId = in.readInt();
        label = in.readUTF();
        regionCode = in.readInt();
        title = in.readUTF();
        extra = in.readInt();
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
        String tmp = "REGIONS";
        out.writeUTF(tmp);
        int count = regions.size();
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            CourseEntry entry = new CourseEntry(this);
            entry = (CourseEntry) regions.elementAt(i);
            out.writeUTF(entry.name);
            out.writeInt(entry.regionId);
            out.writeInt(entry.courseId);
        }
        out.writeInt(selectedId);
        out.writeUTF(label);
        out.writeInt(regionCode);
        out.writeUTF(title);
        out.writeInt(extra);
        out.writeUTF(note);
        out.close();
        return bout.toByteArray();
    }

    /**
     * Returns the sum of the region ids of all entries
     *
     * @return int
     */
    public final int getTotalCount() {
        int count = 0;
        for (int i = 0; i < regions.size(); i++) {
            count += ((CourseEntry) regions.elementAt(i)).regionId;
        }
        return count;
    }

    /**
     * Removes all empty region entries
     */
    public final void removeEmptyRegions() {
        Vector tmp = new Vector();
        for (int i = 0; i < regions.size(); i++) {
            if ((((CourseEntry) regions.elementAt(i)).courseId > 0) || (((CourseEntry) regions.elementAt(i)).score > 0)) {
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
            if ((((CourseEntry) rgs.regions.elementAt(i)).courseId == 0) || (((CourseEntry) rgs.regions.elementAt(i)).regionId != id)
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
        CourseEntry entry = new CourseEntry(this, line, id, 0, 0);
        regions.addElement(entry);
    }

    /**
     * Adds an entry to the registry
     * @param line entry name
     * @param id region id
     * @param code course id
     */
    public final void addScoredEntry(String line, int id, int code) {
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
     * Sets current course id selection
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
     * Sets the extra value
     *
     * @param item int
     */
    public final void setExtra(int item) {
        extra = item;
    }

    /**
     * Returns the selected course id
     *
     * @return int
     */
    public final int getSelectedCourse() {
        return extra;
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
