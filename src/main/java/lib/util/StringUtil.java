/*
 * Static string helpers without state. urlEncode and clean turn null into empty text, while
 * isInvalidMobile counts null as invalid.
 */
package lib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * String helpers: empty checks, number formats, encoding and phone number clean-up.
 */
public class StringUtil {

    /**
     * true for null or length 0.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Formats a number with a DecimalFormat pattern, e.g. format(2.5, "0.00") is "2.50".
     */
    public static String format(double num, String pattern) {
        return new DecimalFormat(pattern).format(num);
    }

    public static String emptyIfNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * UTF-8 URL encoding.
     */
    public static String urlEncode(String str) {
        try {
            // Null is encoded as empty text, and spaces become plus signs as in form encoding.
            return URLEncoder.encode(emptyIfNull(str), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Removes blanks, hyphens and brackets from a phone number, e.g. "138 0013-8000" is "13800138000".
     */
    public static String clean(String phone) {
        // The character class matches any whitespace, hyphen or round bracket; other characters,
        // such as a leading plus sign, stay.
        return phone == null ? "" : phone.replaceAll("[\\s\\-()]", "");
    }

    /**
     * true when it is not an 11-digit mobile number starting with 1.
     */
    public static boolean isInvalidMobile(String mobile) {
        // matches needs the whole string to fit, so it must be exactly 11 digits. For example,
        // 13800138000 is valid, while 23800138000 and 1380013800 are not.
        return mobile == null || !mobile.matches("1\\d{10}");
    }
}
