/*
 * Has no layout of its own: both view hooks are empty, and afterOnCreate passes this activity's
 * intent to the main tab activity through ActivityRouter. It then finishes, so back navigation
 * skips it.
 */
package com.bratetix.commonapp.module.main;

import android.os.Bundle;

import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonbase.activity.base.BaseActivity;

/**
 * Entry to the main screen: opens the first bottom tab (home) with the extras received, then closes itself.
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
