/*
 * Reads NMEA sentences line by line from the Bluetooth stream URL in GameConfig. From them it
 * keeps position, speed, heading, fix state, satellite signal levels and a running distance. run()
 * owns the connection on a background thread: it reads bytes up to a newline, hands each line to
 * parseSentence, and on end of stream or read failure closes everything and offers to reconnect.
 * parseSentence picks a handler by sentence tag, writes the fields that the getters return, and
 * then advances the distance total. The GpsSource setters do nothing here because all data comes
 * from the stream.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Create a thread that will receive bytes from the GPS.
 *
 */
public final class BluetoothGps implements Runnable, GpsSource
{
    /**
     * Twelve slots indexed by position in the GPGSV listing, not by satellite number. Each slot's
     * value holds the PRN, its limit holds the signal level, and its active flag comes from GPGSA.
     */
    private Tally[] satellites = new Tally[12];
    /**
     * Set from GPGSV; it bounds how many slots the GPGSA handler searches for a matching PRN.
     */
    private int satellitesInView;
    /**
     * Counts recognised sentences; it is only ever incremented.
     */
    private int sentenceCount;
    
    private PDATourGolf game;
    private float speedKnots;
    private boolean fixValid;
    private float heading;
    
    /**
     * -1 means no valid fix has been seen yet, so the first fix seeds lastPosition instead of
     * adding a jump from the origin.
     */
    private float distance = -1;
    private GeoPoint lastPosition;
    private GeoPoint position;
    
    /**
     * Set true once run() starts reading and cleared by stop(); the read loop checks it before
     * each line.
     */
    private boolean running = false;
    
    public BluetoothGps(PDATourGolf game)
    {
        position = new GeoPoint();
        lastPosition = new GeoPoint();
        
        this.game = game;
        
        for (int i = 0; i < 12 ; ++i)
        {
            satellites[i] = new Tally();
        }
        
        sentenceCount = 0;
        // Constructing the object already launches a reader thread running run(); start() launches
        // another with the same body.
        Thread runner = new Thread( this );
        runner.start();
    }
    
    public final void start()
    {
        Thread runner = new Thread( this );
        runner.start();
    }
    
    public final void stop()
    {
        // Only clears the flag, so the loop ends after the line being read completes; a blocking
        // read keeps the thread until data arrives.
        running = false;
    }
    
    public final void run()
    {
        game.showAlert(new InfoAlert("GPS Started", "Use GPS in free air for best performance."));
        StreamConnection connection = null;
        InputStream strm = null;
        int ch = 0;
        
        try
        {
            try
            {
                connection = (StreamConnection)Connector.open( GameConfig.getGpsUrl() );
                strm = connection.openInputStream();
            }
            catch(IOException ex)
            {
                game.showScreen(new InfoAlert("GPS Started", "Could not open Bluetooth URL"));
                // Forcing ch to -1 skips the read loop and leads straight to the reconnect dialog
                // below.
                ch = -1;
            }
            
            System.out.println("################### GPS #######################\n");
            
            // Read until the stream ends or the source is stopped
            running = true;
            
            while((ch != -1) && running)
            {
                // Read the next message from the GPS
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try
                {
                    int ctr = 0;
                    // Stops at a newline or after 300 bytes, so a carriage return stays in the
                    // record. At end of stream read returns -1, which is not a newline, so the
                    // loop runs to the 300-byte cap and exits with ch at -1, ending the outer
                    // loop. The cap is tested after reading, so the 301st byte of a long line is
                    // read and dropped.
                    while (((ch = strm.read() ) != '\n') && (ctr < 300))
                    {
                        baos.write(ch);
                        ctr++;
                    }
                    
                    baos.flush();
                    
                    byte[] content = baos.toByteArray();
                    // Uses the platform default encoding, which is sufficient for NMEA's ASCII
                    // text.
                    String record = new String(content);
                    
                    try
                    {
                        parseSentence(record);
                    }
                    catch (Exception e)
                    {
                        game.showScreen(new InfoAlert("GPS Started", "Failed to decode NMEA" + e));
                    }
                    
                    baos.close();
                }
                catch (IOException ex)
                {
                    // A failed read ends the loop the same way as end of stream and triggers the
                    // reconnect dialog.
                    ch = -1;
                }
            }
            
            running = false;
            // Resets every slot so the signal display drops to zero once reading stops.
            clearSatellites();
            
            // Only end of stream, a read error or a failed open leave ch at -1. After stop(), ch
            // holds the last byte read, so no dialog appears.
            if (ch == -1)
            {
                game.mainCanvas.showDialog(
                        2, "Connection Lost", 
                        "Do you want to reconnect?", 
                        "Yes", "No", 0);
            }
            
            try
            {
                if (strm != null)
                {
                    strm.close();
                }
                
                if (connection != null)
                {
                    connection.close();
                }
            }
            catch (IOException ex1)
            {
            }
        }
        catch (Exception e)
        {
            System.out.println("ERROR: " + e);
        }
    }
    
    /**
     * Parse position data for one of the sentences that contains position
     * information
     * 
     * @param parts Array of values parsed from sentence
     * @param indexLat index of the latitude
     * @param indexLatDir index of the direction of latitude
     * @param indexLon index of longitude
     * @param indexLonDir index of direction of longitude
     */
    private void parseCoordinates(
            String[] parts, int indexLat, int indexLatDir, 
            int indexLon, int indexLonDir)
    {
        // NMEA latitude is ddmm.mmmm, so more than 8 characters guarantees four fraction digits.
        // Example: 5130.1234 with N gives degrees 51, minutes 30 and fraction 1234. Short or empty
        // fields, as sent without a fix, leave the previous value untouched.
        if ((parts[indexLat].length() > 8) &&
                (parts[indexLatDir].length() == 1))
        {
            int latDegrees = Integer.parseInt(parts[indexLat].substring(0, 2));
            int latMinutes = Integer.parseInt(parts[indexLat].substring(2, 4));
            int latFraction = Integer.parseInt((parts[indexLat].substring(5, 9) + "0000").substring(0, 4));

            // Axis is reset on every update because Coordinate.copyFrom can overwrite it.
            position.latitude.axis = 0;
            position.latitude.setDms(latDegrees, latMinutes, latFraction);
            // Hemisphere is stored only as the sign of degrees; any letter other than S counts as
            // north.
            if (parts[indexLatDir].charAt(0) == 'S')
            {
                position.latitude.makeNegative();
            }
            else
            {
                position.latitude.makePositive();
            }
        }
        
        // Longitude is dddmm.mmmm, one more degree digit than latitude, so every offset shifts by
        // one. Example: 00012.5000 with W gives -0 degrees, 12 minutes and fraction 5000.
        if ((parts[indexLon].length() > 9) 
                && (parts[indexLonDir].length() == 1))
        {
            int lonDegrees = Integer.parseInt(parts[indexLon].substring(0, 3));
            int lonMinutes = Integer.parseInt(parts[indexLon].substring(3, 5));
            int lonFraction = Integer.parseInt((parts[indexLon].substring(6, 10) + "0000").substring(0, 4));
            
            position.longitude.axis = 1;
            position.longitude.setDms(lonDegrees, lonMinutes, lonFraction);
            if (parts[indexLonDir].charAt(0) == 'W')
            {
                position.longitude.makeNegative();
            }
            else
            {
                position.longitude.makePositive();
            }
        }
    }
    
    private void parseSentence(String record)
    {
        // Find sentence, ignore checksum
        int cs = record.indexOf('*');
        // Lines without a '*' are dropped. The checksum after it is never verified, only cut off.
        if (cs == -1)
        {
            return;
        }
        
        String[] parts = GameRound.splitString(',', record.substring(0, cs));
        
        try
        {
            if (parts[0].equals("$GPGSV"))
            {
                sentenceCount++;
                satellitesInView = Integer.parseInt(parts[3]);
                
                // Each GPGSV message carries up to four satellites, so message n fills slots from
                // (n - 1) * 4. Example: message 2 starts at slot 4. Within a message, parts[i] is
                // the PRN and parts[i + 3] the signal-to-noise value for i = 4, 8, 12 and 16. A
                // final message with fewer satellites throws once fields run out, and the slots
                // already filled are kept.
                int slot = (Integer.parseInt(parts[2]) - 1) << 2; // first satellite in PRN array
                try
                {
                    // Up to four satellites per sentence, twelve in total
                    for (int i = 4; (i < 17) && (slot < 12); i += 4, slot++)
                    {
                        satellites[slot].setValue(Integer.parseInt(parts[i]));
                        satellites[slot].setLimit((parts[i + 3].length() > 0) ? Integer.parseInt(parts[i + 3]) : 0);
                    }
                }
                catch (Exception e)
                {
                    System.out.println("Exception when decoding " + record.substring(0, cs));
                    e.printStackTrace();
                }
            }
            else if (parts[0].equals("$GPGLL"))
            {
                sentenceCount++;
                parseCoordinates(parts, 1, 2, 3, 4);
                // GLL status field: A marks valid data, anything else clears the fix.
                fixValid = (parts[6].charAt(0) == 'A');
            }
            else if (parts[0].equals("$GPRMC"))
            {
                System.out.println("GPRMC->");
                sentenceCount++;
                parseCoordinates(parts, 3, 4, 5, 6);
                // RMC field 2 is the status, field 7 speed in knots and field 8 the track angle.
                // An empty track keeps the previous heading.
                fixValid = (parts[2].charAt(0) == 'A');
                speedKnots = Float.parseFloat(parts[7]);
                if (parts[8].length() > 0)
                {
                    heading = Float.parseFloat(parts[8]);
                }
            }
            else if (parts[0].equals("$GPGGA"))
            {
                sentenceCount++;
                // GGA updates position but leaves fixValid unchanged.
                parseCoordinates(parts, 2, 3, 4, 5);
                
                // Fix quality
                int quality = Integer.parseInt(parts[7]);
                float hdop = (parts[9].length() > 0) ? Float.parseFloat(parts[9]) : 99.9f;
            }
            else if (parts[0].equals("$GPGSA"))
            {
                sentenceCount++;
                // Every slot is cleared first, so only satellites listed in this GSA sentence stay
                // active.
                for (int i = 0; i < 12; i++)
                {
                    satellites[i].setActive(false);
                }
                
                for (int i = 0; i < 12; i++)
                {
                    // Fields 3 to 14 list the PRNs used in the fix. Each one is matched against
                    // the first satellitesInView slots, and the first match is marked active.
                    if (parts[i + 3].length() > 0)
                    {
                        int prn = Integer.parseInt(parts[i + 3]);
                        
                        if (prn != 0)
                        {
                            for (int j = 0; (j < satellitesInView) && (j < 12); j++)
                            {
                                if (satellites[j].getValue() == prn)
                                {
                                    satellites[j].setActive(true);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            
            // Calculate distance
            if (fixValid)
            {
                // Runs after every parsed line while the fix is valid, not only after position
                // sentences.
                if (distance == -1)
                {
                    lastPosition.copyFrom(position);
                    distance = 0;
                }
                
                double s = position.distanceTo(lastPosition);
                // lastPosition moves only when a step passes 5 m, so small moves add up until they
                // count. Example: two 3 m moves in a row give 6 m from lastPosition, and all 6 m
                // are added at once.
                if (s > 5) // 5 meter steps
                {
                    distance += s;
                    lastPosition.copyFrom(position);
                }
            }
            
            // Repaints only in views 14 and 15, which read these values.
            if ((game.mainCanvas.currentView() == 14) 
                    || (game.mainCanvas.currentView() == 15))
            {
                game.mainCanvas.repaint();
            }
        }
        catch (Exception ibxe)
        {
            ibxe.printStackTrace();
        }
    }
    
    // Not supported by this source
    public final void setPosition(GeoPoint p) {}
    public final void setSpeed(float v) {}
    public final void setHeading(float v) {}
    public final void addDistance(float v) {}
    public final void setSatellite(int id, int bar, int s) {}
    
    public final GeoPoint getPosition()
    {
        return position;
    }
    
    public final boolean isRunning()
    {
        return running;
    }
    
    // Returns speed in km/h
    public final float getSpeed()
    {
        // 1 knot is 1.852 km/h; for example, 10 knots returns 18.52.
        return speedKnots * 1.852f;
    }
    
    public final float getDistance()
    {
        return distance;
    }
    
    public final float getHeading()
    {
        return heading;
    }
    
    private void clearSatellites()
    {
        for (int i = 0; i < 12; i++)
        {
            satellites[i].reset();
        }
    }
    
    /**
     * id must be 0 to 11. Satellites not listed in the last GSA sentence report 0 even if a level
     * was received.
     */
    public final int getSatelliteSignal(int id)
    {
        if (satellites[id].isActive())
        {
            return satellites[id].getLimit();
        }
        else
        {
            return 0;
        }
    }
    
    public final void resetDistance()
    {
        // Sets 0 rather than -1, so the next movement is measured from the current lastPosition
        // without reseeding it.
        distance = 0;
    }
}
