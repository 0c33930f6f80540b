/*
 * Handler that carries the create-thread signal back to the main thread. Any message calls
 * onAbsMainThread on the activity, which is held weakly so a pending message does not keep a
 * finished activity alive.
 */
package com.bratetix.commonbase.activity.abs;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class AbsActivityHandler extends Handler {
    private WeakReference<AbsActivity> activityRef;

    public AbsActivityHandler(AbsActivity activity) {
        if (activityRef == null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef == null) {
            return;
        }
        AbsActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.onAbsMainThread();
    }
}
