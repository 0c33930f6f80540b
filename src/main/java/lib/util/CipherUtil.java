package lib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Transfer encoding of API answers: AES/ECB/PKCS5Padding cipher text wrapped in Base64, the AES-128 key being the MD5 of key's UTF-8 bytes.
 * Plain JSON is not in this encoding, so decrypting it throws, and HttpManager then takes the text as it is.
 */
public class CipherUtil {

    /**
     * Returns the UTF-8 plain text; throws IllegalArgumentException when body is not Base64, and when it is not cipher text of this key throws
     * GeneralSecurityException。
     */
    public static String decrypt(String body, String key) throws GeneralSecurityException {
        byte[] data = Base64.decode(body, Base64.DEFAULT);
        byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
