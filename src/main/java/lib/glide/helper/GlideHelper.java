package lib.glide.helper;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.bumptech.glide.l;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.o;

public class GlideHelper {
    public static final String TAG_PIC = "tag_pic";

    /**
     * Anything that is not a Context, including a support Fragment, is silently ignored.
     */
    public static void lowMemory(Object object) {
        if (object instanceof Activity)
            l.b((Activity) object).l();
        else if (object instanceof Context)
            l.b((Context) object).l();
    }

    public static void pauseRequests(Object object) {
        if (object instanceof Activity)
            l.b((Activity) object).k();
        else if (object instanceof Context)
            l.b((Context) object).k();
    }

    public static void trimMemory(Object object, int level) {
        if (object instanceof Activity)
            l.b((Activity) object).a(level);
        else if (object instanceof Context)
            l.b((Context) object).a(level);
    }

    // Returns null when the source is neither an Activity, a Fragment nor a Context.
    protected static o getRequestManager(Object source) {
        // Activity is tested before Context because every Activity is also a Context; reversing
        // the order would send Activities down the Context branch.
        if (source instanceof Activity)
            return l.a((Activity) source);
        else if (source instanceof Fragment)
            return l.a((Fragment) source);
        else if (source instanceof Context)
            return l.c((Context) source);
        return null;
    }

    public static void loadUrl(Object source, String url) {
        o requestManager = getRequestManager(source);
        // Any source that is not an Activity, Fragment or Context yields null here, so this line
        // then throws a NullPointerException.
        requestManager.a(url).a(DiskCacheStrategy.SOURCE).s();
    }
}
