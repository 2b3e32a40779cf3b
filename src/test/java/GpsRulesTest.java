/*
 * Checks the rules beneath the GPS jobs without driving screens. NMEA sentences are fed to
 * BluetoothGps's private parser, and Coordinate conversion and GeoPoint distance and map rotation
 * are checked on points built by at. The point store's counts, duplicate handling, per-hole
 * selection, deletion and removal are also checked.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Test;

/** The rules under jobs 17-21: NMEA parsing, Coordinate and GeoPoint geometry, the point store (GpsManager). */
public class GpsRulesTest extends AppHarness {

    /**
     * Builds a point with unset false, so countMatching(false) can count it.
     */
    static GeoPoint at(double lat, double lon, int hole, int kind) {
        GeoPoint p = new GeoPoint();
        p.latitude.setValue(lat);
        p.longitude.setValue(lon);
        p.hole = hole;
        p.kind = kind;
        p.unset = false;
        return p;
    }

    /** BluetoothGps reads N/S, E/W (ddmm.mmmm), knots as km/h, course, and the SNR of the satellites used. */
    @Test
    public void nmeaSentencesGivePositionSpeedAndSatellites() throws Exception {
        GameConfig.setGpsUrl("btspp://0B1000000099:1"); // no such device: the reader ends, offering to reconnect
        BluetoothGps gps = new BluetoothGps(app);
        Method parse = BluetoothGps.class.getDeclaredMethod("parseSentence", String.class);
        parse.setAccessible(true);
        // 3351.1234 S gives -33°, 51 and 1234, or -(33 + 51.1234/60) = -33.852057; 10.0 knots
        // times 1.852 is 18.52 km/h.
        parse.invoke(gps, "$GPRMC,120000.00,A,3351.1234,S,15112.5678,W,10.0,84.4,010126,,,A*00\r");
        assertEquals(-33, gps.getPosition().latitude.degrees);
        assertEquals(51, gps.getPosition().latitude.minutes);
        assertEquals(1234, gps.getPosition().latitude.thousandths);
        assertEquals(-151, gps.getPosition().longitude.degrees);
        assertEquals(-33.852057, gps.getPosition().latitude.toDecimal(), 1e-5);
        assertEquals(5678, gps.getPosition().longitude.thousandths);
        assertEquals(18.52, gps.getSpeed(), 0.001);
        assertEquals(84.4, gps.getHeading(), 0.001);
        // 5919.8000 gives 59 + 19.8/60 = 59.33, and 01803.0000 gives 18 + 3/60 = 18.05.
        parse.invoke(gps, "$GPGGA,120001.00,5919.8000,N,01803.0000,E,1,08,0.9,25.0,M,23.0,M,,*00\r");
        assertEquals(59.33, gps.getPosition().latitude.toDecimal(), 1e-5);
        assertEquals(18.05, gps.getPosition().longitude.toDecimal(), 1e-5);
        parse.invoke(gps, "$GPGSV,1,1,03,02,62,123,44,05,48,210,41,07,35,060,38*00\r");
        // Signals are indexed in GSV order (02, 05, 07), but only the satellites GSA uses keep
        // their SNR, so 05 reads 0.
        parse.invoke(gps, "$GPGSA,A,3,02,07,,,,,,,,,,,1.8,0.9,1.5*00\r");
        assertEquals(44, gps.getSatelliteSignal(0));
        assertEquals(0, gps.getSatelliteSignal(1)); // in view, not used
        assertEquals(38, gps.getSatelliteSignal(2));
        until(() -> dialogShown() && app.mainCanvas.dialogAction == 2);
        assertFalse(gps.isRunning());
    }

    /** Coordinate keeps degrees, minutes and 1/10000 minute; GeoPoint measures metres on the ground. */
    @Test
    public void coordinateAndDistance() {
        Coordinate c = new Coordinate(0);
        // 0.5125° is 30.75', stored as 30 minutes and 7500.
        c.setValue(59.5125);
        assertEquals(59, c.degrees);
        assertEquals(30, c.minutes);
        assertEquals(7500, c.thousandths, 1);
        assertTrue(c.toNmeaString().startsWith("N59\u00b030,"));
        c.makeNegative();
        assertTrue(c.toNmeaString().startsWith("S59\u00b030,"));
        c.setValue(-18.05);                          // S/W: the degrees negative, the minutes of the magnitude
        assertTrue(c.toNmeaString(), c.toNmeaString().startsWith("S18\u00b03,"));
        assertEquals(-18.05, c.toDecimal(), 1e-6);
        // 0.001° of latitude is about 111 m; the same step east is scaled by cos 60 = 0.5, about
        // 55.7 m.
        GeoPoint a = at(60.0, 18.0, 1, 1);
        assertEquals(110.9, a.distanceTo(at(60.001, 18.0, 1, 1)), 0.2); // north
        assertEquals(55.7, a.distanceTo(at(60.0, 18.001, 1, 1)), 0.2); // east: cos 60
        assertEquals(0.0, a.distanceTo(at(60.0, 18.0, 1, 1)), 0.01);
    }

    /** The hole map turns towards the target: in any bearing, the player is drawn straight below it, scaled. */
    @Test
    public void mapBearingPutsThePlayerBelowTheTarget() {
        // Targets lie north, east, south, west and two oblique bearings; with 100 passed to
        // setReference, each one maps to x 0 and y -100 within 1.
        double[][] offsets = {{0.001, 0}, {0, 0.002}, {-0.001, 0}, {0, -0.002}, {0.001, 0.001}, {-0.0007, 0.0012}};
        for (int i = 0; i < offsets.length; i++) {
            GeoPoint green = at(59.33 + offsets[i][0], 18.05 + offsets[i][1], 1, 2);
            GeoPoint player = at(59.33, 18.05, 1, 100);
            player.setReference(green, player, 100);
            assertEquals("bearing " + i, 0, player.rotatedX(green), 1);
            assertEquals("bearing " + i, -100, player.rotatedY(green), 1);
        }
    }

    /** GpsManager: counts of pending positions and strokes, selection and lookup on the current hole only. */
    @Test
    public void pointStoreCountsAndSelectsPerHole() {
        GpsManager store = new GpsManager(app);
        GeoPoint tee = at(59.33, 18.05, 1, 9);
        GeoPoint green = at(59.3325, 18.052, 1, 2);
        GeoPoint other = at(59.333, 18.0526, 2, 9);
        GeoPoint stroke = at(59.331, 18.051, 1, 100);
        GeoPoint downloaded = at(59.3318, 18.0516, 1, 4);
        downloaded.unset = true;
        store.addPoint(tee);
        store.addPoint(green);
        store.addPoint(other);
        store.addPoint(stroke);
        store.addPoint(downloaded);
        // Adding the same point again leaves the store at 5.
        store.addPoint(tee);
        assertEquals(5, store.points.size());
        // Of the four points that are not unset, the stroke (kind 100) is left out and counted by
        // strokeCount instead.
        assertEquals(3, store.countMatching(false));
        assertEquals(1, store.countMatching(true));
        app.mainCanvas.cursor.hole = 1;
        assertEquals(1, store.strokeCount());
        assertSame(stroke, store.getStroke(1));
        assertSame(green, store.getPoint(2));
        // Hole 1 holds tee, green, stroke and downloaded in that order: next from no selection
        // gives tee, and previous wraps round to downloaded.
        store.selectNext();
        assertSame(tee, store.getSelected());
        store.selectPrevious();
        assertSame(downloaded, store.getSelected());
        green.deleted = true;
        assertNull(store.getPoint(2));
        store.selectNext();
        // From downloaded, next wraps to tee and then skips the deleted green to reach stroke.
        store.selectNext();
        assertSame(stroke, store.getSelected());
        app.mainCanvas.cursor.hole = 2;
        assertNull(store.getSelected());
        assertSame(other, store.getPoint(9));
        // Removes kind 9 on hole 2, the point other.
        store.removeKind(2, 9);
        assertNull(store.getPoint(9));
        assertEquals(4, store.points.size());
    }
}
