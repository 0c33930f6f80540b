/*
 * Reads a KickOutInfo from the KICKOUTINFO extra, shows its message, and shows the recharge button
 * only when the tag is 2. Any click closes the screen; a recharge click first opens the balance
 * screen through the router. Without the extra, the screen closes as soon as it is set up.
 */
package com.bratetix.commonapp.module.room.extra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.live.entity.KickOutInfo;

/**
 * Tip shown when kicked out of a room: shows the reason; a low balance (tag 2) adds a button to recharge.
 */
public class KickOutTipActivity extends BaseTransActivity {

    private KickOutInfo mInfo;
    private TextView tv_tip;
    private TextView tv_yes;
    private TextView tv_recharge;

    /**
     * The caller's intent is reused, so its extras such as KICKOUTINFO travel along and only the
     * target class is changed. A null intent gives a bare one, and afterOnCreate then finishes
     * because no info is found.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, KickOutTipActivity.class);
        } else {
            intent.setClass(context, KickOutTipActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mInfo = (KickOutInfo) intent.getSerializableExtra("KICKOUTINFO");
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kickout_tip);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_yes = (TextView) findViewById(R.id.tv_yes);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // A missing or wrongly typed extra leaves mInfo null. The screen then closes before any
        // view is filled.
        if (mInfo == null) {
            finish();
            return;
        }
        tv_tip.setText(mInfo.getMsg());
        // Any tag other than 2 hides the recharge button, so only the OK-style button remains.
        tv_recharge.setVisibility(mInfo.getTag() == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_yes.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The balance screen is launched before finish, and it is reached by router key rather
        // than by class.
        if (v.getId() == R.id.tv_recharge) {
            ActivityRouter.getActivity("BALANCEACTIVITY").launch(this, new Intent());
        }
        // Every click closes the screen, both buttons included, after the base handler has run.
        finish();
    }
}
