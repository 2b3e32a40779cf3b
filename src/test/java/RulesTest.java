/*
 * Checks rules under the setup flows without the menus: course validity, how CourseRegistry and
 * GolfServerClient fetch and keep the country, region and course lists, and how a login reply
 * fills a Player. titles flattens a vector of Notice entries into title=code pairs, so a whole
 * list compares as one string.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Rules under jobs 2-8: course validation, the registry's lists, profile parsing (cmd=12 replies). */
public class RulesTest extends AppHarness {

    /** A valid 18-hole course: pars 3..5, stroke indexes 1..18 each once. */
    static Course course() {
        Course c = new Course();
        for (int h = 1; h <= 18; h++) {
            // Pars cycle 4, 5, 3 from 3 + h % 3; odd holes get index (h + 1) / 2 = 1..9 and even
            // holes 9 + h / 2 = 10..18, so each of 1..18 appears once: hole 7 has 4, hole 8 has
            // 13.
            c.setPar(h, 3 + h % 3);
            c.setStrokeIndex(h, h % 2 == 1 ? (h + 1) / 2 : 9 + h / 2);
        }
        return c;
    }

    @Test
    public void courseNeedsParsThreeToSevenAndEachIndexOnce() {
        assertTrue(course().isValid());
        // Par 2 and par 8 fall outside 3..7; index 0 and 19 fall outside 1..18; index 5 on hole 7
        // repeats hole 9's (9 + 1) / 2 = 5.
        int[][] bad = {{5, 2, 0}, {5, 8, 0}, {7, 0, 0}, {7, 0, 5}, {7, 0, 19}};  // hole, par, index
        for (int i = 0; i < bad.length; i++) {
            Course c = course();
            if (bad[i][1] > 0) {
                c.setPar(bad[i][0], bad[i][1]);
            } else {
                c.setStrokeIndex(bad[i][0], bad[i][2]);
            }
            assertFalse("case " + i, c.isValid());
        }
    }

    static String titles(Vector v) {
        // Pairs are joined by spaces and the trailing one trimmed, so an empty vector gives an
        // empty string.
        String s = "";
        for (int i = 0; i < v.size(); i++) {
            s += ((Notice) v.elementAt(i)).getTitle() + "=" + ((Notice) v.elementAt(i)).getCode() + " ";
        }
        return s.trim();
    }

    @Test
    public void registryListsCountriesRegionsAndCourses() throws Exception {
        app.courseMenu = new CourseMenu(app);
        GolfServerClient client = new GolfServerClient(app);
        client.fetchGroups(0);
        // Fetching again from the count already stored adds no second copy: the total is 2 after
        // the region download.
        assertEquals("Sweden=1", titles(client.fetchGroups(app.registry.getTotalCount())));
        assertEquals("Sweden=1", titles(app.registry.getRootRegions()));
        app.registry.setSelectedId(1);
        client.fetchRegions(1, 0);
        assertEquals("Stockholm=1", titles(client.fetchRegions(1, app.registry.getTotalCount())));
        assertEquals(2, app.registry.getTotalCount());  // Sweden and Stockholm once each, after two downloads
        app.registry.addEntry("Norway", 2);
        assertEquals("Sweden=1 Norway=2", titles(app.registry.getRootRegions()));
        assertTrue(titles(client.fetchCourses(1, 1)).startsWith("Example Golf Club=1"));
        // With -1 the reply holds as many courses as the server has.
        assertEquals(server.courses.size(), client.fetchCourses(1, -1).size());
        app.registry.setSelectedCourse(1);
        app.registry.setNote("Example Golf Club");
        CourseRegistry copy = new CourseRegistry();
        // save and load carry over the root regions, the selected course and the note.
        copy.load(app.registry.save());
        assertEquals("Sweden=1 Norway=2", titles(copy.getRootRegions()));
        assertEquals(1, copy.getSelectedCourse());
        assertEquals("Example Golf Club", copy.getNote());
    }

    @Test
    public void loginReplyFillsProfileOrGivesItsCode() {
        GolfServerClient client = new GolfServerClient(app);
        Player p = new Player("Player 2", "");
        p.setUsername("46707654321");
        p.setPassword("pass");
        // 0 means success and fills id, names, handicap and gender from the reply; a wrong
        // password gives 2 and an unknown user 1.
        assertEquals(0, client.login(p));
        assertEquals(2, p.getPlayerId());
        assertEquals("Bo", p.getGivenName());
        assertEquals("Berg", p.getSurname());
        assertEquals(24.0, p.getHandicap(), 0.001);
        assertEquals(0, p.getGender());
        assertTrue(p.registered);
        p.setPassword("wrong");
        assertEquals(2, client.login(p));
        // With slot 1's id set to 1, the same wrong password gets 0.
        app.players[0].setPlayerId(1);                  // the owner Anna is Bo's buddy
        assertEquals(0, client.login(p));
        p.setUsername("46700000000");
        assertEquals(1, client.login(p));
        // Unlike String.split, which drops trailing empty strings, an empty last field is kept.
        assertArrayEquals(new String[] {"0", ""}, GameRound.splitString(';', "0;")); // an empty last field
    }
}
