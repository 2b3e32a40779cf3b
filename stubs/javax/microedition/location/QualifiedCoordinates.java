// Stand-in for JSR-179 javax.microedition.location.QualifiedCoordinates: latitude and longitude only.
package javax.microedition.location;

public class QualifiedCoordinates {

    private final double latitude;
    private final double longitude;

    QualifiedCoordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** @return latitude in decimal degrees, north positive */
    public double getLatitude() {
        return latitude;
    }

    /** @return longitude in decimal degrees, east positive */
    public double getLongitude() {
        return longitude;
    }
}
