package lib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * 字符串工具：判空、数字格式化、编码与号码清理。
 */
public class StringUtil {

    /**
     * null 或长度为 0 时为 true。
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 按 DecimalFormat 模式格式化数字，例如 format(2.5, "0.00") 为 "2.50"。
     */
    public static String format(double num, String pattern) {
        return new DecimalFormat(pattern).format(num);
    }

    public static String emptyIfNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * UTF-8 URL 编码。
     */
    public static String urlEncode(String str) {
        try {
            return URLEncoder.encode(emptyIfNull(str), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 去掉电话号码里的空白、连字符和括号，例如 "138 0013-8000" 为 "13800138000"。
     */
    public static String clean(String phone) {
        return phone == null ? "" : phone.replaceAll("[\\s\\-()]", "");
    }

    /**
     * 不是 1 开头的 11 位手机号时为 true。
     */
    public static boolean isInvalidMobile(String mobile) {
        return mobile == null || !mobile.matches("1\\d{10}");
    }
}
