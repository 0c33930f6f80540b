/*
 * Router-based activity base that makes the status bar translucent and supplies the title bar
 * background as its status bar colour.
 */
package com.bratetix.commonapp.application.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.bratetix.commonapp.R;

/**
 * Base of screens with a title bar: transparent status bar; the layout's v_b_status placeholder grows to the status bar's height in the title bar's colour.
 */
public abstract class BaseTitleActivity extends BaseRouterActivity {

    @Override
    protected void beforeSetContentView(Bundle savedInstanceState) {
        // The parent's setup runs first and is kept; the flag is added only afterwards.
        super.beforeSetContentView(savedInstanceState);
        // Set before the content view, so the layout is measured under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected int getStatusBarColor() {
        // ContextCompat.getColor resolves the colour the same way on old and new API levels.
        return ContextCompat.getColor(this, R.color.base_title_bar_bg);
    }
}
