/**
 * A country or region entry of the registry
 */
public class CourseEntry {

	public String name;

	public int countryId;

	public int regionId;

	/**
	 * Neither constructor sets score from its arguments, so it starts at 0.
	 */
	public int score;

	/**
	 * Default constructor
	 */
	CourseEntry(CourseRegistry registry) {
		name = "";
		countryId = 0;
		regionId = 0;
		score = 0;
	}

	/**
	 * Creates an entry; the last value is not stored
	 *
	 * @param line
	 *            entry name
	 * @param course
	 *            country id
	 */
	CourseEntry(CourseRegistry registry, String line, int course, int x, int par) {
		name = line;
		countryId = course;
		// A region id of 0 is what CourseRegistry treats as a country-level entry.
		regionId = x;
		score = 0;
	}

	/** Constructor for the CourseEntry object */
	CourseEntry() {
	}
}
