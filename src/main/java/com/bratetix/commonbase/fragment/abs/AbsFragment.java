/*
 * Base fragment that splits view setup into a fixed chain of overridable hooks, running part of it
 * on a background thread and the rest back on the main thread. onCreate hands arguments to
 * onGetBundle, onCreateView builds the layout and sizes the status bar placeholders, and
 * onViewCreated starts a single-thread executor that runs onRunOnCreateThread, then messages
 * AbsFragmentHandler, which calls onAbsMainThread for the find, init and listener hooks.
 * Visibility hints and onResume can arrive before or after that chain ends, so the flags below
 * record which events already happened, and the hook that depends on both fires when the second
 * one arrives. It also passes toast and progress calls to the host AbsActivity.
 */
package com.bratetix.commonbase.fragment.abs;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonbase.R;
import com.bratetix.commonbase.activity.abs.AbsActivity;
import com.bratetix.commonbase.tracker.ActivityTracker;
import com.bratetix.commonbase.dialog.progress.AnimateProgressDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.ScreenUtil;
import lib.util.StringUtil;

public abstract class AbsFragment extends Fragment {
    protected static final String TAG = "AbsFragment";
    /**
     * -1 means no layout resource was set, so onCreateView returns whatever view
     * setContentView(View) stored, or null.
     */
    private int mLayoutId = -1;
    private View mLayoutView;
    private Bundle mSavedInstanceState;
    private AbsFragmentHandler mAbsHandler;
    private boolean isViewCreated;
    private boolean isAfterOnCreate = false;
    private boolean isOnCreated = false;
    private boolean isOnResumed = false;
    /**
     * Stays true until the first visible hint after each view creation; onDestroyView sets it back
     * to true.
     */
    private boolean isFirstVisible = true;
    /**
     * Set true when the view is built or the fragment resumes after the hook chain, and false on
     * pause.
     */
    protected boolean isActive;
    private ExecutorService mAbsExecutorService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            onGetBundle(bundle);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onSetContentView is expected to call one of the setContentView overloads; the layout id
        // is inflated only after it returns.
        beforeSetContentView(savedInstanceState);
        onSetContentView(savedInstanceState);
        if (mLayoutId != -1) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mLayoutView = inflater.inflate(mLayoutId, container, false);
        }
        afterSetContentView(savedInstanceState);
        // setStatusBar looks views up in mLayoutView, so a layout must exist by this point.
        setStatusBar();
        isActive = true;
        return mLayoutView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        isViewCreated = true;
        // The saved state is stored first because the deferred hooks read mSavedInstanceState
        // instead of taking it as a parameter.
        onCreateThread();
    }


    private void onCreateThread() {
        if (mAbsExecutorService == null) {
            mAbsExecutorService = Executors.newSingleThreadExecutor();
        }

        if (mAbsHandler == null) {
            // The handler has no explicit Looper, so it binds to the thread that creates it;
            // onViewCreated runs on the main thread, so handleMessage does too.
            mAbsHandler = new AbsFragmentHandler(this);
        }

        // The background hook runs before the message is sent, so every view hook in
        // onAbsMainThread can rely on its work being done.
        mAbsExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                onRunOnCreateThread();
                Message msg = mAbsHandler.obtainMessage();
                mAbsHandler.sendMessage(msg);
            }
        });
    }

    public void onAbsMainThread() {
        // The view may be destroyed while the background task runs; in that case the whole hook
        // chain is skipped.
        if (!isViewCreated) {
            return;
        }
        beforeFindView(mSavedInstanceState);
        onFindView(mSavedInstanceState);
        afterFindView(mSavedInstanceState);
        beforeInitViews(mSavedInstanceState);
        onInitViews(mSavedInstanceState);
        afterInitViews(mSavedInstanceState);
        beforeSetListener(mSavedInstanceState);
        onSetListener(mSavedInstanceState);
        afterSetListener(mSavedInstanceState);
        afterOnCreate(mSavedInstanceState);
        isAfterOnCreate = true;
        // Visibility came first (isFirstVisible is already false), so the combined hook fires
        // here; otherwise setUserVisibleHint fires it later.
        if (isAfterOnCreate && !isFirstVisible) {
            afterOnCreateAndFirstVisible();
        }
        isOnCreated = true;
        // onResume came before the chain finished and returned early, so the resume callback it
        // skipped is delivered now.
        if (isOnResumed) {
            onResumed();
        }
    }

    protected void onGetBundle(Bundle bundle) {

    }

    protected void beforeSetContentView(Bundle savedInstanceState) {

    }

    protected abstract void onSetContentView(Bundle savedInstanceState);

    protected void afterSetContentView(Bundle savedInstanceState) {

    }

    protected void onRunOnCreateThread() {

    }

    protected void beforeFindView(Bundle savedInstanceState) {

    }

    protected abstract void onFindView(Bundle savedInstanceState);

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

    protected abstract void afterOnCreate(Bundle savedInstanceState);

    //创建完成后，第一次对用户可见时
    public void afterOnCreateAndFirstVisible() {

    }

    //每次对用户可见时
    public void onVisible() {

    }

    //第一次，对用户可见时
    public void onFirstVisible() {

    }

    //每次对用户不可见时
    public void onInVisible() {

    }


    protected void onResumed() {

    }

    /**
     * Final so subclasses use onResumed, which is delivered only after the hook chain has run.
     */
    @Override
    public final void onResume() {
        super.onResume();
        isOnResumed = true;
        if (!isOnCreated) {
            return;
        }
        isActive = true;
        onResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onDestroyView() {
        // All state flags go back to their start values, so a rebuilt view runs the full chain and
        // the first-visible logic again.
        isViewCreated = false;
        isAfterOnCreate = false;
        isOnCreated = false;
        isOnResumed = false;
        isFirstVisible = true;
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        if (mAbsHandler != null) {
            // Drops a pending message so onAbsMainThread cannot run after the fragment is
            // destroyed.
            mAbsHandler.removeCallbacksAndMessages(null);
        }
        ActivityTracker.remove(getClass());
        if (mAbsExecutorService != null) {
            // shutdownNow also interrupts a background hook that is still running.
            mAbsExecutorService.shutdown();
            mAbsExecutorService.shutdownNow();
            mAbsExecutorService = null;
        }
        super.onDestroy();
    }

    protected void setContentView(int id) {
        mLayoutId = id;
    }

    protected void setContentView(View view) {
        mLayoutView = view;
    }

    /**
     * Searches only the view from onCreateView, so it can be used only once a layout view exists.
     */
    protected final <T extends View> T findViewById(@IdRes int id) {
        return mLayoutView.findViewById(id);
    }

    /**
     * Called by pagers and similar hosts; onVisible and onInVisible fire on every change,
     * onFirstVisible only once per view creation.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstVisible) {//可见，并且是第一次可见
                isFirstVisible = false;
                onFirstVisible();
                // Fires the combined hook only if the hook chain already ran; otherwise
                // onAbsMainThread fires it.
                if (isAfterOnCreate && !isFirstVisible) {
                    afterOnCreateAndFirstVisible();
                }
            }
            onVisible();
        } else {
            onInVisible();
        }
    }

    protected final void setStatusBar() {
        View v_b_status = findViewById(R.id.v_b_status);
        // Height is the system status bar height plus an extra dimension, e.g. a 72 px status bar
        // and a 12 px extra give 84 px for each placeholder found.
        int statusBar_h_extra = ScreenUtil.getStatusBarHeight(getActivity()) + getResources().getDimensionPixelSize(R.dimen.module_base_status_h_extra);
        if (v_b_status != null) {
            ViewGroup.LayoutParams layoutParams = v_b_status.getLayoutParams();
            layoutParams.height = statusBar_h_extra;
            v_b_status.setLayoutParams(layoutParams);
            // Only v_b_status is coloured; the trans placeholders get the height alone.
            v_b_status.setBackgroundColor(getStatusBarColor());
        }

        View v_b_status_trans = findViewById(R.id.v_b_status_trans);
        if (v_b_status_trans != null) {
            ViewGroup.LayoutParams layoutParams = v_b_status_trans.getLayoutParams();
            layoutParams.height = statusBar_h_extra;
            v_b_status_trans.setLayoutParams(layoutParams);
        }

        View v_b_status_trans_0 = findViewById(R.id.v_b_status_trans_0);
        if (v_b_status_trans_0 != null) {
            ViewGroup.LayoutParams layoutParams = v_b_status_trans_0.getLayoutParams();
            layoutParams.height = statusBar_h_extra;
            v_b_status_trans_0.setLayoutParams(layoutParams);
        }

        View v_b_status_trans_1 = findViewById(R.id.v_b_status_trans_1);
        if (v_b_status_trans_1 != null) {
            ViewGroup.LayoutParams layoutParams = v_b_status_trans_1.getLayoutParams();
            layoutParams.height = statusBar_h_extra;
            v_b_status_trans_1.setLayoutParams(layoutParams);
        }

        View v_b_status_trans_2 = findViewById(R.id.v_b_status_trans_2);
        if (v_b_status_trans_2 != null) {
            ViewGroup.LayoutParams layoutParams = v_b_status_trans_2.getLayoutParams();
            layoutParams.height = statusBar_h_extra;
            v_b_status_trans_2.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same sizing as setStatusBar(), but it searches a given root, for views that are not inside
     * mLayoutView.
     */
    protected final void setStatusBar(View rootView) {
        View v_b_status = rootView.findViewById(R.id.v_b_status);
        int statusBar_h_extra = ScreenUtil.getStatusBarHeight(getActivity()) + getResources().getDimensionPixelSize(R.dimen.module_base_status_h_extra);
        if (v_b_status != null) {
            ViewGroup.LayoutParams layoutParams = v_b_status.getLayoutParams();
            layoutParams.height = statusBar_h_extra;
            v_b_status.setLayoutParams(layoutParams);
            v_b_status.setBackgroundColor(getStatusBarColor());
        }

        View v_b_status_trans = rootView.findViewById(R.id.v_b_status_trans);
        if (v_b_status_trans != null) {
            ViewGroup.LayoutParams layoutParams = v_b_status_trans.getLayoutParams();
            layoutParams.height = statusBar_h_extra;
            v_b_status_trans.setLayoutParams(layoutParams);
        }

        View v_b_status_trans_0 = rootView.findViewById(R.id.v_b_status_trans_0);
        if (v_b_status_trans_0 != null) {
            ViewGroup.LayoutParams layoutParams = v_b_status_trans_0.getLayoutParams();
            layoutParams.height = statusBar_h_extra;
            v_b_status_trans_0.setLayoutParams(layoutParams);
        }

        View v_b_status_trans_1 = rootView.findViewById(R.id.v_b_status_trans_1);
        if (v_b_status_trans_1 != null) {
            ViewGroup.LayoutParams layoutParams = v_b_status_trans_1.getLayoutParams();
            layoutParams.height = statusBar_h_extra;
            v_b_status_trans_1.setLayoutParams(layoutParams);
        }

        View v_b_status_trans_2 = rootView.findViewById(R.id.v_b_status_trans_2);
        if (v_b_status_trans_2 != null) {
            ViewGroup.LayoutParams layoutParams = v_b_status_trans_2.getLayoutParams();
            layoutParams.height = statusBar_h_extra;
            v_b_status_trans_2.setLayoutParams(layoutParams);
        }
    }

    /**
     * Alpha 00 makes the default colour fully transparent, so the placeholder only reserves space;
     * override to paint it.
     */
    protected int getStatusBarColor() {
        return Color.parseColor("#00000000");
    }

    /**
     * Does nothing before onViewCreated has created the handler; the runnable runs on the main
     * thread, and pending ones are dropped in onDestroy.
     */
    protected final void runAbsHandler(Runnable runnable, long delay) {
        if (mAbsHandler != null) {
            if (delay <= 0) {
                mAbsHandler.post(runnable);
            } else {
                mAbsHandler.postDelayed(runnable, delay);
            }
        }
    }

    protected final void runAbsHandler(Runnable runnable) {
        runAbsHandler(runnable, 0);
    }

    //解析数据失败
    public void showJsonError(String json) {
        // An empty or null json string shows the generic parse-failure message from resources.
        if (StringUtil.isEmpty(json)) {
            showToastLong(getResources().getString(R.string.module_base_json_exception));
        } else {
            showToastLong("");
        }
    }

    //无网络
    public void showNetException() {
        showToastLong(getResources().getString(R.string.module_base_net_exception));
    }

    public void showToastShort(String text) {
        // The cast fails when the host is not an AbsActivity, and getActivity() is null when
        // detached; either error is only logged.
        try {
            ((AbsActivity) getActivity()).showToastShort(text);
        } catch (Exception e) {
            Log.e(TAG, "showToastShort: ", e);
        }
    }

    public void showToastLong(String text) {
        try {
            ((AbsActivity) getActivity()).showToastLong(text);
        } catch (Exception e) {
            Log.e(TAG, "showToastLong: ", e);
        }
    }

    /**
     * Returns null when the host cannot supply a dialog, so callers must check for null.
     */
    public AnimateProgressDialog getProgressDialog(String text) {
        try {
            AnimateProgressDialog progressDialog = ((AbsActivity) getActivity()).getProgressDialog(text);
            return progressDialog;
        } catch (Exception e) {
            Log.e(TAG, "getProgressDialog: ", e);
            return null;
        }
    }

    public void showProgress(String text) {
        try {
            ((AbsActivity) getActivity()).showProgress(text);
        } catch (Exception e) {
            Log.e(TAG, "showProgress: ", e);
        }
    }

    public void dismissProgress() {
        try {
            ((AbsActivity) getActivity()).dismissProgress();
        } catch (Exception e) {
            Log.e(TAG, "dismissProgress: ", e);
        }
    }
}
