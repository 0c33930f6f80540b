/*
 * Finds whether a service is running by scanning the list the ActivityManager reports and
 * comparing each entry's component package and class names.
 */
package lib.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Service state queries.
 */
public class ServiceUtil {

    /**
     * true when the service named className of package packageName is running.
     */
    public static boolean isServiceRunning(Context context, String packageName, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // MAX_VALUE puts no cap on the list. On newer Android versions this call reports only the
        // caller's own services.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Both names must match exactly, and className is the full class name as held in the
            // ComponentName.
            if (packageName.equals(info.service.getPackageName()) && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
