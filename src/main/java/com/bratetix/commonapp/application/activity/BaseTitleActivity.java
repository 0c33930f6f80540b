package com.bratetix.commonapp.application.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.bratetix.commonapp.R;

/**
 * 带标题栏页面的基类：状态栏透明，布局里的 v_b_status 占位撑到状态栏高度并涂成标题栏的颜色。
 */
public abstract class BaseTitleActivity extends BaseRouterActivity {

    @Override
    protected void beforeSetContentView(Bundle savedInstanceState) {
        super.beforeSetContentView(savedInstanceState);
        // Set before the content view, so the layout is measured under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.base_title_bar_bg);
    }
}
