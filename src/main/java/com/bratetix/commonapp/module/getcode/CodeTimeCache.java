/*
 * Two static helpers around a single long value in a private preferences file. Callers write the
 * send time after a code goes out and read it on opening a screen, to work out how much of the
 * countdown is left.
 */
package com.bratetix.commonapp.module.getcode;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Time in ms of the last verification code sent, so the resend countdown survives a new screen.
 */
public class CodeTimeCache {

    /**
     * Returns 0 when no code was sent yet.
     */
    public static long getCache(Application application) {
        SharedPreferences preferences = application.getSharedPreferences("CODETIME", Context.MODE_PRIVATE);
        // Returns 0L when nothing has been saved yet.
        return preferences.getLong("CODETIME", 0L);
    }

    public static void saveCache(Application application, long time) {
        SharedPreferences preferences = application.getSharedPreferences("CODETIME", Context.MODE_PRIVATE);
        // commit() writes synchronously, so a screen that reads right after this call sees the new
        // time.
        preferences.edit().putLong("CODETIME", time).commit();
    }
}
