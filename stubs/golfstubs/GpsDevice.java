// Stand-in for a Bluetooth GPS receiver: a discoverable SPP server on its own BlueCove emulator stack in this JVM,
// sending NMEA 0183 ($GPRMC, $GPGGA, $GPGSV, $GPGSA, $GPGLL) once a second from a position track.
// Also holds the track reader and the $GPGSV text used by the JSR-179 stand-in (javax.microedition.location).
package golfstubs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.MicroeditionConnector;

public final class GpsDevice implements Runnable {

    /** The serial port service the device offers. */
    public static final String URL = "btspp://localhost:0000110100001000800000805F9B34FB;name=GPS;authenticate=false;encrypt=false";

    /** Satellites in view: PRN, elevation, azimuth, SNR; the first eight are used for the fix. The last has an SNR:
     *  the app's splitString gives null for a trailing empty field. */
    private static final int[][] SATELLITES = {
        {2, 62, 123, 44}, {5, 48, 210, 41}, {7, 35, 60, 38}, {9, 71, 300, 45},
        {12, 22, 150, 33}, {15, 40, 270, 39}, {17, 15, 30, 30}, {21, 55, 95, 42},
        {24, 8, 180, 18}, {26, 5, 240, 0}, {31, 3, 10, 0}, {29, 12, 330, 22},
    };

    private final List<double[]> track;
    private final CountDownLatch ready = new CountDownLatch(1);
    private volatile boolean running = true;
    private volatile Exception failure;
    private volatile StreamConnectionNotifier notifier;
    private volatile StreamConnection connection;
    private volatile String address;
    private Thread thread;

    private GpsDevice(List<double[]> track) {
        this.track = track;
    }

    /**
     * Starts the device on a new emulated stack (air simulator in this JVM) and makes a second stack, the app's, the
     * default for every thread without a stack of its own (the MIDlet's threads). Returns once the service is open.
     *
     * @param trackFile track file; null: system property golfstubs.track, default stubs/track.txt
     */
    public static GpsDevice start(String trackFile) throws Exception {
        if (System.getProperty("bluecove.stack") == null) {
            System.setProperty("bluecove.stack", "emulator");
        }
        String file = trackFile != null ? trackFile : System.getProperty("golfstubs.track", "stubs/track.txt");
        GpsDevice device = new GpsDevice(readTrack(file));
        device.thread = new Thread(device, "GpsDevice");
        device.thread.setDaemon(true);
        device.thread.start();
        device.ready.await();
        if (device.failure != null) {
            throw device.failure;
        }
        // The app's stack, made here after the device's, joins the same in-process air simulator.
        BlueCoveImpl.useThreadLocalBluetoothStack();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        System.out.println("GpsDevice " + device.address + " serving " + URL + " from " + file
                + "; app stack " + LocalDevice.getLocalDevice().getBluetoothAddress());
        return device;
    }

    /** Closes the service and the connection and releases the device's stack. */
    public void stop() {
        running = false;
        close(connection);
        close(notifier);
        thread.interrupt();
    }

    public void run() {
        try {
            // Like EmulatorTestsHelper.useThreadLocalEmulator, but without an RMI registry: port 0 = in-process.
            BlueCoveImpl.useThreadLocalBluetoothStack();
            BlueCoveImpl.setConfigProperty("bluecove.stack", "emulator");
            BlueCoveImpl.setConfigProperty("bluecove.emu.rmiRegistryPort", "0");
            BlueCoveImpl.setConfigProperty("bluecove.emu.rmiRegistry", "false");
            LocalDevice local = LocalDevice.getLocalDevice();
            local.setDiscoverable(DiscoveryAgent.GIAC);
            address = local.getBluetoothAddress();
            notifier = (StreamConnectionNotifier) MicroeditionConnector.open(URL);
        } catch (Exception e) {
            failure = e;
        } finally {
            ready.countDown();
        }
        int next = 0;
        while (running && failure == null) {
            try {
                connection = notifier.acceptAndOpen();
                System.out.println("GpsDevice: client connected");
                OutputStream out = connection.openOutputStream();
                while (running) {
                    out.write(nmea(track.get(next)).getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    next = (next + 1) % track.size();
                    Thread.sleep(1000);
                }
            } catch (IOException e) {
                if (running) {
                    System.out.println("GpsDevice: connection ended: " + e);
                }
            } catch (InterruptedException e) {
                running = false;
            } finally {
                close(connection);
                connection = null;
            }
        }
        close(notifier);
        BlueCoveImpl.shutdownThreadBluetoothStack();
    }

    private static void close(javax.microedition.io.Connection c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
    }

    /**
     * Reads a track: one point per line "lat,lon[,speed_m_s[,course_deg]]" in decimal degrees (north and east
     * positive); blank lines and lines starting with # are skipped.
     */
    public static List<double[]> readTrack(String file) throws IOException {
        List<double[]> points = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",");
            double[] p = new double[4];
            for (int k = 0; k < f.length && k < 4; k++) {
                p[k] = Double.parseDouble(f[k].trim());
            }
            points.add(p);
        }
        if (points.isEmpty()) {
            throw new IOException("no points in " + file);
        }
        return points;
    }

    /** @return the $GPGSV sentences for all satellites in view, each ending with eol */
    public static String gsv(String eol) {
        StringBuilder sb = new StringBuilder();
        int messages = (SATELLITES.length + 3) / 4;
        for (int m = 0; m < messages; m++) {
            StringBuilder body = new StringBuilder("GPGSV," + messages + "," + (m + 1) + "," + SATELLITES.length);
            for (int i = m * 4; i < m * 4 + 4 && i < SATELLITES.length; i++) {
                int[] s = SATELLITES[i];
                body.append(String.format(Locale.ROOT, ",%02d,%02d,%03d,%s", s[0], s[1], s[2], s[3] > 0 ? String.format(Locale.ROOT, "%02d", s[3]) : ""));
            }
            sb.append(sentence(body.toString(), eol));
        }
        return sb.toString();
    }

    /** @return one second of NMEA output for a track point, lines ending "\r\n" */
    static String nmea(double[] p) {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        // Time and date come from this machine's clock in UTC, not from satellite time as in a
        // real receiver.
        String time = now.format(DateTimeFormatter.ofPattern("HHmmss.SS"));
        String date = now.format(DateTimeFormatter.ofPattern("ddMMyy"));
        String pos = degreesMinutes(p[0], 2) + "," + (p[0] < 0 ? "S" : "N") + ","
                + degreesMinutes(p[1], 3) + "," + (p[1] < 0 ? "W" : "E");
        StringBuilder used = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            used.append(',').append(i < 8 ? String.format(Locale.ROOT, "%02d", SATELLITES[i][0]) : "");
        }
        String eol = "\r\n";
        // Fix quality 1, eight satellites used, HDOP 0.9, altitude 25.0 m and the $GPGSA DOPs are
        // fixed, where a real receiver derives them from each fix.
        return sentence(String.format(Locale.ROOT, "GPRMC,%s,A,%s,%.1f,%.1f,%s,,,A", time, pos, p[2] * 3600 / 1852, p[3], date), eol)
                + sentence("GPGGA," + time + "," + pos + ",1,08,0.9,25.0,M,23.0,M,,", eol)
                + gsv(eol)
                + sentence("GPGSA,A,3" + used + ",1.8,0.9,1.5", eol)
                + sentence("GPGLL," + pos + "," + time + ",A,A", eol);
    }

    /** @return "ddmm.mmmm" (or "dddmm.mmmm") of the absolute value */
    private static String degreesMinutes(double v, int degreeDigits) {
        long t = Math.round(Math.abs(v) * 600000); // ten-thousandths of a minute
        return String.format(Locale.ROOT, "%0" + degreeDigits + "d%02d.%04d", t / 600000, t % 600000 / 10000, t % 10000);
    }

    private static String sentence(String body, String eol) {
        int cs = 0;
        for (int i = 0; i < body.length(); i++) {
            cs ^= body.charAt(i);
        }
        return String.format(Locale.ROOT, "$%s*%02X%s", body, cs, eol);
    }
}
