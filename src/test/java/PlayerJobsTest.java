/*
 * Drives the app through the login, profile-creation, profile-edit and buddy-download flows of the
 * player setup menus, then checks both the app's player slots and the server's player records.
 * Each test passes login a slot number counted from 1, so slot n lands in app.players[n-1]. Before
 * each next step the test waits on a screen title or a dialog, because the app answers on its own
 * threads. The server object inherited from the harness is read back directly to see what the
 * client sent.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import golfstubs.GolfServer;

/** Jobs 2-5: player profiles through Setup > Player n, against the server stand-in. */
public class PlayerJobsTest extends AppHarness {

    /**
     * Text the app sends out is appended to this file; job 3 reads only the part written after its
     * Yes command.
     */
    static final java.io.File OUTBOX = new java.io.File("target/outbox.txt");

    /**
     * Reads the whole file as UTF-8 text; a missing file makes readAllBytes throw.
     */
    static String text(java.io.File f) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void job2LoginDownloadsProfileIntoChosenSlot() throws Exception {
        // Slot 3 maps to players[2]; on the server the player is looked up by the number without
        // its leading plus sign.
        login(3, "+46701234567", "secret");
        Displayable setup = waitForTitle("Game Setup");
        GolfServer.Player anna = server.playerByUsername("46701234567");
        Player p = app.players[2];
        assertEquals(anna.id, p.getPlayerId());
        assertEquals("Anna Svensson", p.getName());
        assertEquals(18.4, p.getHandicap(), 0.001);
        assertEquals(1, p.getGender());
        assertTrue(p.registered);
        assertEquals("", app.players[0].getName());
        // Entry 5 of Game Setup labels slot 3, and the full name is cut to its first ten
        // characters there, while slot 1 keeps an empty name.
        assertEquals("Player 3 (Anna Svens)", ((javax.microedition.lcdui.List) setup).getString(5));
    }

    @Test
    public void job3CreatePlayerChecksPasswordThenStoresIt() throws Exception {
        // An unknown number brings the Unknown Player dialog; confirming it with the left soft key
        // opens Player Settings to build the profile.
        login(2, "+46709990001", "pw");
        waitForDialog();
        assertTrue(dialog(), dialog().startsWith("Unknown Player"));
        key(-6);
        select(waitForTitle("Player Settings"), 1);
        Form f = (Form) waitForTitle("Player Name");
        ((TextField) f.get(0)).setString("Cecilia");
        ((TextField) f.get(1)).setString("Dahl");
        command(f, "OK");
        select(waitForTitle("Player Settings"), 5);
        assertTrue(dialog(), dialog().startsWith("Create Profile"));
        key(-6);
        // Create Profile sends the two-character password and the server refuses it, so no player
        // record is made.
        assertEquals("Invalid user data: Password too short\n ", dialog());
        assertNull(server.playerByUsername("46709990001"));
        key(-6);
        // After the error the app returns to the canvas, so the password is entered through the
        // player menu of slot 2.
        waitForScreen(app.mainCanvas);
        select(playerMenu(2), 0);
        f = (Form) waitForTitle("Username and Password");
        ((TextField) f.get(1)).setString("golf1");
        command(f, "OK");
        waitForDialog();
        key(-6);
        // The second Create Profile now succeeds and leads on to the Handicap Update question.
        select(waitForTitle("Player Settings"), 5);
        key(-6);
        Displayable info = waitForTitle("Handicap Update");
        GolfServer.Player c = server.playerByUsername("46709990001");
        assertEquals("Cecilia", c.firstName);
        assertEquals("Dahl", c.surname);
        assertEquals("golf1", c.password);
        assertEquals(c.id, app.players[1].getPlayerId());
        // The outbox length is taken before Yes so that only text appended afterwards is checked;
        // sent stays effectively final for the anonymous probe.
        long sent = OUTBOX.length();
        command(info, "Yes");
        waitFor(new Probe() { Object get() { return OUTBOX.length() > sent; } });
        assertTrue(text(OUTBOX).substring((int) sent).startsWith("To: +46709990001\n"));
    }

    @Test
    public void job4EditPlayerAndSaveProfile() throws Exception {
        // The profile is seeded on the server first, so login downloads it into slot 4 with
        // handicap 30.0 and gender 1.
        GolfServer.Player e = new GolfServer.Player();
        e.id = 900;
        e.username = "46709990004";
        e.password = "golf4";
        e.firstName = "Eva";
        e.surname = "Ek";
        e.handicap = 30.0;
        e.gender = 1;
        server.players.add(e);
        login(4, "+46709990004", "golf4");
        waitForTitle("Game Setup");
        select(playerMenu(4), 1);
        Form f = (Form) waitForTitle("Player Name");
        ((TextField) f.get(0)).setString("Eve");
        command(f, "OK");
        select(waitForTitle("Player Settings"), 2);
        Displayable g = waitForTitle("Select Gender");
        ((javax.microedition.lcdui.List) g).setSelectedIndex(0, true);
        // Gender choice 0 is stored as gender 0, and tee choice 1 later shows as Yellow.
        command(g, "OK");
        select(waitForTitle("Player Settings"), 3);
        Displayable t = waitForTitle("Select Tee");
        ((javax.microedition.lcdui.List) t).setSelectedIndex(1, true);
        command(t, "OK");
        select(waitForTitle("Player Settings"), 4);
        f = (Form) waitForTitle("Player Handicap");
        ((TextField) f.get(0)).setString("28.5");
        command(f, "OK");
        // A changed handicap raises this question; the left soft key answers it and the save then
        // reaches the server.
        assertEquals("Player data changed: Do you want to update handicap used in player profile?", dialog());
        key(-6);
        javax.microedition.lcdui.List menu = (javax.microedition.lcdui.List) waitForTitle("Player Settings");
        // The server record is written asynchronously, so the test polls for the new handicap
        // before reading the other fields.
        waitFor(new Probe() { Object get() { return e.handicap == 28.5; } });
        assertEquals("Eve", e.firstName);
        assertEquals(0, e.gender);
        assertEquals("Tee (Yellow)", menu.getString(3));
        assertEquals("Hcp (28.5)", menu.getString(4));
        assertEquals(1, app.players[3].getTeeIndex());
    }

    @Test
    public void job5DownloadBuddyThenSwap() throws Exception {
        login(1, "+46701234567", "secret");
        waitForTitle("Game Setup");
        // Item 6 of the slot 2 menu downloads the buddies of the slot 1 player into the Select
        // Player list.
        select(playerMenu(2), 6);
        Displayable buddies = waitForTitle("Select Player");
        assertEquals("Bo Berg", ((javax.microedition.lcdui.List) buddies).getString(0));
        select(buddies, 0);
        javax.microedition.lcdui.List setup = (javax.microedition.lcdui.List) waitForTitle("Game Setup");
        assertEquals(server.playerByUsername("46707654321").id, app.players[1].getPlayerId());
        assertEquals("Player 2 (Bo Berg)", setup.getString(4));
        // Item 7 swaps slot 2 with another slot; choice 2 of Select Players ends up as slot 4, so
        // slot 2 is left empty and slot 4 gets the buddy's id 2.
        select(playerMenu(2), 7);
        select(waitForTitle("Select Players"), 2);
        waitForTitle("Player Settings");
        assertEquals("Player 2 ()", setup.getString(4));
        assertEquals("Player 4 (Bo Berg)", setup.getString(6));
        assertEquals(2, app.players[3].getPlayerId());
    }
}
