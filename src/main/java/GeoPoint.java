/**
 * A geographic position with the data to map it onto the display.
 */
public final class GeoPoint
{
    public Coordinate latitude; // Y
    public Coordinate longitude; // X
    public int kind; // type of point
    public int hole;
    public String label = "";
    public boolean unset  = false;   // Nothing to upload: not the user's input, or already sent
    public boolean deleted = false;
    public boolean edited = false;
    
    // Stroke: its number, scorecard and club
    public int strokeNumber = -1;
    public int cardId = -1;
    public int clubIndex = -1;
    
    // Mapping
    private double rotation = 0;
    private double scale = 0;
    
    public GeoPoint()
    {
        latitude = new Coordinate(0);
        longitude = new Coordinate(1);
        
        kind = 1;
        // New points start unset, so isValid returns false until unset is cleared.
        unset = true;
    }
    
    final public double distanceTo(GeoPoint second)
    {
        // Distance to another position in meters
        // Meters per degree of latitude
        final double r = 110947.08989077553;
        
        // Distance along a parallel = 111318.84502145034 * cos(lat) per degree
        double ns = (latitude.toDecimal() - second.latitude.toDecimal()) * r;
        // Uses a flat approximation with this point's latitude. Example: at 60 degrees, 0.001
        // degrees of longitude is 111318.85 * 0.5 * 0.001 = 55.7 m.
        double ew = (longitude.toDecimal() - second.longitude.toDecimal()) * 111318.84502145034
                * Math.cos(Math.toRadians(latitude.toDecimal()));
        
        return Math.sqrt((ns * ns) + (ew * ew));
    }
    
    final public int rotatedX(GeoPoint origin)
    {
        double ew = (longitude.toDecimal() - origin.longitude.toDecimal()) * 111318.84502145034
                * Math.cos(Math.toRadians(latitude.toDecimal()));
        double ns = (latitude.toDecimal() - origin.latitude.toDecimal()) * 110947.08989077553;
        
        // Rotates the offset in meters by rotation and scales it to display units. Until
        // setReference runs, scale is 0 and every point maps to 0.
        return (int)((scale * ew * Math.cos(rotation)) - (scale * ns * Math.sin(rotation)));
    }
    
    final public int rotatedY(GeoPoint origin)
    {
        double ew = (longitude.toDecimal() - origin.longitude.toDecimal()) * 111318.84502145034
                * Math.cos(Math.toRadians(latitude.toDecimal()));
        double ns = (latitude.toDecimal() - origin.latitude.toDecimal()) * 110947.08989077553;
        
        return (int)((scale * ew * Math.sin(rotation)) + (scale * ns * Math.cos(rotation)));
    }
    
    final public void setReference(GeoPoint ref1, GeoPoint ref2, int scaleDist)
    {
        // Set rotation and scaling
        if ((ref2 == null) || (ref1 == null))
        {
            return;
        }
        
        // Set rotation
        double ew = (ref1.longitude.toDecimal() - ref2.longitude.toDecimal()) * 111318.84502145034
                * Math.cos(Math.toRadians(latitude.toDecimal()));
        // The east-west offset uses this point's latitude, not the references'.
        double ns = (ref1.latitude.toDecimal() - ref2.latitude.toDecimal()) * 110947.08989077553;
        
        rotation = GameRound.atan2(ew, ns); 
        
        // Distance from this position in real world
        // Scale distance on display
        scale = (double)scaleDist / ref1.distanceTo(ref2); 
    }
    
    final public int scaleValue(int factor)
    {
        return (int) (scale * factor);
    }
    
    final public void copyFrom(GeoPoint gp)
    {
        // Copies only the coordinates. kind, hole, label and the flags are left as they are.
        latitude.copyFrom(gp.latitude);
        longitude.copyFrom(gp.longitude);
    }
    
    final public boolean isValid()
    {
        if (unset)
        {
            return false;
        }
        
        // Positions within 0.01 degrees of 0,0 on both axes count as no fix.
        if ((Math.abs(latitude.toDecimal()) > 0.01) 
                || (Math.abs(longitude.toDecimal()) > 0.01))
        {
            return true;
        }
        
        return false;
    }
}
