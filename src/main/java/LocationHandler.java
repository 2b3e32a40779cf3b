/*
 * Receives location updates and pushes them into game.gps: position, speed converted to km/h,
 * heading, and a distance total that grows only in steps over 5. When the provider attaches NMEA
 * text, each $GPGSV sentence is parsed for satellite numbers and signal values. The main canvas is
 * then repainted if it shows view 14 or 15.
 */
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

public final class LocationHandler implements LocationListener {
    private PDATourGolf game;
    /**
     * -1 means no fix has arrived yet; the first fix sets it to 0.
     */
    private float lastDistance;
    private GeoPoint currentPosition;
    private GeoPoint previousPosition;
    private String nmeaSentence;

    public LocationHandler(PDATourGolf game) {
        lastDistance = -1F;
        this.game = game;
        currentPosition = new GeoPoint();
        previousPosition = new GeoPoint();
        nmeaSentence = new String();
    }

    public final void locationUpdated(LocationProvider provider, Location location) {
        QualifiedCoordinates coordinates = location.getQualifiedCoordinates();
        // Updates without coordinates are dropped entirely, including the NMEA parsing and the
        // repaint.
        if (coordinates == null) return;
        currentPosition.latitude.setValue(coordinates.getLatitude());
        currentPosition.longitude.setValue(coordinates.getLongitude());
        game.gps.setPosition(currentPosition);
        // getSpeed is in metres per second, and 3.6 converts it to km/h, so 2.5 m/s becomes 9
        // km/h.
        game.gps.setSpeed((float) (3.6 * location.getSpeed()));
        game.gps.setHeading(location.getCourse());
        // On the first fix the anchor is seeded with the current position, so the first measured
        // move is 0.
        if (lastDistance == -1F) {
            previousPosition.copyFrom(currentPosition);
            lastDistance = 0.0F;
        }
        float moved = (float) currentPosition.distanceTo(previousPosition);
        // The anchor moves only after a counted move, so small drifts add up against it. For
        // example, three 2-unit steps in a line give 6, which is then added in one piece.
        if (moved > 5F) {
            game.gps.addDistance(moved);
            previousPosition.copyFrom(currentPosition);
        }
        nmeaSentence = location.getExtraInfo("application/X-jsr179-location-nmea");
        if (nmeaSentence != null) {
            String sentences[] = GameRound.splitString('\n', nmeaSentence);
            // The piece after the last newline is not examined.
            for (int i = 0; i < sentences.length - 1; i++) {
                int end;
                // A sentence without a '*' checksum marker is skipped; the substring below drops
                // the checksum.
                if ((end = sentences[i].indexOf('*')) == -1)
                    continue;
                String fields[];
                // Satellite data from $GPGSV sentences, up to four satellites per sentence
                if ((fields = GameRound.splitString(',', sentences[i].substring(0, end)))[0].equals("$GPGSV")) {
                    // GSV message numbers start at 1 and each message carries four satellites, so
                    // message 2 fills slots 4 to 7.
                    int slot = Integer.parseInt(fields[2]) - 1;
                    slot <<= 2;
                    try {
                        // Index takes the values 4, 8, 12 and 16: the satellite number sits at
                        // index and its signal value at index + 3, following the NMEA GSV layout.
                        for (int index = 4; index < 17; index += 4) {
                            // Slots are capped at 12, so a fourth GSV message adds nothing.
                            if (slot < 12) {
                                if (index < fields.length)
                                    game.gps.setSatellite(slot, Integer.parseInt(fields[index]), fields[index + 3] == null ? 0 : fields[index + 3].length() <= 0 ? 0 : Integer.parseInt(fields[index + 3]));
                                slot++;
                            }
                        }
                    } catch (Exception exception) {
                        // On a malformed sentence, the rest of its satellites are skipped and the
                        // loop moves on to the next sentence.
                        System.out.println((new StringBuffer()).append("Exception when decoding ").append(sentences[i].substring(0, end)).toString());
                        exception.printStackTrace();
                    }
                }
            }
        }
        if (game.mainCanvas.currentView() == 14 || game.mainCanvas.currentView() == 15)
            game.mainCanvas.repaint();
    }

    /**
     * Provider state changes are ignored.
     */
    public final void providerStateChanged(LocationProvider provider, int newState) {
    }
}
