import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A player: profile data, server ids and the scorecard of the round.
 */
public final class Player {

    /** Scorecard of the round */
    public Scorecard scorecard = new Scorecard(this);

    /** Set when the player was made active during a running game */
    public boolean pendingAdd = false;

    /** Player still playing the round */
    public boolean inPlay = false;

    /** Set while the scorecard is registered on the server */
    public boolean busy = false;

    /** True after a login on the server */
    public boolean registered = false;

    /** True if a profile change is for the running game */
    public boolean inGroup = false;

    private String label;
    private String givenName;
    private String surname = "";
    private String username = "";
    private String password = "";
    private String role = "";
    private int gender = 0;
    private double handicap = 0.0;
    private int qualifiedHcp = 0;
    private int teeIndex = 0;
    private int playerId = 0;
    private int type = 0;
    private int playerIndex = 0;
    private int currentHole = 0;
    private int attempts = 0;
    private boolean active = false;

    /**
     * Creates a player
     *
     * @param label player label, e.g. "Player 1"
     * @param givenName given name
     */
    public Player(String label, String givenName) {
        this.label = label;
        this.givenName = givenName;
    }

    /**
     * Returns the full name, "" if no name is set
     *
     * @return String
     */
    public final String getName() {
        // The trim drops the space when either part is empty, so a player with no names gives "".
        return (givenName + " " + surname).trim();
    }

    public final String getGivenName() {
        return givenName;
    }

    public final void setGivenName(String name) {
        givenName = name;
    }

    public final String getSurname() {
        return surname;
    }

    public final void setSurname(String name) {
        surname = name;
    }

    /**
     * Returns the user name: the mobile number without '+'
     *
     * @return String
     */
    public final String getUsername() {
        return username;
    }

    public final void setUsername(String name) {
        username = name;
    }

    public final String getPassword() {
        return password;
    }

    public final void setPassword(String pwd) {
        password = pwd;
    }

    /**
     * Returns the number text messages are sent to
     *
     * @return String
     */
    public final String getPhoneNumber() {
        // The username is stored without '+', so this adds it back for the SMS address.
        return "+" + username;
    }

    /**
     * Sets the role of the player: "Owner" or "friend"
     *
     * @param r String
     */
    public final void setRole(String r) {
        role = r;
    }

    /** 0 male, 1 female */
    public final int getGender() {
        return gender;
    }

    public final void setGender(int g) {
        gender = g;
    }

    /** Profile handicap */
    public final double getHandicap() {
        return handicap;
    }

    public final void setHandicap(double h) {
        handicap = h;
    }

    /**
     * Returns the handicap the player qualified to in tenths,
     * 0 if unchanged
     *
     * @return int
     */
    public final int getQualifiedHcp() {
        return qualifiedHcp;
    }

    public final void setQualifiedHcp(int h) {
        qualifiedHcp = h;
    }

    /** Preferred tee 0..7 */
    public final int getTeeIndex() {
        return teeIndex;
    }

    public final void setTeeIndex(int t) {
        teeIndex = t;
    }

    /** Player id on the server */
    public final int getPlayerId() {
        return playerId;
    }

    public final void setPlayerId(int id) {
        playerId = id;
    }

    /** Player type on the server */
    public final int getType() {
        return type;
    }

    public final void setType(int t) {
        type = t;
    }

    /**
     * Sets the slot of the player
     *
     * @param i slot 0..3
     */
    public final void setPlayerIndex(int i) {
        playerIndex = i;
    }

    /**
     * Stores the hole reached
     *
     * @param h hole
     */
    public final void setCurrentHole(int h) {
        currentHole = h;
    }

    /** Number of attempts sent with the scorecard */
    public final int getAttempts() {
        return attempts;
    }

    /**
     * Returns the menu icon: coloured if active, else grey
     *
     * @return Image
     */
    public final Image getIcon() {
        return isActive() ? PDATourGolf.userIcon : PDATourGolf.inactiveUserIcon;
    }

    /** True if the player is in the flight */
    public final boolean isActive() {
        return active;
    }

    /**
     * Sets the player active or not; a player switched on during
     * a running game is to be added to the game.
     *
     * @param a active
     * @param g PDATourGolf midlet
     */
    public final void applyActive(boolean a, PDATourGolf g) {
        // Only a switch from inactive to active while a game is started sets pendingAdd; switching
        // off never clears it.
        if (a && !active && g.game.started) {
            pendingAdd = true;
        }
        active = a;
    }

    /**
     * Clears the scorecard for a new round
     */
    public final void reset() {
        // All 18 holes are cleared, on nine-hole courses as well.
        for (int i = 0; i < 18; i++) {
            scorecard.scores[i] = 0;
            scorecard.putts[i] = 0;
            scorecard.statuses[i] = 0;
        }
        // -1 until the server gives the card an id; the tests wait for a positive id after a game
        // starts.
        scorecard.cardId = -1;
        qualifiedHcp = 0;
    }

    /**
     * Sets the tee of the round on the course, -1 if the
     * preferred tee cannot be played
     *
     * @param c Course
     */
    public final void setCourse(Course c) {
        // -1 when the preferred tee cannot be played on this course for the player's gender.
        scorecard.setTeeIndex(c.isPlayable(teeIndex, gender) ? teeIndex : -1);
    }

    /**
     * Takes the handicap and the tee of the profile for the round
     */
    public final void prepare() {
        // Takes the preferred tee as it is, without the playability check of setCourse.
        scorecard.setHandicap(handicap);
        scorecard.setTeeIndex(teeIndex);
    }

    /**
     * Registers the scorecard in the ball on the server
     *
     * @param g PDATourGolf midlet
     */
    public final void saveScorecard(PDATourGolf g) {
        new GolfServerClient(g).uploadRound(this, g.game);
    }

    /**
     * Takes the profile handicap and registers the scorecard
     *
     * @param g PDATourGolf midlet
     */
    public final void refreshHandicap(PDATourGolf g) {
        // The scorecard has to hold the profile handicap before it is sent.
        prepare();
        saveScorecard(g);
    }

    /**
     * Sets the upload status of a hole
     *
     * @param hole hole 1..18
     * @param s 0 unsent, 1 sending, 2 locked
     */
    public final void setHoleStatus(int hole, int s) {
        scorecard.statuses[hole - 1] = s;
    }

    /**
     * Logs the player in; returns 2 if the player is not known
     * on the server, else 0
     *
     * @param g PDATourGolf midlet
     * @return int
     */
    public final int checkRegistration(PDATourGolf g) {
        // A login result of 1 becomes 2 (not known); every other result becomes 0.
        return new GolfServerClient(g).login(this) == 1 ? 2 : 0;
    }

    /**
     * Writes the profile and the scorecard to a byte array
     *
     * @return byte[]
     * @throws IOException
     */
    public final byte[] serialize() throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        // The tag must come first: Storage reads it to tell record kinds apart. Every field below
        // must keep the same order and type as in restore.
        out.writeUTF("PLAYER");
        // writeUTF throws NullPointerException on null, so givenName, which has no default, must
        // be set before saving. Label, flags other than active and registered, qualifiedHcp, slot,
        // hole and attempts are not saved.
        out.writeUTF(givenName);
        out.writeUTF(surname);
        out.writeUTF(username);
        out.writeUTF(password);
        out.writeUTF(role);
        out.writeInt(gender);
        out.writeDouble(handicap);
        out.writeInt(teeIndex);
        out.writeInt(playerId);
        out.writeInt(type);
        out.writeBoolean(active);
        out.writeBoolean(registered);
        out.writeInt(scorecard.cardId);
        out.writeInt(scorecard.getTeeIndex());
        out.writeDouble(scorecard.getHandicap());
        // Always 18 holes of three ints (216 bytes), whatever the course length.
        for (int i = 0; i < 18; i++) {
            out.writeInt(scorecard.scores[i]);
            out.writeInt(scorecard.putts[i]);
            out.writeInt(scorecard.statuses[i]);
        }
        out.close();
        return bout.toByteArray();
    }

    /**
     * Reads the profile and the scorecard from a byte array
     *
     * @param data serialized player
     * @throws IOException
     */
    public final void restore(byte[] data) throws IOException {
        // Short data throws EOFException after the fields read so far have already been replaced.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // Skips the "PLAYER" tag, which the caller has already checked.
        in.readUTF();
        givenName = in.readUTF();
        surname = in.readUTF();
        username = in.readUTF();
        password = in.readUTF();
        role = in.readUTF();
        gender = in.readInt();
        handicap = in.readDouble();
        teeIndex = in.readInt();
        playerId = in.readInt();
        type = in.readInt();
        active = in.readBoolean();
        registered = in.readBoolean();
        scorecard.cardId = in.readInt();
        scorecard.setTeeIndex(in.readInt());
        scorecard.setHandicap(in.readDouble());
        for (int i = 0; i < 18; i++) {
            scorecard.scores[i] = in.readInt();
            scorecard.putts[i] = in.readInt();
            scorecard.statuses[i] = in.readInt();
        }
        in.close();
    }
}
