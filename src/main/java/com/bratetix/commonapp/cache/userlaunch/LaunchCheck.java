/*
 * Tracks per-launch flags and a daily launch counter, stored as plain Gson JSON in the private
 * "LAUNCHCHEKC" preferences. The key is the user's id when UserCache reports a valid user and
 * DEFAULT_KEY otherwise, so logging in switches to a separate record. launchePreOp is meant to run
 * once per app start: it resets the counter when the stored date differs from today and re-arms
 * both flags. checkLaunchCount and isFirstLunch each consume one flag, rereading and rewriting the
 * record on every call.
 */
package com.bratetix.commonapp.cache.userlaunch;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bratetix.commonapp.cache.user.UserCache;

import java.io.Serializable;

import lib.util.TimeUtil;
import lib.util.StringUtil;

public class LaunchCheck implements Serializable {
    public static final String DEFAULT_KEY = "nouser";
    public String lastLaunchTime;
    public boolean justLaunch = true;//标识是否是刚打开app
    public boolean justLaunch1 = true;//专门用来标识第一次打开
    /**
     * Launches counted today. checkLaunchCount raises it at most once per launch, and launchePreOp
     * resets it on a new date.
     */
    public int checkTime = 0;

    public static LaunchCheck getCache(Application application) {
        SharedPreferences preferences = application.getSharedPreferences("LAUNCHCHEKC", Context.MODE_PRIVATE);
        UserCache userCache = UserCache.getInstance().getCache();
        // Must match the key choice in saveCache, or records would be read and written under
        // different keys.
        String json = preferences.getString(userCache.validUser() ? userCache.userid : DEFAULT_KEY, "");
        if (StringUtil.isEmpty(json)) {
            return new LaunchCheck();
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, LaunchCheck.class);
        } catch (Exception e) {
            return new LaunchCheck();
        }

    }

    public static void saveCache(Application application, LaunchCheck check) {
        SharedPreferences preferences = application.getSharedPreferences("LAUNCHCHEKC", Context.MODE_PRIVATE);

        try {
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            String json = gson.toJson(check);

            UserCache userCache = UserCache.getInstance().getCache();
            editor.putString(userCache.validUser() ? userCache.userid : DEFAULT_KEY, json);
            editor.commit();
        } catch (Exception e) {
        }
    }


    public static void launchePreOp(Application application) {// 一个操作有且调用一次就可以

        LaunchCheck check = getCache(application);
        String date = TimeUtil.formatNow("yyyy-MM-dd");
        if (!date.equals(check.lastLaunchTime)) {
            check.checkTime = 0;
            check.lastLaunchTime = date;
        }

        check.justLaunch = true;
        check.justLaunch1 = true;
        saveCache(application, check);
    }

    /**
     * With maxTime 3, the first three launches of a day return true and the fourth returns false.
     * Repeated calls within one launch do not raise the count, because justLaunch is cleared on
     * the first.
     */
    public static boolean checkLaunchCount(Application application, int maxTime) {

        LaunchCheck check = getCache(application);
        if (check.justLaunch) {
            check.justLaunch = false;
            check.checkTime += 1;
            saveCache(application, check);
        }
        return check.checkTime <= maxTime;
    }

    /**
     * Returns true on the first call after launchePreOp and false on later calls in the same
     * launch.
     */
    public static boolean isFirstLunch(Application application) {
        LaunchCheck check = getCache(application);
        if (check.justLaunch1) {
            check.justLaunch1 = false;
            saveCache(application, check);
            return true;
        }
        return false;
    }

}
