/*
 * Drives the course screens end to end through the RoundHarness helpers and checks each result
 * against the harness's server object. Job 6 chooses the seed course and compares its holes, tees,
 * ratings and slopes with app.course. It then swaps a tee on the server mid-round so that the
 * player's tee index falls to -1, and finally makes the server fail so that each course list ends
 * on a warning. Job 7 compares the downloaded GPS points with the server's, and job 8 types a
 * nine-hole course key by key and submits it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Test;

import golfstubs.GolfServer;

/** Jobs 6-8: courses through Setup > Course, against the server stand-in. */
public class CourseJobsTest extends RoundHarness {

    /** The seed course in region Stockholm; leaves dialog 7 open. */
    List chooseCourse() throws Exception {
        // The harness overload picks region 1, which must be Stockholm, so a reordered seed fails
        // here rather than deeper in a test.
        List menu = chooseCourse(1);
        assertEquals("Stockholm", regions.getString(1));
        return menu;
    }

    @Test
    public void job6ChooseCourseBecomesPlayedCourse() throws Exception {
        GolfServer.Tee red = server.course(1).tees.remove(0);   // no Red tee, the tee of player 1
        List menu = chooseCourse();
        assertEquals("Download GPS Data: GPS Data exists for this course. Download now ?", waitForDialog());
        assertTrue(screen().contains("|Download GPS Data|"));
        // -7 turns the download down (job 7 answers -6), so no GPS points are fetched here.
        key(-7);
        List setup = (List) waitForTitle("Game Setup");
        assertEquals("Course (Example Golf Club)", setup.getString(0));
        assertEquals("Region (Stockholm)", menu.getString(1));
        GolfServer.Course c = server.course(1);
        assertEquals(c.id, app.course.getCourseId());
        assertEquals("Example Golf Club", app.course.getCourseName());
        for (int h = 1; h <= 18; h++) {
            assertEquals(c.par[h - 1], app.course.holes[h - 1].par);
            assertEquals(c.strokeIndex[h - 1], app.course.holes[h - 1].strokeIndex);
            // With Red gone, the server's first tee is the one the app keeps at tees[1], and
            // getLength takes the 1-based hole number.
            assertEquals(c.tees.get(0).lengths[h - 1], app.course.tees[1].getLength(h));
        }
        assertEquals(71.3, app.course.tees[1].courseRatings[0], 0.001);
        assertEquals(135.0, app.course.tees[1].slopes[1], 0.001);
        assertTrue(!app.course.tees[0].enabled && app.course.tees[1].enabled && !app.course.tees[2].enabled);

        app.players[0].setUsername("46701234567");
        app.players[0].setPassword("secret");
        leaveSetup();
        // Action 1 raises the dialog whose dialogAction is 1; confirming it with -6 must end on
        // Invalid Tee, since player 1 keeps a tee the course no longer enables.
        action(1);
        until(() -> dialogShown() && app.mainCanvas.dialogAction == 1);
        key(-6);
        waitForTitle("Invalid Tee");
        // Sets the canvas current directly instead of answering the Invalid Tee screen.
        javax.microedition.lcdui.Display.getDisplay(app).setCurrent(app.mainCanvas);
        waitForScreen(app.mainCanvas);
        key(35);                                    // info line: Length, of the player's own tee
        String s = screen();
        // The player's own tee has no lengths on this course, so all three figures read 0.
        assertTrue(s, s.contains("|Length|0/0/0|"));
        // Item 3 of player 1's menu opens Select Tee with Yellow preselected; OK gives the
        // scorecard tee index 1, the same as app.course.tees[1].
        select(playerMenu(1), 3);
        List tees = (List) waitForTitle("Select Tee");
        assertEquals("Yellow", tees.getString(tees.getSelectedIndex()));
        command(tees, "OK");
        command(waitForTitle("Player Settings"), "Back");
        leaveSetup();
        startGame();
        assertEquals(1, app.players[0].scorecard.getTeeIndex());

        // Replacing the server's Yellow tee with Red and choosing the course again leaves the
        // player's tee unknown, so the card's index becomes -1.
        c.tees.set(0, red);                         // in the round, the course again without its Yellow tee
        chooseCourse();
        waitForDialog();
        assertTrue(screen().contains("|Download GPS Data|"));
        key(-7);
        leaveSetup();
        assertEquals(-1, app.players[0].scorecard.getTeeIndex());
        s = screen();
        assertTrue(s, s.contains("|1|0|0|4|7|") && s.contains("|Points|0/0/0|"));
        key(-1);                                    // Game Data, then the hole map and the GPS view
        assertEquals(12, app.mainCanvas.currentView());
        assertTrue(screen().contains("|Used Tee|"));
        key(-2);
        key(-3);
        assertEquals(14, app.mainCanvas.currentView());
        // Views 14 and 15 are drawn with the tee index at -1 but not inspected.
        screen();
        key(-3);
        assertEquals(15, app.mainCanvas.currentView());
        screen();

        // The list is fetched while the server still answers, so only the later selections meet
        // the failure.
        Displayable courses = courseList(1);        // the server fails: each list ends on its warning
        failingServer();
        select(courses, 0);
        warned();
        select(app.courseMenu, 0);                  // Country and Region, though their lists were shown before
        warned();
        select(app.courseMenu, 1);
        warned();
    }

    /** The warning stays, the progress view gone; then back to the Course menu. */
    void warned() throws Exception {
        // Mode 0 alone is not waited for: the loaders must first finish, then a short pause passes
        // before the title is read.
        waitForLoaders();
        Thread.sleep(300);
        assertEquals("Warning!", current().getTitle());
        assertEquals(0, app.mainCanvas.mode);
        // Returns to the Course menu so that the next select in job 6 finds it shown.
        app.showScreen(app.courseMenu);
    }

    @Test
    public void job7DownloadCourseGpsDataIntoPointStore() throws Exception {
        chooseCourse();
        waitForDialog();
        // -6 accepts the download of the course's GPS data.
        key(-6);
        Displayable setup = waitForTitle("Game Setup");
        int n = 0;
        for (GolfServer.Point sp : server.points) {
            if (sp.course == 1) {
                GeoPoint p = (GeoPoint) app.pois.points.elementAt(n++);
                assertEquals(sp.hole, p.hole);
                assertEquals(sp.kind, p.kind);
                assertArrayEquals(sp.lat, new int[] {p.latitude.degrees, p.latitude.minutes, p.latitude.thousandths});
                assertArrayEquals(sp.lon, new int[] {p.longitude.degrees, p.longitude.minutes, p.longitude.thousandths});
            }
        }
        assertEquals(n, app.pois.points.size());
        assertEquals(8, n);
        select(setup, 2);
        List active = (List) waitForTitle("Active Players");
        active.setSelectedIndex(0, true);
        command(active, "OK");
        command(waitForScreen(setup), "Back");
        waitForScreen(app.mainCanvas);
        key(-3);
        assertEquals(14, app.mainCanvas.currentView());
        // getPoint takes a kind and looks only on the current hole, as GpsRulesTest shows.
        assertEquals(9500, app.pois.getPoint(2).latitude.thousandths);
    }

    /** Waits until no progress animation runs (its end sets the canvas mode back to 0). */
    void waitForLoaders() throws Exception {
        // The probe is false while any thread has a frame of the ProgressScreen class; waitFor
        // repeats it until it yields true.
        waitFor(new Probe() { Object get() {
            for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
                for (StackTraceElement e : st) {
                    if (e.getClassName().equals("ProgressScreen")) {
                        return false;
                    }
                }
            }
            return true; } });
    }

    /** Types the digits of n on the main canvas. */
    void type(int n) {
        // Each digit goes to key as its character code: 320 presses '3', '2' and '0', that is 51,
        // 50 and 48.
        for (char ch : String.valueOf(n).toCharArray()) {
            key(ch);
        }
    }

    @Test
    public void job8EnterAndSubmitNineHoleCourse() throws Exception {
        select(courseMenu(), 4);
        javax.microedition.lcdui.Form form = (javax.microedition.lcdui.Form) waitForTitle("Submit new Course");
        ((CountryField) form.get(1)).pointerPressed(1, 1);
        select(waitForTitle("Select Country"), 0);
        waitForScreen(form);
        assertEquals("Sweden", ((CountryField) form.get(1)).countryName);
        // Lets any progress screen end before the form's fields are filled.
        waitForLoaders();
        ((javax.microedition.lcdui.TextField) form.get(0)).setString("Nine Hole Links");
        ((javax.microedition.lcdui.ChoiceGroup) form.get(3)).setSelectedFlags(new boolean[] {false, true, true, false, false, false, false, false});
        ((javax.microedition.lcdui.ChoiceGroup) form.get(4)).setSelectedIndex(0, true);
        command(form, "OK");
        waitForScreen(app.mainCanvas);
        // OK hands over to the main canvas in mode 3, where lengths, pars and indexes are typed.
        assertEquals(3, app.mainCanvas.mode);
        type(320);                                  // Yellow tee, hole 1: the Length column shows it
        assertTrue(screen().contains("|1|320|"));
        key(-4);
        type(350);                                  // Blue tee, hole 1
        key(-4);
        int[] par = {4, 9, 3, 5, 4, 4, 3, 5, 4}, index = {7, 11, 15, 1, 9, 3, 17, 5, 13};
        for (int h = 0; h < 9; h++) {
            type(par[h]);
            key(-2);
        }
        key(-4);
        for (int h = 0; h < 9; h++) {
            // The nine -1 presses step back over the holes just typed before the index column is
            // filled.
            key(-1);
        }
        for (int h = 0; h < 9; h++) {
            type(index[h]);
            key(-2);
        }
        key(-7);
        assertEquals("Faulty data: Some Par or Hcp values seems to be wrong. Please correct.", dialog());
        key(-6);
        key(-3);
        for (int h = 0; h < 8; h++) {
            key(-1);
        }
        type(4);                                    // hole 2: par 9 -> 4
        Course c = app.editedCourse;
        // The nine holes are mirrored onto 10-18: hole 10 takes hole 1's length of 320, and hole
        // 11 takes hole 2's par of 4 and its index 11 plus 1, giving 12.
        assertEquals(320, c.getHoleLength(10, 1));
        assertEquals(4, c.getPar(11));
        assertEquals(12, c.getStrokeIndex(11));
        key(-7);
        select(waitForTitle("Handicap System"), 0);
        javax.microedition.lcdui.Form slope = (javax.microedition.lcdui.Form) waitForTitle("Slope / Rating Yellow Tee");
        String[] yellow = {"121", "68.2", "127", ""}, blue = {"126", "70.4", "133", "75.8"};
        for (int i = 0; i < 4; i++) {
            ((javax.microedition.lcdui.TextField) slope.get(2 + i)).setString(yellow[i]);
        }
        // Only the empty fourth field is rejected: once it is filled with 72.9, Next passes, even
        // though the message speaks of integers and 68.2 stays as typed.
        command(slope, "Next");
        assertEquals("Invalid input: Only integers are supported.", waitForDialog());
        key(-6);                                    // OK: back to the form, as typed
        waitForScreen(slope);
        assertEquals("68.2", ((javax.microedition.lcdui.TextField) slope.get(3)).getString());
        ((javax.microedition.lcdui.TextField) slope.get(5)).setString("72.9");
        command(slope, "Next");
        assertEquals("Slope / Rating Blue Tee", slope.getTitle());
        for (int i = 0; i < 4; i++) {
            ((javax.microedition.lcdui.TextField) slope.get(2 + i)).setString(blue[i]);
        }
        command(slope, "Next");
        assertEquals("Course submitted: Course submitted successfully! Thanks!", waitForDialog());
        GolfServer.Course sc = server.courses.get(server.courses.size() - 1);
        assertEquals("Nine Hole Links", sc.name);
        assertEquals(9, sc.holes);
        assertEquals(1, sc.hcpSystem);
        assertArrayEquals(new int[] {4, 4, 3, 5, 4, 4, 3, 5, 4, 4, 4, 3, 5, 4, 4, 3, 5, 4}, sc.par);
        assertArrayEquals(new int[] {7, 11, 15, 1, 9, 3, 17, 5, 13, 8, 12, 16, 2, 10, 4, 18, 6, 14}, sc.strokeIndex);
        assertEquals(2, sc.tees.size());
        // The fields are mapped in order: blue's second field, 70.4, becomes crMen, its third,
        // 133, becomes slopeWomen, and lengths[9] is hole 10, which mirrors Blue's hole 1 length
        // of 350.
        assertEquals(70.4, sc.tees.get(1).crMen, 0.001);
        assertEquals(133.0, sc.tees.get(1).slopeWomen, 0.001);
        assertEquals(350, sc.tees.get(1).lengths[9]);
        // -6 closes the confirmation; the course list fetched afterwards must end with the new
        // course.
        key(-6);
        List menu = courseMenu();
        select(menu, 2);
        List courses = (List) waitForTitle("Select Course");
        assertEquals("Nine Hole Links", courses.getString(courses.size() - 1));
    }
}
