/*
 * Reads sizes from the context's DisplayMetrics and resources, and view positions from
 * getLocationOnScreen, working each answer out afresh on every call.
 */
package lib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen size, dp conversion and a view's place on the screen.
 */
public class ScreenUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * dp to px, rounded to an integer.
     */
    public static int dpToPx(float dp, Context context) {
        // Adding 0.5 before the cast rounds positive values to the nearest integer. For example, 3
        // dp at density 1.5 is 4.5 + 0.5, which becomes 5 px.
        return (int) (dpToPxF(dp, context) + 0.5f);
    }

    public static float dpToPxF(float dp, Context context) {
        return dp * getDisplayMetrics(context).density;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * Height of the status bar, 0 when it can't be had.
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name at run time; an id of 0 means no such
        // resource.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Horizontal distance on screen between two views' left edges (from minus to).
     */
    public static int getViewDistance(View from, View to) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationOnScreen(a);
        to.getLocationOnScreen(b);
        // Index 0 of each array holds screen x and index 1 holds y; a positive result means from
        // lies right of to.
        return a[0] - b[0];
    }

    /**
     * Y coordinate of a view's top on the screen.
     */
    public static int getViewScreenY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }
}
