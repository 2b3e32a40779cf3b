import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Jobs 17-21: GPS choose and connect, status, hole map and positions, strokes, upload. */
public class GpsJobsTest extends GpsHarness {

    /** Job 17: Setup > GPS > Bluetooth > device; the choice is kept and offered again (dialogs 3 and 4). */
    @Test
    public void bluetoothGpsIsChosenConnectedAndOfferedAgain() throws Exception {
        app.showScreen(app.mainCanvas);
        setup(10);
        select(waitForTitle("Select GPS"), 1);
        final List devices = (List) waitForTitle("Select Bluetooth GPS");
        waitFor(new Probe() { Object get() {
            // While the list is being refilled it can be empty, and then the probe gives no answer
            // yet.
            try { // the scanner refills the list every second
                return Boolean.valueOf(devices.getString(0).startsWith("EmuDevice"));
            } catch (IndexOutOfBoundsException e) {
                return null;
            } } });
        select(devices, 0);
        waitForFix();
        assertTrue(app.gps instanceof BluetoothGps);
        // btspp is the Bluetooth serial port URL scheme, and the stored URL is what dialog 4
        // offers after the restart.
        assertTrue(GameConfig.getGpsUrl().startsWith("btspp://"));

        app.gps.stop(); // the phone's process ends with the MIDlet
        Thread.sleep(1500);
        restart();
        // No GPS is started on its own after a restart, and dialog 3 asks first.
        assertNull(app.gps);
        assertTrue(screen().contains("GPS Reconnect"));
        key(-7); // dialog 3: No
        app.showScreen(app.mainCanvas);
        setup(10);
        waitForScreen(app.mainCanvas);
        String text = screen();
        assertTrue(text, text.contains("GPS Reconnect") && text.contains("(EmuDevice"));
        key(-6); // dialog 4: Yes starts the GPS
        waitForFix();
        assertTrue(app.gps.isRunning());
    }

    /** Job 18: view 15 shows position and heading of the track; speed, satellites; key 1 resets the trip. */
    @Test
    public void statusViewShowsTheTrackAndResetsTheTrip() throws Exception {
        activateOwner();
        startInternalGps();
        view(15);
        // A distance above 0 shows that the track has started moving.
        waitFor(new Probe() { Object get() { return Boolean.valueOf(app.gps.getDistance() > 0); } });
        String text = screen();
        assertTrue(text, text.contains("GPS (Internal)|Longitude|E18°3,"));
        assertTrue(text, text.contains("Latitude|N59°19,"));
        assertTrue(text, text.matches(".*Heading\\|2[0-9]°.*"));
        // 1.5 m/s × 3.6 = 5.4 km/h.
        assertEquals(5.4, app.gps.getSpeed(), 0.01); // 1.5 m/s of the track in km/h
        assertEquals(44, app.gps.getSatelliteSignal(0));
        key(49);
        assertEquals(0, app.gps.getDistance(), 0.0);
        assertTrue(screen().contains("Trip Data Reset"));
    }

    /** Job 19: view 14 with the course's points: select, retype, delete, reference, add position; view 15 adds a POI. */
    @Test
    public void holeMapSelectsEditsAndAddsPoints() throws Exception {
        ownerOnSeedCourse();
        startInternalGps();
        waitForFix();
        view(14);
        key(42); // '*': first point of hole 1, the yellow tee where the track starts
        String text = screen();
        // The distance to the selected tee can be shown as 0 with a decimal comma.
        assertTrue(text, text.startsWith("0,") || text.contains("|0,") || text.contains("m to Tee Yellow"));
        assertTrue(text, text.contains("GPS - Hole 1") && text.contains("Tee Yellow"));
        GeoPoint tee = app.pois.getSelected();
        assertEquals(9, tee.kind);

        key(49); // 1: Change Type > Green Front
        select(waitForTitle("Edit Positions"), 1);
        select(waitForTitle("Select Position Type"), 0);
        // The type list is 0-based against kind: index 0 gives kind 1, and index 12 gives kind 13.
        assertEquals(1, tee.kind);
        // countMatching(false) counts positions not yet uploaded, and the retyped tee is one of
        // them.
        assertEquals(1, app.pois.countMatching(false));
        view(14);
        key(49); // 1: Delete Position
        select(waitForTitle("Edit Positions"), 0);
        assertNull(app.pois.getSelected());
        // A deleted point stays in the store, flagged, and still counts as pending below.
        assertTrue(tee.deleted);

        view(14);
        hold(48, 2500); // hold 0: reference point
        assertTrue(screen().contains("Reference Set"));
        assertNotNull(app.pois.getPoint(14));

        answerDialogs(-6);
        hold(-5, 4500); // hold Select: dialog 5 "Add new Position" > Dogleg Centre
        assertTrue(screen().contains("Add new Position"));
        key(-6);
        select(waitForTitle("Select Position Type"), 12);
        assertEquals(13, app.pois.getPoint(13).kind);
        assertEquals(2, app.pois.countMatching(false));

        view(15);
        key(48); // 0: Add POI
        Form poi = (Form) waitForTitle("Point of Interest");
        ((TextField) poi.get(0)).setString("Clubhouse");
        command(poi, "OK");
        assertTrue(screen().contains("POI Added"));
        assertEquals(3, app.pois.countMatching(false));
    }

    /** Job 20: view 15 key 2 > club: each stroke is counted on the owner's card and uploaded. */
    @Test
    public void registeredStrokeIsScoredAndUploaded() throws Exception {
        ownerOnSeedCourse();
        startInternalGps();
        app.showScreen(app.mainCanvas);
        answerDialogs(-7);
        startGame();
        app.showScreen(app.mainCanvas);
        waitForFix();
        int before = server.strokes.size();
        view(15);
        key(48);                                    // a POI: the strokes' uploads leave it pending
        Form poi = (Form) waitForTitle("Point of Interest");
        ((TextField) poi.get(0)).setString("Tee box");
        command(poi, "OK");
        answerDialogs(-6);
        // The screen stack is private, and its depth must not grow per stroke alert.
        java.lang.reflect.Field stack = PDATourGolf.class.getDeclaredField("screenStack");
        stack.setAccessible(true);
        int depth = ((java.util.Vector) stack.get(app)).size();
        for (int club = 0; club < 2; club++) {      // two in a row, each alert closing back to view 15
            key(50);
            select(waitForTitle("Select Club"), club);
            dismiss(waitForTitle("GPS Data Uploaded"));
            waitForScreen(app.mainCanvas);
            assertEquals(15, app.mainCanvas.currentView());
            assertEquals(depth, ((java.util.Vector) stack.get(app)).size());
        }
        // Two strokes on hole 1 give that hole a score of 2.
        assertEquals(2, app.players[0].scorecard.scores[0]);
        assertEquals(2, app.pois.strokeCount());
        assertEquals(before + 2, server.strokes.size());
        golfstubs.GolfServer.Stroke s = server.strokes.get(before);
        assertEquals(app.players[0].scorecard.cardId, s.card);
        assertEquals(1, s.hole);
        assertEquals(1, s.number);
        assertEquals(0, s.club);
        // Degrees of the track's start: 59 N, 18 E.
        assertEquals(59, s.lat[0]);
        assertEquals(18, s.lon[0]);
        assertEquals(2, server.strokes.get(before + 1).number);
        // Only the POI remains pending after the stroke uploads.
        assertEquals(1, app.pois.countMatching(false));
    }

    /** Job 21: Action > Upload GPS Data(n) sends the pending positions; the count drops to 0. */
    @Test
    public void pendingPositionsAreUploaded() throws Exception {
        ownerOnSeedCourse();
        startInternalGps();
        waitForFix();
        view(15);
        key(48);
        Form poi = (Form) waitForTitle("Point of Interest");
        ((TextField) poi.get(0)).setString("Halfway house");
        command(poi, "OK");
        int before = server.points.size();
        app.showScreen(app.mainCanvas);
        answerDialogs(-6);
        failingServer();                            // a failed upload is not taken for done: the position stays pending
        action(5);
        // The wait lasts until the server has been reached and the progress view has ended.
        until(() -> emptyReplies > 0 && app.mainCanvas.mode == 0);
        // This leaves time for an alert that a success would show.
        Thread.sleep(300);
        assertNotEquals("GPS Data Uploaded", current().getTitle());
        assertEquals(1, app.pois.countMatching(false));
        online();
        app.showScreen(app.mainCanvas);
        key(-6);
        List actions = (List) waitForTitle("Actions");
        // The label carries the pending count.
        assertEquals("Upload GPS Data(1)", actions.getString(5));
        select(actions, 5);
        waitForTitle("GPS Data Uploaded");
        assertEquals(before + 1, server.points.size());
        golfstubs.GolfServer.Point p = server.points.get(before);
        assertEquals("Halfway house", p.label);
        // A POI is sent with kind -1.
        assertEquals(-1, p.kind);
        assertEquals(app.players[0].getPlayerId(), p.submitter);
        assertEquals(0, app.pois.countMatching(false));
    }
}
