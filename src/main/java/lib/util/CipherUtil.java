package lib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口响应的传输编码：Base64 包着的 AES/ECB/PKCS5Padding 密文，AES-128 密钥取 key 的 UTF-8 字节的 MD5。
 * 明文 JSON 不是这种编码，解密会抛异常，HttpManager 随即改用原文。
 */
public class CipherUtil {

    /**
     * 解出 UTF-8 明文；body 不是 Base64 时抛 IllegalArgumentException，不是该密钥的密文时抛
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
