import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Test;

import golfstubs.GolfServer;

/** Jobs 6-8: courses through Setup > Course, against the server stand-in. */
public class CourseJobsTest extends AppHarness {

    /** The dialog drawn on the main canvas, "title: text", or null when none is shown. */
    String dialog() throws Exception {
        return (Boolean) field("dialogShown") ? field("dialogTitle") + ": " + field("dialogText") : null;
    }

    Object field(String name) throws Exception {
        java.lang.reflect.Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(app.mainCanvas);
    }

    String waitForDialog() throws Exception {
        return (String) waitFor(new Probe() { Object get() throws Exception { return dialog(); } });
    }

    /** Setup > Course, from the main canvas (start dialogs declined). */
    List courseMenu() throws Exception {
        while (dialog() != null) {
            key(-7);
        }
        key(-7);
        select(waitForTitle("Game Setup"), 0);
        return (List) waitForTitle("Course");
    }

    /** Country > Sweden, Region > Stockholm, Course > Example Golf Club; leaves dialog 7 open. */
    List chooseCourse() throws Exception {
        List menu = courseMenu();
        select(menu, 0);
        select(waitForTitle("Select Country"), 0);
        waitForScreen(menu);
        select(menu, 1);
        List regions = (List) waitForTitle("Select Region");
        assertEquals("Stockholm", regions.getString(1));
        select(regions, 1);
        waitForScreen(menu);
        select(menu, 2);
        select(waitForTitle("Select Course"), 0);
        return menu;
    }

    @Test
    public void job6ChooseCourseBecomesPlayedCourse() throws Exception {
        List menu = chooseCourse();
        assertEquals("Download GPS Data: GPS Data exists for this course. Download now ?", waitForDialog());
        key(-7);
        List setup = (List) waitForTitle("Game Setup");
        assertEquals("Course (Example Golf Club)", setup.getString(0));
        assertEquals("Region (Stockholm)", menu.getString(1));
        GolfServer.Course c = server.course(1);
        assertEquals(c.id, app.course.getGameMode());
        assertEquals("Example Golf Club", app.course.getCourseName());
        for (int h = 1; h <= 18; h++) {
            assertEquals(c.par[h - 1], app.course.holes[h - 1].par);
            assertEquals(c.strokeIndex[h - 1], app.course.holes[h - 1].strokeIndex);
            assertEquals(c.tees.get(1).lengths[h - 1], app.course.tees[1].getScore(h));
        }
        assertEquals(71.3, app.course.tees[1].slopes[0], 0.001);
        assertEquals(135.0, app.course.tees[1].ratings[1], 0.001);
        assertTrue(app.course.tees[0].enabled && !app.course.tees[2].enabled);
    }

    @Test
    public void job7DownloadCourseGpsDataIntoPointStore() throws Exception {
        chooseCourse();
        waitForDialog();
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
        assertEquals(9500, app.pois.getPoint(2).latitude.thousandths);
    }
}
