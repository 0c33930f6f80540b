package lib.util;

import android.content.Context;
import android.os.Build;

/**
 * Device information, used by HttpManager for its request headers.
 */
public class DeviceInfoUtil {

    /**
     * Maker and model, e.g. "Xiaomi MI 8".
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * System version, e.g. "9".
     */
    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
