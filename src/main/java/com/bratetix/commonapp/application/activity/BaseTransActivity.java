package com.bratetix.commonapp.application.activity;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * 透明状态栏页面的基类：内容画到状态栏下面，布局里的 v_b_status_trans 占位由 setStatusBar 撑到状态栏高度。
 */
public abstract class BaseTransActivity extends BaseRouterActivity {

    @Override
    protected void beforeSetContentView(Bundle savedInstanceState) {
        super.beforeSetContentView(savedInstanceState);
        // Set before the content view, so the layout is measured under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
