/*
 * Router-based activity base that only adds the translucent status bar flag before the layout is
 * set; it supplies no status bar colour of its own.
 */
package com.bratetix.commonapp.application.activity;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * Base of screens with a transparent status bar: content goes under it; setStatusBar grows the layout's v_b_status_trans placeholder to its height.
 */
public abstract class BaseTransActivity extends BaseRouterActivity {

    @Override
    protected void beforeSetContentView(Bundle savedInstanceState) {
        // The parent's setup runs before the flag is added.
        super.beforeSetContentView(savedInstanceState);
        // Set before the content view, so the layout is measured under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
