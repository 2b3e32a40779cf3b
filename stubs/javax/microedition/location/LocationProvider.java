// Stand-in for JSR-179 javax.microedition.location.LocationProvider: plays the position track named by the
// system property golfstubs.track (default stubs/track.txt, format in golfstubs.GpsDevice.readTrack), in a loop.
package javax.microedition.location;

import golfstubs.GpsDevice;

import java.io.IOException;
import java.util.List;

public class LocationProvider {

    private final List<double[]> track;
    private volatile Thread runner;

    private LocationProvider(List<double[]> track) {
        this.track = track;
    }

    /** @return a provider fed from the track file, or null when the file cannot be read */
    public static LocationProvider getInstance(Criteria criteria) {
        String file = System.getProperty("golfstubs.track", "stubs/track.txt");
        try {
            return new LocationProvider(GpsDevice.readTrack(file));
        } catch (IOException e) {
            System.out.println("LocationProvider: cannot read track " + file + ": " + e);
            return null;
        }
    }

    /**
     * Replaces the listener. A daemon thread hands it the next track point every interval seconds
     * (-1: default, 1 s); null stops the updates. timeout and maxAge are ignored.
     */
    public synchronized void setLocationListener(final LocationListener listener, int interval, int timeout, int maxAge) {
        Thread old = runner;
        runner = null;
        if (old != null) {
            old.interrupt();
        }
        if (listener == null) {
            return;
        }
        // An interval of 0 or below -1 still gives updates every second here. JSR-179 sends no
        // periodic updates for 0 and throws IllegalArgumentException below -1.
        final long period = 1000L * (interval > 0 ? interval : 1);
        Thread t = new Thread(() -> {
            for (int i = 0; runner == Thread.currentThread(); i = (i + 1) % track.size()) {
                double[] p = track.get(i);
                try {
                    listener.locationUpdated(this, new Location(p[0], p[1], (float) p[2], (float) p[3], GpsDevice.gsv("\n")));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(period);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "LocationProvider");
        t.setDaemon(true);
        runner = t;
        t.start();
    }
}
