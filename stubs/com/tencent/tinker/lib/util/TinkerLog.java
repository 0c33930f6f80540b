package com.tencent.tinker.lib.util;

import android.util.Log;

/**
 * Stand-in for Tinker's TinkerLog (tinker-android-lib 1.9.x, not served; Bugly 1.5.23 logs
 * through it): formats each message and hands it to the installed TinkerLogImp, by default
 * android.util.Log.
 */
public class TinkerLog {

    /**
     * Where TinkerLog writes; Bugly installs its own TinkerLogger.
     */
    public interface TinkerLogImp {
        /**
         * Tinker's TinkerLogImp also has v and printErrStackTrace, which this stub leaves out.
         */
        void d(String tag, String format, Object... params);

        void i(String tag, String format, Object... params);

        void w(String tag, String format, Object... params);

        void e(String tag, String format, Object... params);
    }

    private static final TinkerLogImp DEFAULT_IMP = new TinkerLogImp() {
        @Override
        public void d(String tag, String format, Object... params) {
            Log.d(tag, format(format, params));
        }

        @Override
        public void i(String tag, String format, Object... params) {
            Log.i(tag, format(format, params));
        }

        @Override
        public void w(String tag, String format, Object... params) {
            Log.w(tag, format(format, params));
        }

        @Override
        public void e(String tag, String format, Object... params) {
            Log.e(tag, format(format, params));
        }
    };

    private static TinkerLogImp imp = DEFAULT_IMP;

    private static String format(String format, Object... params) {
        return params == null || params.length == 0 ? format : String.format(format, params);
    }

    /**
     * A null here restores the default printer; Tinker's own stores the null, after which nothing
     * is logged.
     */
    public static void setTinkerLogImp(TinkerLogImp logImp) {
        imp = logImp == null ? DEFAULT_IMP : logImp;
    }

    public static void d(String tag, String format, Object... params) {
        imp.d(tag, format, params);
    }

    public static void i(String tag, String format, Object... params) {
        imp.i(tag, format, params);
    }

    public static void w(String tag, String format, Object... params) {
        imp.w(tag, format, params);
    }

    public static void e(String tag, String format, Object... params) {
        imp.e(tag, format, params);
    }
}
