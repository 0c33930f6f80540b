/*
 * Shows one banner page with a withdrawable point balance, invited and charged friend counts, and
 * buttons to exchange, withdraw or open its record screen. Card sizing, painting bitmap2 from the
 * shared BitmapData and requesting point details on creation follow the same steps as
 * TuiGuangPointFragment. Any PointDetailResponse posted on EventBus while the page is registered
 * is stored. Its xingtan_tixian, invite_friends and charge_friends fields are then shown, with 0
 * for any empty one.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.shouyi.PointDetailResponse;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lint is silenced for the BitmapData constructor. A system-recreated fragment uses the
 * no-argument constructor, so mBitmapData starts null until an event arrives.
 */
@SuppressLint("ValidFragment")
public class XingTanPointFragment extends BaseFragment {

    private TextView tv_point;
    private TextView tv_rmb;
    private TextView tv_dhhb;
    private TextView tv_lqhb;
    private TextView tv_invitef;
    private TextView tv_chargef;
    private LinearLayout parentLL;
    private ImageView iv_pointrecord;
    /**
     * Created on first use by refreshInfo, exchange or withdraw, then reused.
     */
    private ShouyiRequester shouYiInfoHelper;
    private PointDetailResponse gamePointDetail;
    private ImageView iv_bg;

    private BitmapData mBitmapData;

    public XingTanPointFragment() {
    }

    public XingTanPointFragment(BitmapData bitmapData) {
        this.mBitmapData = bitmapData;
    }


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_xingtanpoint);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy. Every registered page receives the same
        // PointDetailResponse and reads its own fields from it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshInfo();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        parentLL = (LinearLayout) findViewById(R.id.parentLL);
        iv_pointrecord = (ImageView) findViewById(R.id.iv_pointrecord);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_invitef = (TextView) findViewById(R.id.tv_invitef);
        tv_chargef = (TextView) findViewById(R.id.tv_chargef);
        tv_rmb = (TextView) findViewById(R.id.tv_rmb);
        tv_dhhb = (TextView) findViewById(R.id.tv_dhhb);
        tv_lqhb = (TextView) findViewById(R.id.tv_lqhb);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        //高度缩小10%
        int height = (int) ((ScreenUtil.getScreenHeight(getActivity()) - ScreenUtil.dpToPx(45f, getActivity())) * 0.9f);

        parentLL.getLayoutParams().height = height;
        parentLL.getLayoutParams().width = (int) (parentLL.getLayoutParams().height * 0.658f);

        // The background fills the card exactly.
        iv_bg.getLayoutParams().height = parentLL.getLayoutParams().height;
        iv_bg.getLayoutParams().width = parentLL.getLayoutParams().width;

        TxtCache txtCache = TxtCache.getCache(getActivity().getApplication());
        // The exchange label inserts the cached balance name into a format string.
        String dhhb = String.format(getResources().getString(R.string.shouyi_duihuan_format), txtCache.balance_name);
        tv_dhhb.setText(dhhb);

        // Paints the background at once if bitmap2 is already decoded. With a null reference it
        // does nothing until the posted event arrives.
        onBitmapData(mBitmapData);

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        tv_lqhb.setOnClickListener(this);
        tv_dhhb.setOnClickListener(this);
        iv_pointrecord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_lqhb:
                withdraw();
                break;
            case R.id.tv_dhhb:
                exchange();
                break;
            case R.id.iv_pointrecord:
                ActivityRouter.getActivity("XINGTANRECORDACTIVITY").launch(getActivity(), null);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBitmapData(BitmapData dataEvent) {
        if (dataEvent != null) {
            this.mBitmapData = dataEvent;
            // 显示背景图
            Bitmap bitmap2 = mBitmapData.bitmap2;
            // Only bitmap2 is shown, so the first post, made before bitmap2 is decoded, leaves the
            // image empty.
            if (bitmap2 != null && !bitmap2.isRecycled()) {
                iv_bg.setImageBitmap(bitmap2);
            }
        }
    }

    private void refreshInfo() {
        if (shouYiInfoHelper == null) {
            shouYiInfoHelper = new ShouyiRequester(getActivity().getApplication());
        }

        // The cast requires the host activity to be a BaseActivity.
        shouYiInfoHelper.requestPointDetail((BaseActivity) getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWidthDrawChanged(PointDetailResponse response) {
        this.gamePointDetail = response;

        showPoint();
    }

    /**
     * Each empty field shows 0. The two friend labels are optional in the layout, while tv_point
     * and tv_rmb both receive the withdrawable value. An exception, for example from a null
     * response, is caught and ends the update where it happened, so labels set before it keep
     * their new text.
     */
    private void showPoint() {
        try {
            String xingtan_tixian = gamePointDetail.xingtan_tixian;
            String invite_friends = gamePointDetail.invite_friends;
            String charge_friends = gamePointDetail.charge_friends;

            if (StringUtil.isEmpty(xingtan_tixian)) {
                xingtan_tixian = "0";
            }
            if (StringUtil.isEmpty(invite_friends)) {
                invite_friends = "0";
            }
            if (StringUtil.isEmpty(charge_friends)) {
                charge_friends = "0";
            }
            if (tv_invitef != null) {
                tv_invitef.setText(invite_friends);
            }
            if (tv_chargef != null) {
                tv_chargef.setText(charge_friends);
            }
            tv_point.setText(xingtan_tixian);

            tv_rmb.setText(xingtan_tixian);

        } catch (Exception e) {

        }
    }

    private void exchange() {

        if (shouYiInfoHelper == null) {
            shouYiInfoHelper = new ShouyiRequester(getActivity().getApplication());
        }

        // Uses the withdraw-balance variants of exchange and withdraw on the requester, unlike the
        // recharge variants used by TuiGuangPointFragment.
        shouYiInfoHelper.exchangeFromWithdraw((BaseActivity) getActivity());
    }

    private void withdraw() {

        if (shouYiInfoHelper == null) {
            shouYiInfoHelper = new ShouyiRequester(getActivity().getApplication());
        }

        shouYiInfoHelper.withdrawFromWithdraw((BaseActivity) getActivity());
    }
}
