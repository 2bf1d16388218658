/*
 * MD5 helpers that return upper-case hex. md5Mid16 keeps only the middle 16 of the 32 characters,
 * and both return "" if MD5 is unavailable.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * Encodes the text with the platform default charset before hashing.
     */
    public static String md5(String text) {
        return md5Bytes(text.getBytes());
    }

    public static String md5Mid16(String text) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
            byte[] hash = digest.digest();
            int i;
            StringBuffer sb = new StringBuffer("");
            for (int offset = 0; offset < hash.length; offset++) {
                // Java bytes are signed, so adding 256 maps, for example, -1 to 255 ("ff"). The
                // zero pad keeps two digits per byte, so the 16-byte hash always gives 32
                // characters.
                i = hash[offset];
                if (i < 0) i += 256;
                if (i < 16) sb.append("0");
                sb.append(Integer.toHexString(i));
            }
            // Characters 8 through 23 of the 32-character hex string, which are hash bytes 4
            // through 11.
            result = sb.toString().substring(8, 24).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String md5Bytes(byte[] bytes) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] hash = digest.digest();

            int i;
            StringBuffer sb = new StringBuffer("");
            for (int offset = 0; offset < hash.length; offset++) {
                i = hash[offset];
                if (i < 0) i += 256;
                if (i < 16) sb.append("0");
                sb.append(Integer.toHexString(i));
            }
            result = sb.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

}
