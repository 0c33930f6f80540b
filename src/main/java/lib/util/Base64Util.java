package lib.util;

import android.util.Base64;

/**
 * Base64 decoding.
 */
public class Base64Util {

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
