import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Golf game configuration settings
 */
public final class GameConfig  {

    /** Score upload mode: 0 after each hole, 1 after 9 and 18 holes */
    private static int uploadMode = 0;

     /** URL (or address) of the last used GPS, "INT" for the internal one */
    private static String gpsUrl = "";

    /** Name of the last used GPS */
    private static String gpsName = "";

    /**
     * Loads the config data from a byte array
     *
     * @param data serialized config data
     * @throws IOException from stream
     */
    public static void load(byte[] data) throws IOException {
        ByteArrayInputStream bin = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bin);
        // The "CONFIG" tag written by save is read and discarded without a check.
        in.readUTF();
        // The field order must match save exactly, or later fields are misread.
        uploadMode = in.readInt();
        gpsUrl = in.readUTF();
        gpsName = in.readUTF();
        in.close();
    }

    /**
     * Saves the config data to a byte array
     *
     * @return byte[]
     * @throws IOException
     */
    public static byte[] save() throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        out.writeUTF("CONFIG");
        out.writeInt(uploadMode);
        out.writeUTF(gpsUrl);
        out.writeUTF(gpsName);
        out.close();
        return bout.toByteArray();
    }

    /**
     * Returns the score upload mode
     *
     * @return int
     */
    public static int getUploadMode() {
        // Values above 1 read as 0. Negative values are returned unchanged.
        if (uploadMode > 1) {
            return 0;
        }
        return uploadMode;
    }

    /**
     * Sets the score upload mode.
     *
     * @param i int
     */
    public static void setUploadMode(int i) {
        // The value is stored unchecked; getUploadMode clamps it on reading.
        uploadMode = i;
    }

     /**
     * Returns the name of the last used GPS
     *
     * @return String
     */
    public static String getGpsName() {
        return gpsName;
    }

    /**
     * Sets the name of the last used GPS
     *
     * @param str String
     */
    public static void setGpsName(String str) {
        gpsName = str;
    }

    /**
     * Returns the URL of the last used GPS
     *
     * @return String
     */
    public static String getGpsUrl() {
        return gpsUrl;
    }

    /**
     * Sets the URL of the last used GPS
     *
     * @param str String
     */
    public static void setGpsUrl(String str) {
        gpsUrl = str;
    }
}
