/**
 * Class to decode and encode Base64
 */
public final class Base64 {

    private static char[] ALPHABET = new char[64];

    private static byte[] DECODE_TABLE = null;

    /**
     * Static initializer
     */
    static {
        int counter = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            ALPHABET[counter++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            ALPHABET[counter++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            ALPHABET[counter++] = c;
        }
        ALPHABET[counter++] = '+';
        ALPHABET[counter] = '/';
        // The table covers the 128 ASCII codes only. Every code outside the alphabet stays -1 so
        // decodeBlock can reject it.
        DECODE_TABLE = new byte[128];
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            DECODE_TABLE[ALPHABET[i]] = (byte) i;
        }
    }

    /**
     * Converts normal string to Base64 string.
     * @param s plain text as String
     * @return String the encoded text
     */
    public static String encode(String s) {
        // getBytes and the String constructor in decode both use the platform default charset, so
        // a round trip only holds on the same platform.
        byte[] bytes = s.getBytes();
        return new String(encodeBlock(bytes, bytes.length));
    }

    /**
     * Converts byte array to base64 characters.
     * @param input bytes to encode
     * @param iLen input length
     * @return char[] the encoded text
     */
    private static char[] encodeBlock(byte[] input, int iLen) {
        // For 4 input bytes, oDataLen is (16 + 2) / 3 = 6 and oLen is ((4 + 2) / 3) * 4 = 8, so
        // the last two characters become '='.
        int oDataLen = (iLen * 4 + 2) / 3;       // output length without padding
        int oLen = ((iLen + 2) / 3) * 4;         // output length including padding
        char[] out = new char[oLen];
        int ip = 0;
        int op = 0;
        while (ip < iLen) {
            int i0 = input[ip++] & 0xff;
            // Bytes past the end count as zero; the characters built from them are replaced by '='
            // below.
            int i1 = ip < iLen ? input[ip++] & 0xff : 0;
            int i2 = ip < iLen ? input[ip++] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3f;
            out[op++] = ALPHABET[o0];
            out[op++] = ALPHABET[o1];
            // An output position at or beyond oDataLen holds only padding bits, so it gets '='
            // instead of an alphabet character.
            out[op] = op < oDataLen ? ALPHABET[o2] : '=';
            op++;
            out[op] = op < oDataLen ? ALPHABET[o3] : '=';
            op++;
        }
        return out;
    }

    /**
     * Converts Base64 string to normal string.
     * @param s encoded Base64 text as String
     * @return String the decoded text
     */
    public static String decode(String s) {
        String str = s;
        return new String(decodeBlock(s.toCharArray()));
    }

    /**
     * Converts Base64 characters to bytes.
     * @param input encoded char array
     * @return byte[]
     */
    private static byte[] decodeBlock(char[] input) {
        int iLen = input.length;
        // The length check includes the padding. Empty input passes it and yields an empty array.
        if (iLen % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }
        // With "QQ==", iLen drops from 4 to 2, so oLen is 2 * 3 / 4 = 1 byte.
        while (iLen > 0 && input[iLen - 1] == '=') {
            iLen--;
        }
        int oLen = (iLen * 3) / 4;
        byte[] out = new byte[oLen];
        int ip = 0;
        int op = 0;
        while (ip < iLen) {
            char i0 = input[ip++];
            char i1 = input[ip++];
            // Stripped padding positions decode as 'A', which is value 0, so they add no bits.
            char i2 = ip < iLen ? input[ip++] : 'A';
            char i3 = ip < iLen ? input[ip++] : 'A';
            // This check must come before the table lookups, since the table has only 128 entries
            // and a larger char would index past its end.
            if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            byte b0 = DECODE_TABLE[i0];
            byte b1 = DECODE_TABLE[i1];
            byte b2 = DECODE_TABLE[i2];
            byte b3 = DECODE_TABLE[i3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            int o0 = (b0 << 2) | (b1 >>> 4);
            int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int o2 = ((b2 & 3) << 6) | b3;
            out[op++] = (byte) o0;
            // Bytes that come only from stripped padding are not written, which keeps op within
            // oLen.
            if (op < oLen) {
                out[op++] = (byte) o1;
            }
            if (op < oLen) {
                out[op++] = (byte) o2;
            }
        }
        return out;
    }

    /**
     * Hidden Constructor
     */
    private Base64() {
    }
}
