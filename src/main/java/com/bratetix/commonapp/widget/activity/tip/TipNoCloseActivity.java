/*
 * Shows the "TIPTXT" text like the closable tip screen but gives the user no way out. No click
 * listener is set and the back key is ignored, so the screen stays until other code finishes it,
 * or until afterOnCreate finishes it because the text is null or empty.
 */
package com.bratetix.commonapp.widget.activity.tip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;

import lib.util.StringUtil;

public class TipNoCloseActivity extends BaseTransActivity {

    private TextView tv_tip;

    private String mTip;


    public static void startFrom(Activity activity, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(activity, TipNoCloseActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tip_noclose);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mTip = intent.getStringExtra("TIPTXT");
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (StringUtil.isEmpty(mTip)) {
            finish();
        }
        tv_tip.setText(mTip);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_tip = findViewById(R.id.tv_tip);
    }

    /**
     * Left empty and does not call super, so the back key neither finishes nor leaves this screen.
     */
    @Override
    public void onBackPressed() {
        //不执行退出,不允许退出
    }
}
