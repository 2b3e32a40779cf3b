import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.After;

/** Helpers of the GPS job tests (issue 5): the screens that lead to the GPS jobs and what the canvas draws. */
public abstract class GpsHarness extends AppHarness {

    /** Ends the GPS of the test's MIDlet, as the end of the phone's process would. */
    @After
    public void stopGps() throws Exception {
        if (app.gps != null) {
            app.gps.stop();
            Thread.sleep(1500);
        }
    }

    boolean dialogShown() throws Exception {
        Field f = GameCanvas.class.getDeclaredField("dialogShown");
        f.setAccessible(true);
        return f.getBoolean(app.mainCanvas);
    }

    /** Answers the canvas dialogs with the key given (-6 Yes/OK, -7 No). */
    void answerDialogs(int key) throws Exception {
        while (dialogShown()) {
            key(key);
        }
    }

    Displayable setup(int item) throws Exception {
        app.showScreen(app.mainCanvas);
        answerDialogs(-7);
        key(-7);
        Displayable setup = waitForTitle("Game Setup");
        select(setup, item);
        return setup;
    }

    /** Setup > Active Players: player 1 only. */
    void activateOwner() throws Exception {
        setup(2);
        javax.microedition.lcdui.List l = (javax.microedition.lcdui.List) waitForTitle("Active Players");
        l.setSelectedIndex(0, true);
        command(l, "OK");
        app.showScreen(app.mainCanvas);
    }

    /** Setup > GPS > Internal GPS. */
    void startInternalGps() throws Exception {
        setup(10);
        select(waitForTitle("Select GPS"), 0);
        waitForTitle("GPS Started");
        app.showScreen(app.mainCanvas);
    }

    /** The owner logs in, the seed course with its GPS points is chosen (dialog 7), player 1 active. */
    void ownerOnSeedCourse() throws Exception {
        setup(3);
        select(waitForTitle("Player Settings"), 0);
        Form login = (Form) waitForTitle("Username and Password");
        ((TextField) login.get(0)).setString("+46701234567");
        ((TextField) login.get(1)).setString("secret");
        command(login, "OK");
        waitFor(new Probe() { Object get() { return Boolean.valueOf(app.players[0].getPlayerId() > 0); } });
        setup(0);
        select(waitForTitle("Course"), 0);
        select(waitForTitle("Select Country"), 0);
        select(waitForTitle("Course"), 1);
        select(waitForTitle("Select Region"), 0);
        select(waitForTitle("Course"), 2);
        select(waitForTitle("Select Course"), 0);
        waitFor(new Probe() { Object get() throws Exception { return Boolean.valueOf(dialogShown()); } });
        app.showScreen(app.mainCanvas);
        key(-6); // dialog 7: download the GPS data
        waitFor(new Probe() { Object get() { return Boolean.valueOf(app.pois.points.size() > 0); } });
        activateOwner();
    }

    /** Action > Start Game, every dialog answered Yes, until the owner's scorecard has an id. */
    void startGame() throws Exception {
        app.showScreen(app.mainCanvas);
        answerDialogs(-7);
        key(-6);
        select(waitForTitle("Actions"), 1);
        waitFor(new Probe() { Object get() throws Exception {
            if (current() == app.mainCanvas && (dialogShown() || app.mainCanvas.menuOpen)) {
                key(-6);
            }
            return Boolean.valueOf(app.players[0].scorecard.lastIndex > 0); } });
        app.showScreen(app.mainCanvas);
    }

    /** Moves left on the main canvas until the view is shown. */
    void view(int v) throws Exception {
        app.showScreen(app.mainCanvas);
        answerDialogs(-7);
        for (int i = 0; i < 6 && app.mainCanvas.currentView() != v; i++) {
            try {
                key(app.mainCanvas.currentView() == 15 ? -4 : -3);
            } catch (NullPointerException e) {
                // MicroEmulator's paint queue races with the GPS threads' repaints; the move is done
            }
        }
    }

    /** Holds a key on the main canvas for ms milliseconds. */
    void hold(int keyCode, long ms) throws Exception {
        app.mainCanvas.keyPressed(keyCode);
        Thread.sleep(ms);
        app.mainCanvas.keyReleased(keyCode);
    }

    /** Waits until the GPS reports a position near the track (59.33 N, 18.05 E). */
    void waitForFix() throws Exception {
        waitFor(new Probe() { Object get() {
            return Boolean.valueOf(app.gps != null && Math.abs(app.gps.getPosition().latitude.toDecimal() - 59.33) < 0.01
                    && Math.abs(app.gps.getPosition().longitude.toDecimal() - 18.05) < 0.01); } });
    }

    /** The texts the main canvas draws in its next frame. */
    String screenText() throws Exception {
        final List<String> out = new ArrayList<String>();
        Graphics rec = new Graphics() {
            Font f = Font.getDefaultFont();
            public void setFont(Font font) { if (font != null) f = font; }
            public Font getFont() { return f; }
            public void drawString(String s, int x, int y, int a) { synchronized (out) { out.add(s); } }
            public void setColor(int rgb) { }
            public void setColor(int r, int g, int b) { }
            public void setStrokeStyle(int s) { }
            public void setClip(int x, int y, int w, int h) { }
            public void clipRect(int x, int y, int w, int h) { }
            public void translate(int x, int y) { }
            public void drawArc(int x, int y, int w, int h, int s, int a) { }
            public void fillArc(int x, int y, int w, int h, int s, int a) { }
            public void drawLine(int x, int y, int x2, int y2) { }
            public void drawRect(int x, int y, int w, int h) { }
            public void fillRect(int x, int y, int w, int h) { }
            public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { }
            public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { }
            public void fillTriangle(int x, int y, int x2, int y2, int x3, int y3) { }
            public void drawImage(Image i, int x, int y, int a) { }
            public void drawRegion(Image i, int a, int b, int c, int d, int e, int x, int y, int z) { }
            public void drawRGB(int[] d, int o, int sl, int x, int y, int w, int h, boolean p) { }
            public void drawChar(char ch, int x, int y, int a) { }
            public void drawChars(char[] ch, int o, int l, int x, int y, int a) { }
            public void drawSubstring(String s, int o, int l, int x, int y, int a) { }
        };
        Field f = GameCanvas.class.getDeclaredField("bufferGraphics");
        f.setAccessible(true);
        Object old = f.get(app.mainCanvas);
        f.set(app.mainCanvas, rec);
        try {
            app.mainCanvas.renderFrame();
        } finally {
            f.set(app.mainCanvas, old);
        }
        synchronized (out) {
            return String.join("|", out);
        }
    }
}
