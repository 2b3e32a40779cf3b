import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

public final class LocationHandler implements LocationListener {
    private PDATourGolf game;
    private float lastDistance;
    private GeoPoint currentPosition;
    private GeoPoint previousPosition;
    private String nmeaSentence;

    public LocationHandler(PDATourGolf pdatourgolf) {
        lastDistance = -1F;
        game = pdatourgolf;
        currentPosition = new GeoPoint();
        previousPosition = new GeoPoint();
        nmeaSentence = new String();
    }

    public final void locationUpdated(LocationProvider locationprovider, Location location) {
        QualifiedCoordinates qualifiedcoordinates = location.getQualifiedCoordinates();
        if (qualifiedcoordinates == null) return;
        currentPosition.latitude.setValue(qualifiedcoordinates.getLatitude());
        currentPosition.longitude.setValue(qualifiedcoordinates.getLongitude());
        game.gps.setPosition(currentPosition);
        game.gps.setSpeed((float) (3.6 * location.getSpeed()));
        float f = location.getCourse();
        game.gps.setHeading(f);
        if (lastDistance == -1F) {
            previousPosition.copyFrom(currentPosition);
            lastDistance = 0.0F;
        }
        float f1 = (float) currentPosition.distanceTo(previousPosition);
        if (f1 > 5F) {
            game.gps.addDistance(f1);
            previousPosition.copyFrom(currentPosition);
        }
        nmeaSentence = location.getExtraInfo("application/X-jsr179-location-nmea");
        if (nmeaSentence != null) {
            String as[] = GameRound.splitString('\n', nmeaSentence);
            for (int i = 0; i < as.length - 1; i++) {
                int j;
                if ((j = as[i].indexOf('*')) == -1)
                    continue;
                String as1[];
                // Satellite data from $GPGSV sentences, up to four satellites per sentence
                if ((as1 = GameRound.splitString(',', as[i].substring(0, j)))[0].equals("$GPGSV")) {
                    int k = Integer.parseInt(as1[2]) - 1;
                    k <<= 2;
                    try {
                        for (int l = 4; l < 17; l += 4) {
                            if (k < 12) {
                                if (l < as1.length)
                                    game.gps.setSatellite(k, Integer.parseInt(as1[l]), as1[l + 3] == null ? 0 : as1[l + 3].length() <= 0 ? 0 : Integer.parseInt(as1[l + 3]));
                                k++;
                            }
                        }
                    } catch (Exception exception) {
                        System.out.println((new StringBuffer()).append("Exception when decoding ").append(as[i].substring(0, j)).toString());
                        exception.printStackTrace();
                    }
                }
            }
        }
        if (game.mainCanvas.currentView() == 14 || game.mainCanvas.currentView() == 15)
            game.mainCanvas.repaint();
    }

    public final void providerStateChanged(LocationProvider locationprovider, int i) {
    }
}
