import org.junit.After;

/** Helpers of the GPS job tests (issue 5): the screens that lead to the GPS jobs, views, the fix. */
public abstract class GpsHarness extends AppHarness {

    /** Ends the GPS of the test's MIDlet, as the end of the phone's process would. */
    @After
    public void stopGps() throws Exception {
        if (app.gps != null) {
            app.gps.stop();
            // The GPS threads get time to end, so none of them paints into the next test.
            Thread.sleep(1500);
        }
    }

    /** Setup > Active Players: player 1 only. */
    void activateOwner() throws Exception {
        app.showScreen(app.mainCanvas);
        activate(true);
        app.showScreen(app.mainCanvas);
    }

    /** Setup > GPS > Internal GPS. */
    void startInternalGps() throws Exception {
        app.showScreen(app.mainCanvas);
        setup(10);
        select(waitForTitle("Select GPS"), 0);
        waitForTitle("GPS Started");
        app.showScreen(app.mainCanvas);
    }

    /** The owner logs in, the seed course with its GPS points is chosen (dialog 7), player 1 active. */
    void ownerOnSeedCourse() throws Exception {
        app.showScreen(app.mainCanvas);
        login(1, "+46701234567", "secret");
        // The login reply sets a positive player id.
        until(() -> app.players[0].getPlayerId() > 0);
        app.showScreen(app.mainCanvas);
        chooseCourse(0);
        until(this::dialogShown);
        app.showScreen(app.mainCanvas);
        key(-6); // dialog 7: download the GPS data
        // The wait lasts until the downloaded points are stored.
        until(() -> app.pois.points.size() > 0);
        activateOwner();
    }

    /** Moves left on the main canvas until the view is shown. */
    void view(int v) throws Exception {
        app.showScreen(app.mainCanvas);
        answerDialogs(-7);
        // The loop makes at most six moves and stops silently if the view is never reached. View
        // 15 is left with -4, the others with -3.
        for (int i = 0; i < 6 && app.mainCanvas.currentView() != v; i++) {
            try {
                key(app.mainCanvas.currentView() == 15 ? -4 : -3);
            } catch (NullPointerException e) {
                // MicroEmulator's paint queue races with the GPS threads' repaints; the move is done
            }
        }
    }

    /** Done on an alert, as the user presses it: the alert's own listener. */
    void dismiss(javax.microedition.lcdui.Displayable alert) throws Exception {
        // The listener is read by reflection. Calling it with DISMISS_COMMAND acts as a user's
        // press, not as the alert's timeout.
        java.lang.reflect.Method m = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommandListener");
        m.setAccessible(true);
        ((javax.microedition.lcdui.CommandListener) m.invoke(alert)).commandAction(javax.microedition.lcdui.Alert.DISMISS_COMMAND, alert);
    }

    /** Waits until the GPS reports a position near the track (59.33 N, 18.05 E). */
    void waitForFix() throws Exception {
        // The check allows 0.01 degrees, about 1.1 km in latitude.
        until(() -> app.gps != null && Math.abs(app.gps.getPosition().latitude.toDecimal() - 59.33) < 0.01
                && Math.abs(app.gps.getPosition().longitude.toDecimal() - 18.05) < 0.01);
    }
}
