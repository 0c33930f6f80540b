/*
 * Template for popups: subclasses fill in hooks, and the PopupWindow is built lazily on the first
 * show, dismiss or getPopupWindow call. createPopupWindow runs onPreInit, initData,
 * onPreCreateView, optional layout inflation, init, window construction, initView, onContentReady,
 * bindEvents and onPopupReady in that order. Size, focus and outside-touch settings are read only
 * at construction, so their setters take effect only when called before it, either from the early
 * hooks or before the first show.
 */
package com.bratetix.commonbase.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bratetix.commonbase.R;
import com.bratetix.commonbase.activity.abs.AbsActivity;

import lib.util.ScreenUtil;

public abstract class BasePopupWindow implements PopupWindow.OnDismissListener {
    private PopupWindow popupWindow;
    /**
     * -1 means there is no layout to inflate, which leaves whatever setContentView supplied.
     */
    private int layoutId = -1;
    private int width = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int height = LinearLayout.LayoutParams.WRAP_CONTENT;
    /**
     * Focusable and outside-touchable both start true; see setInteractive.
     */
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    private View contentView;
    private Context context;

    public BasePopupWindow(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void createPopupWindow() {
        onPreInit();
        initData();
        onPreCreateView();
        if (layoutId != -1) {
            // A set layout replaces any view given through setContentView; inflating with a null
            // parent drops the root's layout params, so the size comes from width and height
            // instead.
            contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        }
        init();
        popupWindow = new PopupWindow(contentView, width, height, focusable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_transparent));
        // Set before bindEvents, so a subclass may still put its own listener in place.
        popupWindow.setOnDismissListener(this);
        initView(contentView);
        onContentReady();

        bindEvents();

        onPopupReady();
    }

    public PopupWindow getPopupWindow() {
        if (popupWindow == null) {
            createPopupWindow();
        }
        return popupWindow;
    }

    /**
     * First hook, run before any view or window exists.
     */
    protected void onPreInit() {

    }

    /**
     * init custom values
     */
    protected void initData() {
    }

    /**
     * this method will be called before create contentView
     */
    protected void onPreCreateView() {

    }

    /**
     * this method will be called before the popup window is created
     */
    public void init() {
    }

    /**
     * this method will be called to bind the views of contentView
     */
    protected abstract void initView(View contentView);

    /**
     * this method will be called after initView
     */
    protected void onContentReady() {
    }

    /**
     * Runs after the dismiss listener and the views are in place; attach listeners here.
     */
    protected void bindEvents() {
    }

    /**
     * this method will be called when popupwindow is ready
     */
    protected void onPopupReady() {
    }

    /**
     * Called when the popup closes, whatever closed it.
     */
    @Override
    public void onDismiss() {
    }

    /**
     * Dims (below 1) or restores (1) the activity window behind the popup; a context that is not
     * an Activity has no window to change.
     */
    public void setBackgroundAlpha(float alpha) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            // The changed attributes take effect only once they are set back on the window.
            window.setAttributes(lp);
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setWidthRatio(float ratio) {
        // Fraction of the screen width, truncated; 0.8 on a 1080-pixel-wide screen gives 864.
        width = (int) (ScreenUtil.getDisplayMetrics(getContext()).widthPixels * ratio);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHeightRatio(float ratio) {
        // Same for height: 0.5 of 1920 gives 960.
        height = (int) (ScreenUtil.getDisplayMetrics(getContext()).heightPixels * ratio);
    }

    public void setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setInteractive(boolean interactive) {

        // Non-interactive turns both focus and outside touch off.
        if (!interactive) {
            setOutsideTouchable(false);
            setFocusable(false);
            return;
        } // interactive

        // Interactive keeps the existing settings if either is on; only when both are off is
        // outside touch turned back on, and focus stays off. So setInteractive(false) followed by
        // setInteractive(true) leaves focusable false and outsideTouchable true.
        if (focusable || outsideTouchable) {
            return;
        }

        setOutsideTouchable(true);
    }

    public void setLayoutId(int layout) {
        layoutId = layout;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void showAsDropDown(View anchor) {
        if (popupWindow == null) {
            createPopupWindow();
        }
        popupWindow.showAsDropDown(anchor);
    }

    public void showAsDropDownWithOffset(View anchor, int xoff, int yoff) {
        if (popupWindow == null) {
            createPopupWindow();
        }
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    @SuppressLint("NewApi")
    public void showAsDropDownWithOffset(View anchor, int xoff, int yoff, int gravity) {
        if (popupWindow == null) {
            createPopupWindow();
        }
        popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow == null) {
            createPopupWindow();
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        // dismiss before any show still runs the full creation sequence, hooks included, and then
        // dismisses the new, never-shown window.
        if (popupWindow == null) {
            createPopupWindow();
        }
        popupWindow.dismiss();
    }

    public void showShortToast(String text) {
        // A context that is not an AbsActivity throws ClassCastException here; it is swallowed, so
        // the toast is silently skipped.
        try {
            ((AbsActivity) getContext()).showToastShort(text);
        } catch (Exception e) {
        }
    }

    public void showLongToast(String text) {
        try {
            ((AbsActivity) getContext()).showToastLong(text);
        } catch (Exception e) {
        }
    }

}
