package lib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 屏幕尺寸、dp 换算与 View 在屏幕上的位置。
 */
public class ScreenUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * dp 转 px，四舍五入为整数。
     */
    public static int dpToPx(float dp, Context context) {
        return (int) (dpToPxF(dp, context) + 0.5f);
    }

    public static float dpToPxF(float dp, Context context) {
        return dp * getDisplayMetrics(context).density;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * 系统状态栏高度，取不到时为 0。
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 两个 View 左边在屏幕上的水平距离（to 减 from）。
     */
    public static int getViewDistance(View from, View to) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationOnScreen(a);
        to.getLocationOnScreen(b);
        return b[0] - a[0];
    }

    /**
     * View 顶部在屏幕上的 y 坐标。
     */
    public static int getViewScreenY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }
}
