import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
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

    static GolfServer server;
    static GpsDevice device;
    PDATourGolf app;

    @Before
    public void startApp() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = GolfServer.start(0, "stubs/seed.txt");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        if (device == null) {
            device = GpsDevice.start("stubs/track.txt");
            FileWriter jad = new FileWriter("target/test.jad");
            jad.write("MIDlet-1: PDATourGolf, /start.png, PDATourGolf\nMIDlet-Name: PDATourGolf\n"
                    + "MIDlet-Vendor: PDATourGolf\nMIDlet-Version: 1.0.0\n");
            jad.close();
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                    "PDATourGolf", "--propertiesjad", "target/test.jad"});
            app = (PDATourGolf) waitFor(new Probe() { Object get() { return MIDletBridge.getCurrentMIDlet(); } });
            waitForScreen(app.mainCanvas);
        }
        try {
            RecordStore.deleteRecordStore("PDATourGolf");
        } catch (Exception e) {
        }
        GameConfig.setUserId("");
        GameConfig.setPassword("");
        GameConfig.setVersion(0);
        start(null);
    }

    /** Starts a new instance of the MIDlet; with the old one's access, that one is destroyed first (and saves). */
    void start(MIDletAccess old) throws Exception {
        Object emulator = MIDletBridge.getMicroEmulator();
        Method m = emulator.getClass().getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
        m.setAccessible(true);
        m.invoke(emulator, PDATourGolf.class, old);
        final PDATourGolf before = app;
        app = (PDATourGolf) waitFor(new Probe() { Object get() {
            Object now = MIDletBridge.getCurrentMIDlet();
            return now != before ? now : null; } });
        waitForScreen(app.mainCanvas);
    }

    /** Exits the MIDlet as the host does (destroyApp) and starts it again. */
    void restart() throws Exception {
        start(MIDletBridge.getMIDletAccess(app));
    }

    abstract static class Probe {
        abstract Object get() throws Exception;
    }

    static Object waitFor(Probe p) throws Exception {
        for (int i = 0; i < 200; i++) {
            Object o = p.get();
            if (o != null && !Boolean.FALSE.equals(o)) {
                return o;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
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
        app.mainCanvas.keyPressed(keyCode);
        app.mainCanvas.keyReleased(keyCode);
    }

    /** The dialog drawn on the main canvas, "title: text", or null when none is shown. */
    String dialog() throws Exception {
        return (Boolean) field("dialogShown") ? field("dialogTitle") + ": " + field("dialogText") : null;
    }

    Object field(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(app.mainCanvas);
    }

    /** Waits for a dialog, then as long as a user would take to read it (the thread that opened it finishes). */
    String waitForDialog() throws Exception {
        waitFor(new Probe() { Object get() throws Exception { return dialog(); } });
        Thread.sleep(300);
        return dialog();
    }

    /** Declines the dialogs shown (the start dialogs). */
    void skipDialogs() throws Exception {
        while (dialog() != null) {
            key(-7);
        }
    }

    /** Picks item i of a list as the user does. */
    void select(Displayable list, int i) {
        ((List) list).setSelectedIndex(i, true);
        ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
    }

    /** Gives the command with this label to the screen's listener. */
    void command(Displayable d, String label) throws Exception {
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
        throw new AssertionError("no command " + label + " on " + d);
    }
}
