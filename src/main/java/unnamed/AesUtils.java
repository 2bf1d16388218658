/*
 * Encrypts bytes with AES/ECB/PKCS5Padding, using the key string's default-charset bytes as the
 * raw AES key. Any failure is logged and yields an empty array.
 */
package unnamed;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    /**
     *  AES加密（ECB/PKCS5Padding）
     */
    public static byte[] encrypt(byte[] src, String key) {
        // The empty array is returned when src is null or empty, when key is empty, or when the
        // cipher throws, for example on a key whose byte length is not 16, 24 or 32.
        byte[] result = new byte[0];
        try {
            if(src != null && src.length >0 && !TextUtils.isEmpty(key)){
                SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keyspec);
                result = cipher.doFinal(src);
            }
        } catch (Exception e) {
            Logs.getLogger().error(e.getMessage(), e);
        }
        return result;
    }
}
