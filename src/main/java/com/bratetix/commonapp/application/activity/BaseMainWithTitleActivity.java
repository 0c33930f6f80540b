/*
 * Main-screen base class that differs from BaseMainNoTitleActivity only by giving the status bar
 * the title bar's background colour.
 */
package com.bratetix.commonapp.application.activity;

import android.support.v4.content.ContextCompat;

import com.bratetix.commonapp.R;

/**
 * Base of the main screens with a title bar. BaseMainNoTitleActivity registers this with EventBus in onCreate,
 * so a subclass's own @Subscribe methods get events too, without registering again.
 */
public abstract class BaseMainWithTitleActivity extends BaseMainNoTitleActivity {

    /**
     * Overrides the parent's colour; a subclass can still override it again.
     */
    @Override
    protected int getStatusBarColor() {
        // The v_b_status placeholder takes the title bar colour, as on BaseTitleActivity.
        return ContextCompat.getColor(this, R.color.base_title_bar_bg);
    }
}
