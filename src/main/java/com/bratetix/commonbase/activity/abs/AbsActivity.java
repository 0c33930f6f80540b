/*
 * Base activity that splits creation into a fixed order of overridable hooks. onCreate reads the
 * intent, sets the content view and sizes the status-bar spacers. A single background thread then
 * runs onRunOnCreateThread and signals AbsActivityHandler, which calls onAbsMainThread on the main
 * thread to find views, initialise them and attach listeners. onResumed is held back until that
 * sequence finishes, and onLayoutShowed fires once both window focus and view initialisation have
 * happened, in either order. Toasts and a counted progress dialog can be requested from any
 * thread, since they go through runOnUiThread.
 */
package com.bratetix.commonbase.activity.abs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonbase.R;
import com.bratetix.commonbase.application.abs.AbsApp;
import com.bratetix.commonbase.dialog.progress.AnimateProgressDialog;
import com.bratetix.commonbase.toast.ToastManager;
import com.bratetix.commonbase.tracker.ActivityTracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.PhotoPicker;
import lib.util.ScreenUtil;
import lib.util.StringUtil;

public abstract class AbsActivity extends AppCompatActivity {
    protected static final String TAG = "AbsActivity";
    /**
     * isViewInited and windowFocused are the two conditions checkLayoutShowed waits for, and
     * layoutHasShow limits onLayoutShowed to a single call.
     */
    private boolean isViewInited = false;
    private boolean isOnCreated = false;
    /**
     * Set by onResume even while creation is unfinished, so onAbsMainThread can deliver the
     * onResumed call that was postponed.
     */
    private boolean isOnResumed = false;
    protected boolean isActive = false;
    private boolean windowFocused = false;
    private boolean layoutHasShow = false;
    /**
     * Created lazily in onCreateThread. The handler is constructed there on the main thread, so
     * the messages it receives are handled on the main thread.
     */
    private ExecutorService mAbsExecutorService;
    private AbsActivityHandler mAbsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onGetIntent(getIntent());
        AbsApp.getInstance().pushActivity(this);
        beforeSetContentView(savedInstanceState);
        onSetContentView(savedInstanceState);
        afterSetContentView(savedInstanceState);
        // Runs after onSetContentView because it looks up the status spacer views in the layout
        // that was just set.
        setStatusBar();
        // Stored before the background task is submitted, so onAbsMainThread can pass the same
        // bundle to the later hooks.
        this.mSavedInstanceState = savedInstanceState;
        onCreateThread();
        isActive = true;
    }

    private void onCreateThread() {
        if (mAbsExecutorService == null) {
            mAbsExecutorService = Executors.newSingleThreadExecutor();
        }
        if (mAbsHandler == null) {
            mAbsHandler = new AbsActivityHandler(this);
        }
        mAbsExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // This runs off the main thread, so it must not touch views. The message that
                // starts the view phase is sent only after it returns.
                onRunOnCreateThread();
                mAbsHandler.sendMessage(mAbsHandler.obtainMessage());
            }
        });
    }

    private Bundle mSavedInstanceState;

    /**
     * Second half of creation, run on the main thread by AbsActivityHandler. isViewInited is set
     * between view initialisation and listener setup, so onLayoutShowed can fire before listeners
     * are attached if the window already has focus.
     */
    public void onAbsMainThread() {
        beforeFindView(mSavedInstanceState);
        onFindView(mSavedInstanceState);
        afterFindView(mSavedInstanceState);

        beforeInitViews(mSavedInstanceState);
        onInitViews(mSavedInstanceState);
        afterInitViews(mSavedInstanceState);

        isViewInited = true;
        checkLayoutShowed();

        beforeSetListener(mSavedInstanceState);
        onSetListener(mSavedInstanceState);
        afterSetListener(mSavedInstanceState);

        afterOnCreate(mSavedInstanceState);
        afterOnCreated(mSavedInstanceState);
        isOnCreated = true;
        // If onResume arrived before this point, it returned early; the skipped onResumed is
        // delivered here.
        if (isOnResumed) {
            onResumed();
        }
    }


    @Override
    protected final void onResume() {
        super.onResume();
        isOnResumed = true;
        if (!isOnCreated) {
            return;
        }
        isActive = true;
        onResumed();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard of the focused view before the activity pauses.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            hideSoftInput(currentFocus);
        }
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        if (mAbsHandler != null) {
            // Drops a pending creation message, so onAbsMainThread does not run on a destroyed
            // activity. Runnables posted through runAbsHandler are cleared too.
            mAbsHandler.removeCallbacksAndMessages(null);
        }
        AbsApp.getInstance().removeActivity(this);

        setContentView(R.layout.layout_base_view_null);
        ActivityTracker.untrack(getClass());

        if (mAbsExecutorService != null) {
            mAbsExecutorService.shutdown();
            // shutdownNow also tries to interrupt an onRunOnCreateThread that is still running and
            // discards queued tasks.
            mAbsExecutorService.shutdownNow();
            mAbsExecutorService = null;
        }
        super.onDestroy();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Only the first focus gain counts; later focus changes never re-trigger
            // onLayoutShowed.
            if (windowFocused == false) {
                windowFocused = true;
                checkLayoutShowed();
            }
        }
    }

    /**
     * Called from both the focus callback and onAbsMainThread, because either may happen last.
     */
    private void checkLayoutShowed() {
        if (windowFocused && isViewInited && layoutHasShow == false) {//显示层main,并且view已结初始化完成
            layoutHasShow = true;
            onLayoutShowed();
        }
    }

    /**
     * Must call setContentView, since setStatusBar runs right after it and finds no spacers
     * without a layout.
     */
    protected abstract void onSetContentView(Bundle savedInstanceState);

    protected abstract void onFindView(Bundle savedInstanceState);

    protected abstract void afterOnCreate(Bundle savedInstanceState);

    protected void afterOnCreated(Bundle savedInstanceState) {

    }

    protected void onLayoutShowed() {

    }

    /**
     * Runs on the background executor before any view has been found.
     */
    protected void onRunOnCreateThread() {

    }

    protected void onGetIntent(Intent intent) {

    }

    protected void onResumed() {

    }

    protected void beforeSetContentView(Bundle savedInstanceState) {

    }

    protected void afterSetContentView(Bundle savedInstanceState) {

    }

    protected void beforeFindView(Bundle savedInstanceState) {

    }

    protected void afterFindView(Bundle savedInstanceState) {

    }

    protected void beforeInitViews(Bundle savedInstanceState) {

    }

    protected void onInitViews(Bundle savedInstanceState) {

    }

    protected void afterInitViews(Bundle savedInstanceState) {

    }

    protected void beforeSetListener(Bundle savedInstanceState) {

    }

    protected void onSetListener(Bundle savedInstanceState) {

    }

    protected void afterSetListener(Bundle savedInstanceState) {

    }

    /**
     * Each of the five spacer ids is optional, and missing ones are skipped. Height is the status
     * bar height plus the module_base_status_h_extra dimen, e.g. 63 px + 10 px = 73 px. Only
     * v_b_status also gets getStatusBarColor.
     */
    protected final void setStatusBar() {

        View v_b_status = findViewById(R.id.v_b_status);

        int statusHeight = ScreenUtil.getStatusBarHeight(this) + getResources().getDimensionPixelSize(R.dimen.module_base_status_h_extra);
        if (v_b_status != null) {
            ViewGroup.LayoutParams lp = v_b_status.getLayoutParams();
            lp.height = statusHeight;
            v_b_status.setLayoutParams(lp);

            v_b_status.setBackgroundColor(getStatusBarColor());
        }

        View v_b_status_trans = findViewById(R.id.v_b_status_trans);
        if (v_b_status_trans != null) {
            ViewGroup.LayoutParams lp = v_b_status_trans.getLayoutParams();
            lp.height = statusHeight;
            v_b_status_trans.setLayoutParams(lp);
        }

        View v_b_status_trans_0 = findViewById(R.id.v_b_status_trans_0);
        if (v_b_status_trans_0 != null) {
            ViewGroup.LayoutParams lp = v_b_status_trans_0.getLayoutParams();
            lp.height = statusHeight;
            v_b_status_trans_0.setLayoutParams(lp);
        }

        View v_b_status_trans_1 = findViewById(R.id.v_b_status_trans_1);
        if (v_b_status_trans_1 != null) {
            ViewGroup.LayoutParams lp = v_b_status_trans_1.getLayoutParams();
            lp.height = statusHeight;
            v_b_status_trans_1.setLayoutParams(lp);
        }

        View v_b_status_trans_2 = findViewById(R.id.v_b_status_trans_2);
        if (v_b_status_trans_2 != null) {
            ViewGroup.LayoutParams lp = v_b_status_trans_2.getLayoutParams();
            lp.height = statusHeight;
            v_b_status_trans_2.setLayoutParams(lp);
        }

    }

    /**
     * Applies the same sizing to views found under root, for layouts that are not the activity
     * content.
     */
    protected final void setStatusBar(View root) {

        View v_b_status = root.findViewById(R.id.v_b_status);

        int statusHeight = ScreenUtil.getStatusBarHeight(this) + getResources().getDimensionPixelSize(R.dimen.module_base_status_h_extra);
        if (v_b_status != null) {
            ViewGroup.LayoutParams lp = v_b_status.getLayoutParams();
            lp.height = statusHeight;
            v_b_status.setLayoutParams(lp);

            v_b_status.setBackgroundColor(getStatusBarColor());
        }

        View v_b_status_trans = root.findViewById(R.id.v_b_status_trans);
        if (v_b_status_trans != null) {
            ViewGroup.LayoutParams lp = v_b_status_trans.getLayoutParams();
            lp.height = statusHeight;
            v_b_status_trans.setLayoutParams(lp);
        }

        View v_b_status_trans_0 = root.findViewById(R.id.v_b_status_trans_0);
        if (v_b_status_trans_0 != null) {
            ViewGroup.LayoutParams lp = v_b_status_trans_0.getLayoutParams();
            lp.height = statusHeight;
            v_b_status_trans_0.setLayoutParams(lp);
        }

        View v_b_status_trans_1 = root.findViewById(R.id.v_b_status_trans_1);
        if (v_b_status_trans_1 != null) {
            ViewGroup.LayoutParams lp = v_b_status_trans_1.getLayoutParams();
            lp.height = statusHeight;
            v_b_status_trans_1.setLayoutParams(lp);
        }

        View v_b_status_trans_2 = root.findViewById(R.id.v_b_status_trans_2);
        if (v_b_status_trans_2 != null) {
            ViewGroup.LayoutParams lp = v_b_status_trans_2.getLayoutParams();
            lp.height = statusHeight;
            v_b_status_trans_2.setLayoutParams(lp);
        }

    }

    /**
     * Default is fully transparent; override it to colour v_b_status.
     */
    protected int getStatusBarColor() {
        return Color.parseColor("#00000000");
    }

    /**
     * Does nothing until onCreate has created the handler. A delay of zero or less posts without
     * delay, and runnables run on the main thread.
     */
    protected final void runAbsHandler(Runnable runnable, long delayMill) {
        if (mAbsHandler != null) {
            if (delayMill <= 0) {
                mAbsHandler.post(runnable);
            } else {
                mAbsHandler.postDelayed(runnable, delayMill);
            }
        }
    }

    protected final void runAbsHandler(Runnable runnable) {
        runAbsHandler(runnable, 0);
    }

    public void showJsonError() {
        showToastLong(getResources().getString(R.string.module_base_json_exception));

    }

    /**
     * Falls back to the module_base_api_error string when msg is empty.
     */
    public void showApiError(String msg) {
        if (StringUtil.isEmpty(msg)) {
            showToastLong(getResources().getString(R.string.module_base_api_error));
        } else {
            showToastLong(msg);
        }

    }

    public void showApiSuccess(String msg) {
        if (StringUtil.isEmpty(msg)) {
            showToastLong(getResources().getString(R.string.module_base_api_success));
        } else {
            showToastLong(msg);
        }
    }

    public void showNetException() {
        showToastLong(getResources().getString(R.string.module_base_net_exception));

    }

    /**
     * Sent to the UI thread so it may be called from background code. Toast failures are logged
     * rather than thrown.
     */
    public void showToastShort(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastManager.getInstance(getApplication()).showShort(text);
                } catch (Exception e) {
                    Log.e(TAG, "showToastShort: ", e);
                }
            }
        });
    }

    public void showToastLong(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastManager.getInstance(getApplication()).showLong(text);
                } catch (Exception e) {
                    Log.e(TAG, "showToastLong: ", e);
                }
            }
        });
    }

    private AnimateProgressDialog mProgressDialog;

    public void showProgress() {
        showProgress(getResources().getString(R.string.module_base_progress_wait_default));
    }

    /**
     * One dialog is created lazily and reused, and every call overwrites its tip text.
     */
    public AnimateProgressDialog getProgressDialog(String tip) {
        if (mProgressDialog == null) {
            mProgressDialog = new AnimateProgressDialog(this);
        }
        mProgressDialog.setTipText(tip);
        return mProgressDialog;
    }

    /**
     * Counts outstanding showProgress calls so nested requests share one dialog.
     */
    private long progressCount = 0;

    public void showProgress(final String tip) {
        // A count pushed below zero by extra dismiss calls is reset, so the next show starts at 1.
        if (progressCount < 0) {
            progressCount = 0;
        }
        progressCount++;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getProgressDialog(tip).show();
                } catch (Exception e) {
                    Log.e(TAG, "showProgress: ", e);
                }
            }
        });
    }

    public void dismissProgress() {
        // For example, two showProgress calls give 2. The first dismiss leaves 1 and returns; the
        // second reaches 0 and closes the dialog.
        progressCount--;
        if (progressCount > 0) {//还有加圈需要继续等待
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "dismissProgress: ", e);
                }
            }
        });
    }


    public void dismissProgressAll() {
        // Closes the dialog no matter how many shows are outstanding.
        progressCount = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "dismissProgressAll: ", e);
                }
            }
        });
    }

    /**
     * Protected so subclasses can change how onPause hides the keyboard.
     */
    protected void hideSoftInput(View view) {
        PhotoPicker.hideKeyboard(view);
    }

}
