package com.bratetix.commonapp.application.activity;

import android.support.v4.content.ContextCompat;

import com.bratetix.commonapp.R;

/**
 * 带标题栏的主页面基类。BaseMainNoTitleActivity 在 onCreate 里把 this 注册到 EventBus，
 * 子类自己的 @Subscribe 方法因此也会收到事件，不用再注册。
 */
public abstract class BaseMainWithTitleActivity extends BaseMainNoTitleActivity {

    @Override
    protected int getStatusBarColor() {
        // The v_b_status placeholder takes the title bar colour, as on BaseTitleActivity.
        return ContextCompat.getColor(this, R.color.base_title_bar_bg);
    }
}
