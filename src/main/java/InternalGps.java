/*
 * Implements GpsSource on the device location API. start() runs run() on a new thread, which gets
 * a default LocationProvider, registers a LocationHandler for updates and records the internal
 * source in GameConfig. The class never computes position, speed, heading, distance or satellite
 * data itself; these change only through the setters and addDistance. stop() detaches the
 * listener, while isRunning always reports true.
 */
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

/**
 * GPS source backed by the device's location API.
 *
 */
public final class InternalGps implements Runnable, GpsSource
{
    private Tally[] satellites; 
    private PDATourGolf game;
    
    private GeoPoint position;

    private float speed;
    private float distance;
    private float heading;
    private LocationListener listener;
    private LocationProvider provider;
    
    public InternalGps(PDATourGolf game)
    {
        // Twelve slots, written only by setSatellite.
        satellites = new Tally[12];
        this.game = game;
        position = new GeoPoint();
        
        for(int i = 0; i < 12; i++)
        {
            satellites[i] = new Tally();
        }
        
    }
    
    public final void start()
    {
        Thread runner = new Thread( this );
        runner.start();
    }

    public final void stop()
    {
    	// A null listener detaches updates. Before run() has stored provider, this does nothing.
    	if (provider != null)
    	    provider.setLocationListener(null, -1, -1, -1);
    }

    public final void run()
    {
        try
        {
	        // Null criteria asks the location API for its default provider; a null result means
	        // none is available.
	        LocationProvider p = LocationProvider.getInstance(null);
	        if (p == null)
	        {
	            game.showAlert(new InfoAlert("GPS Status", "Unable to start internal GPS"));
	            return;
	        }
        
	        listener = new LocationHandler(game);
	        // Interval 1 requests an update every second; -1 for timeout and maximum age selects
	        // the provider's defaults.
	        p.setLocationListener(listener, 1, -1, -1);
	        // provider is stored only after registration succeeds, so stop() detaches only a
	        // listener that was actually set.
	        provider = p;
	        game.showAlert(new InfoAlert("GPS Started", "Use GPS in free air for best performance."));
	        
	        // Writes INT and Internal into the same config entries from which BluetoothGps reads
	        // its connection URL.
	        GameConfig.setGpsUrl("INT");
	        GameConfig.setGpsName("Internal");
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	game.showAlert(new InfoAlert("GPS Status", "Unable to start internal GPS"));
        }
    }

    public final GeoPoint getPosition()
    {
        return position;
    }
    
    public final void setPosition(GeoPoint p)
    {
        position.copyFrom(p);
    }

    public final boolean isRunning()
    {
        // Returns true even before start and after stop.
        return true;
    }
    
    public final float getSpeed()
    {
        return speed;
    }

    public final void setSpeed(float v)
    {
        this.speed = v;
    }
    
    public final float getDistance()
    {
        return distance;
    }
    
    public final float getHeading()
    {
        return heading;
    }
    
    public final void setHeading(float v)
    {
        this.heading = v;
    }

    public final void addDistance(float d)
    {
        distance += d;
    }
    
    public final int getSatelliteSignal(int id)
    {
        // Returns the stored level whether or not the slot is active, unlike BluetoothGps.
        return satellites[id].getLimit();
    }
    
    public final void setSatellite(int id, int value, int limit)
    {
        // Marks the slot active and stores both value and level; id must be 0 to 11.
        satellites[id].setActive(true);
        satellites[id].setLimit(limit);
        satellites[id].setValue(value);
    }
    
    public final void resetDistance()
    {
        distance = 0;
    }
}
