// Stand-in for JSR-179 javax.microedition.location.Location: one point of the track (see LocationProvider).
package javax.microedition.location;

public class Location {

    private final QualifiedCoordinates coordinates;
    private final float speed;
    private final float course;
    private final String nmea;

    Location(double latitude, double longitude, float speed, float course, String nmea) {
        this.coordinates = new QualifiedCoordinates(latitude, longitude);
        this.speed = speed;
        this.course = course;
        this.nmea = nmea;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }

    /** @return ground speed in m/s */
    public float getSpeed() {
        return speed;
    }

    /** @return course over ground in degrees from true north */
    public float getCourse() {
        return course;
    }

    /** @return for "application/X-jsr179-location-nmea" the $GPGSV sentences, each ending "\n"; else null */
    public String getExtraInfo(String mimetype) {
        return "application/X-jsr179-location-nmea".equals(mimetype) ? nmea : null;
    }
}
