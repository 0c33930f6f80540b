/*
 * Process-wide singleton that shows toasts through the application context and cancels the
 * previous toast first, so messages replace each other instead of queueing. The Application from
 * the first call with a non-null argument is kept, and later arguments are ignored.
 */
package com.bratetix.commonbase.toast;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

public class ToastManager {
    private static Application application;
    private static ToastManager instance;
    private Toast toast;
    public static final String TAG = "ToastManager";

    public static ToastManager getInstance(Application application) {
        if (ToastManager.application == null) {
            ToastManager.application = application;
        }
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    public void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private void show(String text, int dur) {
        try {
            // Cancelling before the new makeText keeps at most one toast on screen from this
            // manager.
            if (toast != null) {//存在正在展示的toast，应该替换这个
                toast.cancel();
                toast = null;
            }
            toast = Toast.makeText(application, text, dur);
            toast.show();
        } catch (Exception e) {
            // Any error while showing is logged and swallowed, so a failed toast never reaches the
            // caller.
            Log.e(TAG, "showToastShort: " + e.toString(), e);
        }
    }
}
