/*
 * Static wrappers that choose a Glide entry point from the runtime type of an untyped object, then
 * clear or trim Glide's memory cache, pause its requests, or preload a URL. For any other type,
 * the memory and pause calls do nothing.
 */
package lib.glide.helper;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestManager;

public class GlideHelper {
    public static final String TAG_PIC = "tag_pic";

    /**
     * Activity is tested before Context because every Activity is also a Context, so the Context
     * branch alone would catch it.
     */
    public static void lowMemory(Object object) {
        if (object instanceof Activity)
            Glide.get((Activity) object).clearMemory();
        else if (object instanceof Context)
            Glide.get((Context) object).clearMemory();
    }

    public static void pauseRequests(Object object) {
        if (object instanceof Activity)
            Glide.with((Activity) object).pauseRequests();
        else if (object instanceof Context)
            Glide.with((Context) object).pauseRequests();
    }

    public static void trimMemory(Object object, int level) {
        if (object instanceof Activity)
            Glide.get((Activity) object).trimMemory(level);
        else if (object instanceof Context)
            Glide.get((Context) object).trimMemory(level);
    }

    // Returns null when the source is neither an Activity, a Fragment nor a Context.
    protected static RequestManager getRequestManager(Object source) {
        // This Fragment is the support-library class, which is not a Context, so it needs its own
        // branch.
        if (source instanceof Activity)
            return Glide.with((Activity) source);
        else if (source instanceof Fragment)
            return Glide.with((Fragment) source);
        else if (source instanceof Context)
            return Glide.with((Context) source);
        return null;
    }

    public static void loadUrl(Object source, String url) {
        RequestManager requestManager = getRequestManager(source);
        // preload() fetches without a target view, and SOURCE keeps the original fetched data in
        // the disk cache.
        requestManager.load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
    }
}
