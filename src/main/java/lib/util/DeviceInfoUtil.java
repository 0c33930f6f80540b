package lib.util;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息，HttpManager 拿来填请求头。
 */
public class DeviceInfoUtil {

    /**
     * 厂商与型号，例如 "Xiaomi MI 8"。
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号，例如 "9"。
     */
    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
