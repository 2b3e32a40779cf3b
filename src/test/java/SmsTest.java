/*
 * Tests that drive the app's SMS and update menus, then check the text the app appended to an
 * outbox file whose path comes from the golfstubs.outbox system property. Each sending test first
 * records the outbox length as a mark. smsAfter then polls until the bytes past that mark end with
 * the "----\n" terminator, and returns only that tail, so earlier messages never enter the
 * comparison. The helpers build on each other: login ends on the main canvas, ownerStartsGame adds
 * a chosen course and a started game, smsScreen opens an SMS Actions entry by index, and
 * typeNumber fills in a phone number and confirms it. Server-side effects are read from the
 * server's public lists.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Jobs 22 (SMS actions, messages read back from the SMS stand-in's outbox) and 23 (Update Client). */
public class SmsTest extends AppHarness {

    static final String LINK = "http://www.golfclient.example/download/PDATourGolf.jad";

    /**
     * new File throws NullPointerException when the golfstubs.outbox property is not set.
     */
    File outbox = new File(System.getProperty("golfstubs.outbox"));

    /** Waits for the one message sent after the outbox had this length and returns it. */
    String smsAfter(final long mark) throws Exception {
        return (String) waitFor(new Probe() { Object get() throws Exception {
            // A null result means nothing new has been written yet.
            if (outbox.length() <= mark) return null;
            // The whole file is read again on each poll and cut at the mark, leaving only the
            // newest message.
            String s = new String(Files.readAllBytes(outbox.toPath()), "UTF-8").substring((int) mark);
            // Requiring the closing dashes keeps a half-written message from being returned.
            return s.endsWith("----\n") ? s : null; } });
    }

    /** As AppHarness.login, then back on the canvas. */
    void login(int n, String number, String password) throws Exception {
        // After the harness login, the test waits for Game Setup and then shows the main canvas,
        // so later key presses reach the canvas rather than the setup list.
        super.login(n, number, password);
        waitForTitle("Game Setup");
        app.showScreen(app.mainCanvas);
    }

    /** Player 1 logged in and active, the seed course chosen, Action > Start Game with its dialogs. */
    void ownerStartsGame() throws Exception {
        login(1, "+46701234567", "secret");
        chooseCourse(1);
        until(this::dialogShown);
        key(-7); // no GPS data download
        activate(true);
        key(-6);
        select(waitForTitle("Actions"), 1);
        answerStartGame();
    }

    /** Action > SMS Actions > item i. */
    Displayable smsScreen(int i, String title) throws Exception {
        answerDialogs(-7);
        action(0);
        select(waitForTitle("SMS Actions"), i);
        return waitForTitle(title);
    }

    long typeNumber(Displayable form, String number) throws Exception {
        ((TextField) ((Form) form).get(0)).setString(number);
        // The mark is taken after the number is typed but before OK, because OK is the step that
        // sends; a mark taken afterwards could already lie past the message.
        long mark = outbox.length();
        command(form, "OK");
        return mark;
    }

    @Test
    public void sendUserInfoInvitesPlayerN() throws Exception {
        login(2, "+46707654321", "pass");
        Displayable users = smsScreen(0, "Send User Info");
        // Selecting the user sends the SMS, so the mark must be taken before the select.
        long mark = outbox.length();
        select(users, 1);
        // The number "+46707654321" appears without its plus sign as the username "46707654321".
        assertEquals("To: +46707654321\nYour PDA Tour Golf account:\nUsername: 46707654321\nPassword: pass\n----\n",
                smsAfter(mark));
    }

    @Test
    public void createPlayerOffersAccountInfo() throws Exception {
        Displayable settings = playerMenu(3);
        select(settings, 1);
        Form names = (Form) waitForTitle("Player Name");
        ((TextField) names.get(0)).setString("Cecilia");
        ((TextField) names.get(1)).setString("Ek");
        command(names, "OK");
        select(waitForScreen(settings), 0);
        Form f = (Form) waitForTitle("Username and Password");
        ((TextField) f.get(0)).setString("+46709990003");
        ((TextField) f.get(1)).setString("golf1");
        command(f, "OK");
        waitFor(new Probe() { Object get() throws Exception { return dialog(); } }); // Unknown Player
        key(-6);
        select(waitForScreen(settings), 5);
        key(-6); // dialog 13 Create Profile: Yes
        Displayable offer = waitForTitle("Handicap Update");
        // The mark precedes the Yes command, which triggers the account SMS.
        long mark = outbox.length();
        command(offer, "Yes");
        assertEquals("To: +46709990003\nYour PDA Tour Golf account:\nUsername: 46709990003\nPassword: golf1\n----\n",
                smsAfter(mark));
        // The newest player in the server's list must carry the first name typed into the Player
        // Name form.
        assertEquals("Cecilia", server.players.get(server.players.size() - 1).firstName);
    }

    @Test
    public void inviteToWatchSendsBallId() throws Exception {
        ownerStartsGame();
        // The ball just created by starting the game is the last one the server stored, so its id
        // is the one the invitation should quote.
        int ball = server.balls.get(server.balls.size() - 1).id;
        long mark = typeNumber(smsScreen(1, "Invite to Watch"), "+4712345678");
        assertEquals("To: +4712345678\nWe have started a new game of golf. Watch us play at "
                + "'http://www.live-scores.example/live.php'. Ball Id is " + ball + " password is 'golf'\n----\n",
                smsAfter(mark));
    }

    @Test
    public void sendResultsListsNamesAndPoints() throws Exception {
        ownerStartsGame();
        key(52); // hole 1 (par 4, 1 stroke received): 4 = 3 points
        key(-2);
        key(54); // hole 2 (par 4, 1 stroke received): 6 = 1 point
        long mark = typeNumber(smsScreen(2, "Send Results"), "+4712345678");
        // The two holes give 3 + 1 = 4 points, which appear after the player's name.
        assertEquals("To: +4712345678\nResults:\nAnna Svens 4\n\n----\n", smsAfter(mark));
    }

    @Test
    public void sendPdaTourGolfToPlayerN() throws Exception {
        login(1, "+46701234567", "secret");
        Displayable menu = smsScreen(3, "Send MIDlet URL");
        long mark = outbox.length();
        select(menu, 0);
        assertEquals("To: +46701234567\nGet PDA Tour Golf for your phone: " + LINK + "\n----\n", smsAfter(mark));
    }

    @Test
    public void sendPdaTourGolfToTypedNumber() throws Exception {
        select(smsScreen(3, "Send MIDlet URL"), 4);
        long mark = typeNumber(waitForTitle("Send application"), "+4798765432");
        assertEquals("To: +4798765432\nGet PDA Tour Golf for your phone: " + LINK + "\n----\n", smsAfter(mark));
    }

    @Test
    public void badNumberIsRefused() throws Exception {
        // A number without a leading '+' is rejected, so no message should follow the mark.
        long mark = typeNumber(smsScreen(1, "Invite to Watch"), "4712345678");
        Alert alert = (Alert) waitForTitle("Wrong phonenumber");
        assertTrue(alert.getString().startsWith("Phonenumber must start with '+'"));
        // The pause gives a late send time to reach the file before the length is compared with
        // the mark.
        Thread.sleep(500);
        assertEquals(mark, outbox.length());
    }

    @Test
    public void updateClientHandsJadUrlToHost() throws Exception {
        // A one-element array lets the anonymous listener hand the text back to the test.
        final String[] shown = new String[1];
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) { shown[0] = text; } });
        answerDialogs(-7);
        action(4);
        // The test waits until a listener call has stored a text.
        waitFor(new Probe() { Object get() { return shown[0]; } });
        assertEquals("MIDlet requests that the device handle the following URL: " + LINK, shown[0]);
    }
}
