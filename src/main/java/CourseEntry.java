/**
 * Class for holding region info entries
 */
public class CourseEntry {

	public String name;

	public int regionId;

	public int courseId;

	public int score;

	/**
	 * Default constructor
	 */
	CourseEntry(CourseRegistry registry) {
		name = "";
		regionId = 0;
		courseId = 0;
		score = 0;
	}

	/**
	 * Creates a new CourseEntry object; the last value is not stored
	 *
	 * @param line
	 *            entry name
	 * @param course
	 *            region id
	 */
	CourseEntry(CourseRegistry registry, String line, int course, int x, int par) {
		name = line;
		regionId = course;
		courseId = x;
		score = 0;
	}

	/** Constructor for the CourseEntry object */
	CourseEntry() {
	}
}
