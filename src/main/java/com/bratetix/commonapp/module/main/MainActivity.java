package com.bratetix.commonapp.module.main;

import android.os.Bundle;

import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonbase.activity.base.BaseActivity;

/**
 * 主界面入口：打开第一个底部标签（首页），带上收到的参数，然后关闭自己。
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        ActivityRouter.getActivity(ActivityRouter.MAINA_ACTIVITY).launch(this, getIntent());
        finish();
    }
}
