/*
 * Shows the text from the "TIPTXT" intent extra over a see-through screen and closes when the
 * parent layout is tapped. startFrom sets the target class on the caller's intent, or on a new
 * one, so callers put the extra in first. onGetIntent stores the text and onFindView binds the
 * views. afterOnCreate finishes the screen when the text is null or empty, and otherwise shows it.
 */
package com.bratetix.commonapp.widget.activity.tip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;

import lib.util.StringUtil;

public class TipCanCloseActivity extends BaseTransActivity {

    private TextView tv_tip;
    private RelativeLayout parentRL;
    private String mTip;

    /**
     * Reuses the given intent so any "TIPTXT" extra the caller set travels with it; a null intent
     * launches with no text, which afterOnCreate answers by finishing.
     */
    public static void startFrom(Activity activity, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(activity, TipCanCloseActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tip_canclose);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mTip = intent.getStringExtra("TIPTXT");
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Reads mTip and tv_tip, so it relies on onGetIntent and onFindView having set both
        // fields.
        if (StringUtil.isEmpty(mTip)) {
            finish();
        }
        tv_tip.setText(mTip);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_tip = findViewById(R.id.tv_tip);
        parentRL = findViewById(R.id.parentRL);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        parentRL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.parentRL:
                finish();
                break;
            default:
                break;
        }
    }
}
