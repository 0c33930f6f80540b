/*
 * Static lifecycle hooks for activities and the application; every body is empty, so calls change
 * no state.
 */
package com.bratetix.lifecycle;

import android.app.Activity;
import android.app.Application;

public class ActivityLifecycleHelper {

    public static void attachActivity(Activity activity)
    {
    }

    public static void attachApplication(Application application)
    {
    }

    public static void detachActivity(Activity activity)
    {
    }

    public static void releaseActivity(Activity activity)
    {

    }

}
