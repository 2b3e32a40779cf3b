import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Golf game configuration settings
 */
public final class GameConfig  {

    /** version number */
    private static int version = 0;

     /** Player userid */
    private static String userId = "";

    /** Player password */
    private static String password = "";

    /**
     * Loads the config data from a byte array
     *
     * @param data serialized config data
     * @throws IOException from stream
     */
    public static void load(byte[] data) throws IOException {
        ByteArrayInputStream bin = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bin);
        String key = in.readUTF();
        version = in.readInt();
        userId = in.readUTF();
        password = in.readUTF();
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
        String key = "CONFIG";
        out.writeUTF(key);
        out.writeInt(version);
        out.writeUTF(userId);
        out.writeUTF(password);
        out.close();
        return bout.toByteArray();
    }

    /**
     * Returns golf app version number
     *
     * @return int
     */
    public static int getVersion() {
        if (version > 1) {
            return 0;
        }
        return version;
    }

    /**
     * Sets the application version number.
     *
     * @param i int
     */
    public static void setVersion(int i) {
        version = i;
    }

     /**
     * Returns player password
     *
     * @return String
     */
    public static String getPassword() {
        return password;
    }

    /**
     * Sets player password to memory
     *
     * @param str String
     */
    public static void setPassword(String str) {
        password = str;
    }

    /**
     * Returns player userid
     *
     * @return String
     */
    public static String getUserId() {
        return userId;
    }

    /**
     * Sets player userid to memory
     *
     * @param str String
     */
    public static void setUserId(String str) {
        userId = str;
    }
}
