/*
 * Shows one banner page with a single point balance and buttons to exchange it, withdraw it or
 * open its record screen. It sizes its card from the screen height and paints bitmap2 of the
 * shared BitmapData, either when its views are set up or when the activity posts the bitmaps. It
 * asks ShouyiRequester for point details as soon as it is created. Any PointDetailResponse posted
 * on EventBus while it is registered is stored, and its xingtan_chongzhi field is shown.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lint is silenced for the BitmapData constructor. When Android recreates the fragment it uses the
 * no-argument constructor, so mBitmapData starts null until the next event.
 */
@SuppressLint("ValidFragment")
public class TuiGuangPointFragment extends BaseFragment {

    private TextView tv_point;
    private TextView tv_rmb;
    private TextView tv_dhhb;
    private TextView tv_lqhb;
    private LinearLayout parentLL;
    private ImageView iv_pointrecord;
    /**
     * Created on first use by refreshInfo, exchange or withdraw, then reused.
     */
    private ShouyiRequester shouYiInfoHelper;
    private PointDetailResponse gamePointDetail;
    private ImageView iv_bg;

    private BitmapData mBitmapData;

    public TuiGuangPointFragment() {
    }

    public TuiGuangPointFragment(BitmapData bitmapData) {
        this.mBitmapData = bitmapData;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_tuiguangpoint);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy and receives both BitmapData and PointDetailResponse
        // events.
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


        // Paints the background now if bitmap2 was already decoded. A null reference does nothing,
        // and a later posted event fills the background.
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
                ActivityRouter.getActivity("TUIGUANGRECORDACTIVITY").launch(getActivity(), null);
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
            // Only bitmap2 is used, so the first post, made before bitmap2 is decoded, leaves the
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
        // Every response posted while registered replaces the stored one, including responses
        // requested by other pages.
        this.gamePointDetail = response;

        showPoint();
    }

    /**
     * Both labels show the same value, and an empty field shows 0. Any exception, for example from
     * a null response, is caught and leaves the labels unchanged.
     */
    private void showPoint() {
        try {
            String xingtan_chongzhi = gamePointDetail.xingtan_chongzhi;
            if (TextUtils.isEmpty(xingtan_chongzhi)) {
                xingtan_chongzhi = "0";
            }
            tv_point.setText(xingtan_chongzhi);
            tv_rmb.setText(xingtan_chongzhi);

        } catch (Exception e) {

        }
    }

    private void exchange() {

        if (shouYiInfoHelper == null) {
            shouYiInfoHelper = new ShouyiRequester(getActivity().getApplication());
        }

        // Uses the recharge variants of exchange and withdraw on the requester.
        shouYiInfoHelper.exchangeFromRecharge((BaseActivity) getActivity());
    }

    private void withdraw() {

        if (shouYiInfoHelper == null) {
            shouYiInfoHelper = new ShouyiRequester(getActivity().getApplication());
        }

        shouYiInfoHelper.withdrawFromRecharge((BaseActivity) getActivity());
    }
}
