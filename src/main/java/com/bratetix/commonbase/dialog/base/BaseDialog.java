/*
 * Base for dialogs that are built from an Activity context. onCreate calls a fixed chain of hooks,
 * each with before and after variants, so subclasses set the content view, find views, initialize
 * them and attach listeners in that order, then finish in afterOnCreate. Only onSetContentView,
 * onFindView and afterOnCreate are abstract; the other hooks do nothing by default. The initWindow
 * helpers size the window as fractions of the screen and set gravity, a transparent background and
 * outside-touch dismissal.
 */
package com.bratetix.commonbase.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bratetix.commonbase.R;

import lib.util.ScreenUtil;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    /**
     * Same object as the constructor's context, which must be an Activity or the cast throws
     * ClassCastException.
     */
    private Activity mActivity;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
        mActivity = (Activity) context;
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mActivity = (Activity) context;
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mActivity = (Activity) context;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Closes on outside touches by default.
     */
    public void initWindow(float widthRatio, float heightRatio, int gravity) {
        initWindow(widthRatio, heightRatio, gravity, true);
    }

    /**
     * Centered and closing on outside touches.
     */
    public void initWindow(float widthRatio, float heightRatio) {
        initWindow(widthRatio, heightRatio, Gravity.CENTER, true);
    }

    /**
     * A ratio above 0 sets that side to the ratio times the screen size in pixels, truncated; 0.8
     * on a 1080-pixel-wide screen gives 864. A ratio of 0 or less keeps the window's own size for
     * that side.
     */
    public void initWindow(float widthRatio, float heightRatio, int gravity, boolean outSizeDismissAble) {
        Window mWindow = getWindow();
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        // Gravity 0 (no gravity) is turned into center.
        if (gravity == 0) {
            mWindow.setGravity(Gravity.CENTER);
        } else {
            mWindow.setGravity(gravity);
        }
        mWindow.setBackgroundDrawableResource(R.drawable.shape_transparent);
        // Subclasses that need another outside-touch rule must set it after this call, since this
        // call overwrites it.
        setCanceledOnTouchOutside(outSizeDismissAble);
        if (widthRatio > 0) {
            layoutParams.width = (int) (widthRatio * ScreenUtil.getDisplayMetrics(getContext()).widthPixels);
        }
        if (heightRatio > 0) {
            layoutParams.height = (int) (heightRatio * ScreenUtil.getDisplayMetrics(getContext()).heightPixels);
        }
        // Changes to layoutParams take effect only once they are written back here.
        mWindow.setAttributes(layoutParams);
    }

    public void setGravity(int gravity) {
        Window mWindow = getWindow();
        if (gravity == 0) {
            mWindow.setGravity(Gravity.CENTER);
        } else {
            mWindow.setGravity(gravity);
        }
    }

    public void setAnimate(@StyleRes int animatRes){
        Window mWindow=getWindow();
        mWindow.setWindowAnimations(animatRes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hook order matters: views can only be found after the content view is set, and listeners
        // are attached after the views are found and initialized.
        super.onCreate(savedInstanceState);
        beforeSetContentView(savedInstanceState);
        onSetContentView(savedInstanceState);
        afterSetContentView(savedInstanceState);

        beforeFindView(savedInstanceState);
        onFindView(savedInstanceState);
        afterFindView(savedInstanceState);

        beforeInitViews(savedInstanceState);
        onInitViews(savedInstanceState);
        afterInitViews(savedInstanceState);

        beforeSetListener(savedInstanceState);
        onSetListener(savedInstanceState);
        afterSetListener(savedInstanceState);

        // Runs last, after all views and listeners exist.
        afterOnCreate(savedInstanceState);
    }

    protected abstract void afterOnCreate(Bundle savedInstanceState);

    protected abstract void onSetContentView(Bundle savedInstanceState);

    protected void beforeSetContentView(Bundle savedInstanceState) {

    }

    protected void afterSetContentView(Bundle savedInstanceState) {

    }

    protected abstract void onFindView(Bundle savedInstanceState);

    protected void beforeFindView(Bundle savedInstanceState) {

    }

    protected void afterFindView(Bundle savedInstanceState) {

    }

    protected void onInitViews(Bundle savedInstanceState) {

    }

    protected void beforeInitViews(Bundle savedInstanceState) {

    }

    protected void afterInitViews(Bundle savedInstanceState) {

    }

    protected void onSetListener(Bundle savedInstanceState) {

    }

    protected void beforeSetListener(Bundle savedInstanceState) {

    }

    protected void afterSetListener(Bundle savedInstanceState) {

    }

    /**
     * Does nothing by default; subclasses override it to handle clicks.
     */
    @Override
    public void onClick(View v) {

    }
}
