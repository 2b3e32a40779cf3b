import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/** Helpers of the round tests (issue 4): screens, keys, the seed course and players, the text on the canvas. */
public abstract class RoundHarness extends AppHarness {

    void until(final BooleanSupplier b) throws Exception {
        waitFor(new Probe() { Object get() { return Boolean.valueOf(b.getAsBoolean()); } });
    }

    boolean dialogShown() {
        try {
            Field f = GameCanvas.class.getDeclaredField("dialogShown");
            f.setAccessible(true);
            return f.getBoolean(app.mainCanvas);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Keys on the main canvas: U D L R up/down/left/right, S select, C clear, A/B left/right soft key, else the char. */
    void keys(String s) throws Exception {
        for (int i = 0; i < s.length(); i++) {
            int c = "UDLRSCAB".indexOf(s.charAt(i));
            key(c < 0 ? s.charAt(i) : new int[] {-1, -2, -3, -4, -5, -8, -6, -7}[c]);
            Thread.sleep(40);
        }
    }

    Displayable setup() throws Exception {
        while (dialogShown()) {
            key(-7);
        }
        key(-7);
        return waitForTitle("Game Setup");
    }

    Displayable action(int item) throws Exception {
        waitForScreen(app.mainCanvas);
        key(-6);
        Displayable d = waitForTitle("Actions");
        select(d, item);
        return d;
    }

    /** Setup > Course > Country > Region > Course: the seed course; No to the GPS download; back on the canvas. */
    void pickCourse() throws Exception {
        select(setup(), 0);
        select(waitForTitle("Course"), 0);
        select(waitForTitle("Select Country"), 0);
        select(waitForTitle("Course"), 1);
        select(waitForTitle("Select Region"), 1);
        select(waitForTitle("Course"), 2);
        select(waitForTitle("Select Course"), 0);
        until(() -> dialogShown() && app.mainCanvas.dialogAction == 7);
        waitForDialog();
        key(-7);
        leaveSetup();
    }

    /** Back from Game Setup to the canvas; an alert seen earlier comes back from the screen stack: its Done. */
    void leaveSetup() throws Exception {
        command(waitFor(GameSetupMenu.class), "Back");
        until(() -> current() == app.mainCanvas || current() instanceof Alert);
        if (current() instanceof Alert) {
            Display.getDisplay(app).setCurrent(app.mainCanvas);
        }
    }

    Displayable waitFor(final Class<?> c) throws Exception {
        return (Displayable) waitFor(new Probe() { Object get() { return c.isInstance(current()) ? current() : null; } });
    }

    /** Setup > Active Players: ticks the given players, OK. */
    void activate(boolean... on) throws Exception {
        select(setup(), 2);
        List l = (List) waitForTitle("Active Players");
        for (int i = 0; i < 4; i++) {
            l.setSelectedIndex(i, i < on.length && on[i]);
        }
        command(l, "OK");
    }

    /** Seed owner and buddy in slots 1 and 2 (logged in by Start Game), the course, both active. */
    void prepareRound() throws Exception {
        app.players[0].setUsername("46701234567");
        app.players[0].setPassword("secret");
        app.players[1].setUsername("46707654321");
        app.players[1].setPassword("pass");
        pickCourse();
        activate(true, true);
        leaveSetup();
    }

    /** Action > Start Game, Yes to "Public game?", Yes to "Start Game?"; until every active card has its id. */
    void startGame() throws Exception {
        action(1);
        until(() -> dialogShown() && app.mainCanvas.dialogAction == 1);
        key(-6);
        until(() -> app.mainCanvas.menuOpen && app.mainCanvas.dialogAction == 12);
        key(-6);
        until(() -> app.game.state == 2 && app.players[0].scorecard.lastIndex > 0
                && (!app.players[1].isActive() || app.players[1].scorecard.lastIndex > 0));
    }

    /** Scores holes 1-9 for players 1 and 2 by keys: digits, right, digits, left, down. */
    void playNine(String a, String b) throws Exception {
        for (int h = 0; h < 9; h++) {
            keys(a.charAt(h) + "R" + b.charAt(h) + "LD");
        }
    }

    /** Scores of holes 1..n of player i's card on the server, e.g. "545". */
    String stored(int i, int n) {
        golfstubs.GolfServer.Card c = server.card(app.players[i].scorecard.lastIndex);
        StringBuffer b = new StringBuffer();
        for (int h = 0; h < n; h++) {
            b.append(c.score[h]);
        }
        return b.toString();
    }

    /** The strings the main canvas draws for its current view, joined by '|'. */
    String screen() {
        Text t = new Text();
        try {
            Field bg = GameCanvas.class.getDeclaredField("bufferGraphics");
            bg.setAccessible(true);
            Object old = bg.get(app.mainCanvas);
            bg.set(app.mainCanvas, t);
            try {
                app.mainCanvas.renderFrame();
            } finally {
                bg.set(app.mainCanvas, old);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return t.sb.toString();
    }

    static final class Text extends Graphics {
        StringBuffer sb = new StringBuffer("|");
        Font f = Font.getDefaultFont();
        public void drawString(String s, int x, int y, int a) { sb.append(s.trim()).append('|'); }
        public void setFont(Font font) { f = font; }
        public Font getFont() { return f; }
        public void setColor(int c) { }
        public void setColor(int r, int g, int b) { }
        public void setStrokeStyle(int s) { }
        public void fillRect(int x, int y, int w, int h) { }
        public void drawRect(int x, int y, int w, int h) { }
        public void drawLine(int x, int y, int w, int h) { }
        public void drawImage(Image i, int x, int y, int a) { }
        public void fillArc(int x, int y, int w, int h, int s, int a) { }
        public void drawArc(int x, int y, int w, int h, int s, int a) { }
        public void fillRoundRect(int x, int y, int w, int h, int s, int a) { }
        public void drawRoundRect(int x, int y, int w, int h, int s, int a) { }
        public void fillTriangle(int x, int y, int w, int h, int s, int a) { }
    }
}
