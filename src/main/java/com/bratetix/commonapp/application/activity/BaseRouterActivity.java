/*
 * Base for an entry activity. Before its layout is set it finishes every activity held by App's
 * stack. On its create-thread hook it registers the named routes. It also offers a helper that
 * measures a screen height and stores it in ScreenCache.
 */
package com.bratetix.commonapp.application.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.screen.ScreenCache;
import com.bratetix.commonapp.navigation.RouteRegistry;
import com.bratetix.commonbase.activity.base.BaseActivity;

public abstract class BaseRouterActivity extends BaseActivity {

    @Override
    protected void beforeSetContentView(Bundle savedInstanceState) {
        // Runs before this activity's own content view, so earlier screens are finished before it
        // builds its layout.
        App.initStack().finishAllActivities();
        super.beforeSetContentView(savedInstanceState);
    }

    @Override
    protected void onRunOnCreateThread() {
        super.onRunOnCreateThread();
        // Route names that RouteRegistry adds are only found by ActivityRouter lookups after this
        // has run.
        RouteRegistry.registerAll();
    }

    @Override
    protected void afterSetContentView(Bundle savedInstanceState) {
        super.afterSetContentView(savedInstanceState);
    }

    protected final void mesureScreenHeight() {
        mesureScreenHeight(null);
    }

    /**
     * With no view it takes the bottom of the decor view's visible frame, otherwise the view's
     * height. A height of 0, for example from a view not yet laid out, is not saved, and any
     * exception ends the call without rethrowing.
     */
    protected final void mesureScreenHeight(View topview) {
        try {
            ScreenCache cache = ScreenCache.getCache(getApplication());
            Rect rect = new Rect();
            int mScreenHeight;

            if (topview == null) {
                Window window = getWindow();
                View view = window.getDecorView();
                view.getWindowVisibleDisplayFrame(rect);
                mScreenHeight = rect.bottom;// 包含状态栏+标题栏
            } else {
                mScreenHeight = topview.getHeight();
            }

            if (mScreenHeight != 0) {
                cache.screenHeight = mScreenHeight;
                ScreenCache.saveCache(getApplication(), cache);
            }
        } catch (Exception e) {
        }
    }
}
