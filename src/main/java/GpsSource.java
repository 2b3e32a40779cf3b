/**
 * Definition of a GPS source
 *
 */
public interface GpsSource
{
    public void start();
    public void stop();
    public boolean isRunning();
    public GeoPoint getPosition();
    /**
     * Setters let a caller feed readings in; BluetoothGps ignores them, while InternalGps stores
     * them.
     */
    public void setPosition(GeoPoint gp);
    public float getSpeed();
    public void setSpeed(float v);
    public float getDistance();
    public float getHeading();
    public void setHeading(float v);
    public void addDistance(float v);
    /**
     * id is a satellite slot from 0 to 11 in both implementations.
     */
    public int getSatelliteSignal(int id);
    public void setSatellite(int id, int bar, int s);
    public void resetDistance();
}
