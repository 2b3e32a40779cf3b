import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Keeps the application state (config, regions, course, ball and
 * players) in a record store between sessions.
 */
public final class Storage {

    /** Name of the record store */
    private static final String STORE_NAME = "PDATourGolf";

    /**
     * Restores the state from the record store; without a store
     * (first start) nothing is restored.
     *
     * @param m PDATourGolf midlet
     * @throws RecordStoreException
     * @throws IOException
     */
    public final void open(MIDlet m) throws RecordStoreException, IOException {
        PDATourGolf golf = (PDATourGolf) m;
        RecordStore rs;
        try {
            // false means the store is not created; a missing store is a first start, and the
            // defaults stay.
            rs = RecordStore.openRecordStore(STORE_NAME, false);
        } catch (RecordStoreNotFoundException e) {
            return;
        }
        try {
            int n = 0;
            // Record ids are read from 1 to getNextRecordID() - 1; close always writes a fresh
            // store, so the ids run without gaps from 1.
            for (int id = 1; id < rs.getNextRecordID(); id++) {
                byte[] data = rs.getRecord(id);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                // Every record starts with a UTF tag. Loaders get the whole array, so they read
                // the tag again.
                String key = in.readUTF();
                in.close();
                if (key.equals("CONFIG")) {
                    GameConfig.load(data);
                } else if (key.equals("REGIONS")) {
                    golf.registry.load(data);
                } else if (key.equals("COURSE")) {
                    golf.course.fromBytes(data);
                } else if (key.equals("BALL")) {
                    golf.game.loadState(data);
                } else if (key.equals("PLAYER")) {
                    // More PLAYER records than slots would throw ArrayIndexOutOfBoundsException;
                    // close writes exactly players.length.
                    golf.players[n].restore(data);
                    golf.players[n].setPlayerIndex(n);
                    n++;
                }
            }
        } finally {
            // The store is closed even when a loader throws.
            rs.closeRecordStore();
        }
    }

    /**
     * Writes the state to a new record store.
     *
     * @param m PDATourGolf midlet
     * @throws RecordStoreException
     * @throws IOException
     */
    public final void close(MIDlet m) throws RecordStoreException, IOException {
        PDATourGolf golf = (PDATourGolf) m;
        try {
            // The store is replaced as a whole, so no old record stays behind and the ids start at
            // 1 again.
            RecordStore.deleteRecordStore(STORE_NAME);
        } catch (RecordStoreNotFoundException e) {
        }
        RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
        try {
            // The order written here is the order open reads; the players come last, in slot
            // order, which gives each one its slot on restore.
            add(rs, GameConfig.save());
            add(rs, golf.registry.save());
            add(rs, golf.course.toBytes());
            add(rs, golf.game.saveState());
            for (int i = 0; i < golf.players.length; i++) {
                add(rs, golf.players[i].serialize());
            }
        } finally {
            rs.closeRecordStore();
        }
    }

    private static void add(RecordStore rs, byte[] data) throws RecordStoreException {
        rs.addRecord(data, 0, data.length);
    }
}
