import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import com.sun.net.httpserver.HttpServer;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import golfstubs.GolfServer;
import golfstubs.GpsDevice;

/**
 * Runs PDATourGolf in MicroEmulator (headless, in this JVM) against the stand-ins of stubs/,
 * and drives it through its screens and keys. Each test starts a fresh MIDlet with an empty
 * record store and a fresh server (seeded from stubs/seed.txt).
 */
public abstract class AppHarness {

    /**
     * Static, so both outlive a single test: the server is replaced for each test, while the GPS
     * device and the emulator start once per JVM.
     */
    static GolfServer server;
    static GpsDevice device;
    PDATourGolf app;
    HttpServer failing;
    volatile int emptyReplies;

    @Before
    public void startApp() throws Exception {
        // Each test gets a new server freshly seeded from the file.
        if (server != null) {
            server.stop();
        }
        // Port 0 lets the system pick a free port, read back through getPort.
        server = GolfServer.start(0, "stubs/seed.txt");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // First test only: starts the device, writes the jad that names the MIDlet class, and
        // launches the emulator.
        if (device == null) {
            device = GpsDevice.start("stubs/track.txt");
            FileWriter jad = new FileWriter("target/test.jad");
            jad.write("MIDlet-1: PDATourGolf, /start.png, PDATourGolf\nMIDlet-Name: PDATourGolf\n"
                    + "MIDlet-Vendor: PDATourGolf\nMIDlet-Version: 1.0.0\n");
            jad.close();
            // A memory record store keeps tests off the disk. The system class loader makes the
            // MIDlet's classes the test's own, so the cast to PDATourGolf works.
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                    "PDATourGolf", "--propertiesjad", "target/test.jad"});
            app = (PDATourGolf) waitFor(new Probe() { Object get() { return MIDletBridge.getCurrentMIDlet(); } });
            // Waits for the first launch to reach the main canvas before the per-test start below
            // replaces it.
            waitForHandOver();
        }
        try {
            // An empty store makes the start below behave like a first start. The error when no
            // store exists is ignored.
            RecordStore.deleteRecordStore("PDATourGolf");
        } catch (Exception e) {
        }
        // GameConfig is static and outlives the MIDlet instances, so deleting the store does not
        // reset it; it is reset by hand.
        GameConfig.setGpsUrl("");
        GameConfig.setGpsName("");
        GameConfig.setUploadMode(0);
        // null: the previous instance is not destroyed, so it cannot save over the emptied store.
        start(null);
    }

    /** Starts a new instance of the MIDlet; with the old one's access, that one is destroyed first (and saves). */
    void start(MIDletAccess old) throws Exception {
        Object emulator = MIDletBridge.getMicroEmulator();
        // startMidlet is not public, so it is called by reflection.
        Method m = emulator.getClass().getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
        m.setAccessible(true);
        m.invoke(emulator, PDATourGolf.class, old);
        // Until the new instance registers, getCurrentMIDlet still returns the old one, so the
        // wait is for a different instance.
        final PDATourGolf before = app;
        app = (PDATourGolf) waitFor(new Probe() { Object get() {
            Object now = MIDletBridge.getCurrentMIDlet();
            return now != before ? now : null; } });
        waitForHandOver();
    }

    /** Waits until the splash has handed over: shutdown() clears splashCanvas after showScreen(mainCanvas) returns. */
    void waitForHandOver() throws Exception {
        // splashCanvas is private and is read by reflection.
        final Field splash = PDATourGolf.class.getDeclaredField("splashCanvas");
        splash.setAccessible(true);
        waitFor(new Probe() { Object get() throws Exception {
            // All three conditions are needed: the main canvas can be current before splashCanvas
            // is cleared.
            return Boolean.valueOf(app.mainCanvas != null && current() == app.mainCanvas && splash.get(app) == null); } });
    }

    /** Points the app's proxy at a server that answers each request with an empty reply, as a lost connection leaves it. */
    void failingServer() throws Exception {
        failing = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // Status 200 with length -1 sends headers and no body, i.e. an empty reply. The counter is
        // volatile so the test thread sees the server thread's updates.
        failing.createContext("/", ex -> { emptyReplies++; ex.sendResponseHeaders(200, -1); ex.close(); });
        failing.start();
        // Only the port changes; the proxy host stays 127.0.0.1.
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
    }

    /** Back to the golf server stand-in. */
    void online() {
        // Valid only after failingServer(); otherwise failing is null. The port is switched back
        // before the failing server stops, with no delay.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        failing.stop(0);
    }

    /** Exits the MIDlet as the host does (destroyApp) and starts it again. */
    void restart() throws Exception {
        // Passing the old access has the old instance destroyed first, so its state is saved and
        // the new instance restores it.
        start(MIDletBridge.getMIDletAccess(app));
    }

    abstract static class Probe {
        abstract Object get() throws Exception;
    }

    static Object waitFor(Probe p) throws Exception {
        // 600 tries 50 ms apart give a timeout of about 30 seconds.
        for (int i = 0; i < 600; i++) {
            Object o = p.get();
            // null and Boolean.FALSE mean "not yet"; any other value is returned, so a probe can
            // hand back what it waited for.
            if (o != null && !Boolean.FALSE.equals(o)) {
                return o;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    void until(final BooleanSupplier b) throws Exception {
        waitFor(new Probe() { Object get() { return Boolean.valueOf(b.getAsBoolean()); } });
    }

    Displayable current() {
        return Display.getDisplay(app).getCurrent();
    }

    Displayable waitForScreen(final Displayable d) throws Exception {
        waitFor(new Probe() { Object get() { return Boolean.valueOf(current() == d); } });
        return d;
    }

    Displayable waitForTitle(final String title) throws Exception {
        return (Displayable) waitFor(new Probe() { Object get() {
            Displayable d = current();
            return d != null && title.equals(d.getTitle()) ? d : null; } });
    }

    /** Presses and releases a key on the main canvas. */
    void key(int keyCode) {
        // Calls the canvas handlers directly on the test thread, not through the emulator's event
        // queue.
        app.mainCanvas.keyPressed(keyCode);
        app.mainCanvas.keyReleased(keyCode);
    }

    /** Holds a key on the main canvas for ms milliseconds. */
    void hold(int keyCode, long ms) throws Exception {
        // Blocks the test thread for the whole hold.
        app.mainCanvas.keyPressed(keyCode);
        Thread.sleep(ms);
        app.mainCanvas.keyReleased(keyCode);
    }

    /** A field of the main canvas, read by reflection. */
    Object field(String name) {
        try {
            // Finds only fields declared on GameCanvas itself, not on its superclasses.
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(app.mainCanvas);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    boolean dialogShown() {
        return (Boolean) field("dialogShown");
    }

    /** The dialog drawn on the main canvas, "title: text", or null when none is shown. */
    String dialog() {
        // null when no dialog is shown, which waitFor treats as "not yet".
        return dialogShown() ? field("dialogTitle") + ": " + field("dialogText") : null;
    }

    /** Waits for a dialog, then as long as a user would take to read it (the thread that opened it finishes). */
    String waitForDialog() throws Exception {
        waitFor(new Probe() { Object get() throws Exception { return dialog(); } });
        // After the pause the dialog is read again; it may differ from the one first seen, or be
        // gone.
        Thread.sleep(300);
        return dialog();
    }

    /** Answers the canvas dialogs with the key given (-6 Yes/OK, -7 No: the start dialogs declined). */
    void answerDialogs(int key) {
        // The key must close each dialog in turn, or this never returns.
        while (dialogShown()) {
            key(key);
        }
    }

    /** Setup (dialogs declined) from the main canvas; picks item of Game Setup and returns that menu. */
    Displayable setup(int item) throws Exception {
        answerDialogs(-7);
        // -7 opens Game Setup from the main canvas.
        key(-7);
        Displayable setup = waitForTitle("Game Setup");
        select(setup, item);
        return setup;
    }

    /** Setup > Player n: the Player Settings menu of slot n (1..4), from the canvas or Game Setup. */
    Displayable playerMenu(int n) throws Exception {
        if (current() == app.mainCanvas) {
            // Game Setup rows used here: 0 Course, 2 Active Players, and 2 + n for Player n.
            setup(2 + n);
        } else {
            // Already on Game Setup: waits for it and picks the row.
            select(waitForTitle("Game Setup"), 2 + n);
        }
        return waitForScreen(app.playerMenu);
    }

    /** Setup > Player n > UserId/Password: types username and password and presses OK. */
    void login(int n, String user, String pass) throws Exception {
        select(playerMenu(n), 0);
        Form f = (Form) waitForTitle("Username and Password");
        ((TextField) f.get(0)).setString(user);
        ((TextField) f.get(1)).setString(pass);
        // Gives the OK command after both fields are filled.
        command(f, "OK");
    }

    /** Setup > Course, from the main canvas (start dialogs declined). */
    List courseMenu() throws Exception {
        setup(0);
        return (List) waitForTitle("Course");
    }

    /** The Select Region list of the last courseList. */
    List regions;

    /** Country > Sweden, Region > row given, Course: the Select Course list (the Course menu is app.courseMenu). */
    Displayable courseList(int region) throws Exception {
        List menu = courseMenu();
        // Course menu rows: 0 country, 1 region, 2 course. The menu comes back after each pick,
        // and the wait makes sure it has before the next row.
        select(menu, 0);
        select(waitForTitle("Select Country"), 0);
        waitForScreen(menu);
        select(menu, 1);
        regions = (List) waitForTitle("Select Region");
        select(regions, region);
        waitForScreen(menu);
        select(menu, 2);
        return waitForTitle("Select Course");
    }

    /** Country > Sweden, Region > row given, Course > Example Golf Club; leaves dialog 7 open. */
    List chooseCourse(int region) throws Exception {
        select(courseList(region), 0);
        return app.courseMenu;
    }

    /** Setup > Active Players: ticks the given players, OK. */
    void activate(boolean... on) throws Exception {
        setup(2);
        List l = (List) waitForTitle("Active Players");
        for (int i = 0; i < 4; i++) {
            // Slots beyond the arguments given are unticked.
            l.setSelectedIndex(i, i < on.length && on[i]);
        }
        command(l, "OK");
    }

    /** Action > item, from the main canvas. */
    Displayable action(int item) throws Exception {
        waitForScreen(app.mainCanvas);
        // -6 opens the Actions menu.
        key(-6);
        Displayable d = waitForTitle("Actions");
        select(d, item);
        return d;
    }

    /** Action > Start Game, then its dialogs (answerStartGame). */
    void startGame() throws Exception {
        action(1);
        answerStartGame();
    }

    /** Yes to "Public game?", Yes to "Start Game?"; until every active card has its id. */
    void answerStartGame() throws Exception {
        // Each dialog is matched by its dialogAction before Yes is pressed, so a key never answers
        // the wrong one.
        until(() -> dialogShown() && app.mainCanvas.dialogAction == 1);
        key(-6);
        until(() -> app.mainCanvas.menuOpen && app.mainCanvas.dialogAction == 12);
        key(-6);
        // Waits for card ids of players 1 and 2 only, and for player 2 only when active.
        until(() -> app.game.state == 2 && app.players[0].scorecard.cardId > 0
                && (!app.players[1].isActive() || app.players[1].scorecard.cardId > 0));
    }

    /** The strings the main canvas draws for its current view, joined by '|'. */
    String screen() {
        app.mainCanvas.serviceRepaints();           // a pending paint would draw into the recorder too
        Text t = new Text();
        try {
            Field bg = GameCanvas.class.getDeclaredField("bufferGraphics");
            bg.setAccessible(true);
            Object old = bg.get(app.mainCanvas);
            // The recorder replaces bufferGraphics for one frame. finally puts the real buffer
            // back, even if the render throws.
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

    /** Records the strings drawn, trimmed, each followed by '|'. */
    static final class Text extends Graphics {
        /**
         * Starts with '|' so each recorded string is framed on both sides, e.g. "|Hole 1|Par 4|".
         */
        StringBuffer sb = new StringBuffer("|");
        Font f = Font.getDefaultFont();
        public void drawString(String s, int x, int y, int a) { sb.append(s.trim()).append('|'); }
        /**
         * A null font is ignored, so getFont never returns null.
         */
        public void setFont(Font font) { if (font != null) f = font; }
        public Font getFont() { return f; }
        /**
         * Every other call draws nothing. Text drawn with drawChar, drawChars or drawSubstring is
         * not recorded.
         */
        public void setColor(int c) { }
        public void setColor(int r, int g, int b) { }
        public void setStrokeStyle(int s) { }
        public void setClip(int x, int y, int w, int h) { }
        public void clipRect(int x, int y, int w, int h) { }
        public void translate(int x, int y) { }
        public void fillRect(int x, int y, int w, int h) { }
        public void drawRect(int x, int y, int w, int h) { }
        public void drawLine(int x, int y, int w, int h) { }
        public void drawImage(Image i, int x, int y, int a) { }
        public void drawRegion(Image i, int a, int b, int c, int d, int e, int x, int y, int z) { }
        public void drawRGB(int[] d, int o, int sl, int x, int y, int w, int h, boolean p) { }
        public void drawChar(char ch, int x, int y, int a) { }
        public void drawChars(char[] ch, int o, int l, int x, int y, int a) { }
        public void drawSubstring(String s, int o, int l, int x, int y, int a) { }
        public void fillArc(int x, int y, int w, int h, int s, int a) { }
        public void drawArc(int x, int y, int w, int h, int s, int a) { }
        public void fillRoundRect(int x, int y, int w, int h, int s, int a) { }
        public void drawRoundRect(int x, int y, int w, int h, int s, int a) { }
        public void fillTriangle(int x, int y, int w, int h, int s, int a) { }
    }

    /** Picks item i of a list as the user does. */
    void select(Displayable list, int i) {
        ((List) list).setSelectedIndex(i, true);
        ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
    }

    /** Gives the command with this label to the screen's listener. */
    void command(Displayable d, String label) throws Exception {
        // Searches the screen's own class and its superclasses for Command fields. The first one
        // whose label matches is used, and the screen must be its own CommandListener.
        for (Class c = d.getClass(); c != null; c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].getType() == Command.class) {
                    fields[i].setAccessible(true);
                    Command cmd = (Command) fields[i].get(d);
                    if (cmd != null && label.equals(cmd.getLabel())) {
                        ((CommandListener) d).commandAction(cmd, d);
                        return;
                    }
                }
            }
        }
        // Fails the test when no stored command has that label.
        throw new AssertionError("no command " + label + " on " + d);
    }
}
