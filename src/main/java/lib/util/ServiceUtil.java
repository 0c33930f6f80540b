package lib.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务状态查询。
 */
public class ServiceUtil {

    /**
     * packageName 包里名为 className 的服务正在运行时为 true。
     */
    public static boolean isServiceRunning(Context context, String packageName, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (packageName.equals(info.service.getPackageName()) && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
