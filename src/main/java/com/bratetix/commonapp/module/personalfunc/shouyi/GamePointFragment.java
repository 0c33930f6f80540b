/*
 * Shows a card of game point figures over a background bitmap: the total plus the taifei, choushui
 * and gailv values. onInitViews sizes the card from the screen height. The background comes from a
 * BitmapData passed to the constructor or later posted on EventBus. The figures come from a
 * PointDetailResponse event that fills gamePointDetail and calls showPoint. afterOnCreate asks
 * ShouyiRequester for the point detail, two buttons pass the hosting activity to its exchange and
 * withdraw calls, and the record icon routes to a record screen.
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
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.pojo.shouyi.PointDetailResponse;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import lib.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lint suppression allows the non-default constructor that carries the BitmapData in.
 */
@SuppressLint("ValidFragment")
public class GamePointFragment extends BaseFragment {
    private ImageView iv_bg;
    private LinearLayout parentLL;
    private ImageView iv_pointrecord;


    private TextView tv_point;
    private TextView tv_taifei;
    private TextView tv_choushui;
    private TextView tv_gailv;
    private TextView tv_dhhb;
    private TextView tv_lqhb;

    /**
     * Created lazily by whichever of refreshInfo, exchange or withdraw runs first, then reused.
     */
    private ShouyiRequester shouYiInfoHelper;//数据请求
    private PointDetailResponse gamePointDetail;


    private BitmapData mBitmapData;

    public GamePointFragment() {
    }

    public GamePointFragment(BitmapData data) {
        this.mBitmapData = data;
    }

    @Override
    protected void onSetContentView(Bundle bundle) {
        setContentView(R.layout.fragment_gamepoint);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy so both subscribers receive posts while the
        // fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

        refreshInfo();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_bg = findViewById(R.id.iv_bg);
        parentLL = findViewById(R.id.parentLL);
        iv_pointrecord = findViewById(R.id.iv_pointrecord);
        tv_point = findViewById(R.id.tv_point);
        tv_taifei = findViewById(R.id.tv_taifei);
        tv_choushui = findViewById(R.id.tv_choushui);
        tv_gailv = findViewById(R.id.tv_gailv);
        tv_dhhb = findViewById(R.id.tv_dhhb);
        tv_lqhb = findViewById(R.id.tv_lqhb);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Height is 90% of the screen height minus dpToPx(45); width keeps a 0.658 ratio. With a
        // 1920 px screen and dpToPx returning 135, height is (int)(1785 × 0.9) = 1606 and width
        // (int)(1606 × 0.658) = 1056.
        parentLL.getLayoutParams().height = (int) ((ScreenUtil.getScreenHeight(getActivity()) - ScreenUtil.dpToPx(45.0f, getActivity())) * 0.9f);
        parentLL.getLayoutParams().width = (int) (parentLL.getLayoutParams().height * 0.658f);
        // The background image takes exactly the card's size.
        iv_bg.getLayoutParams().height = parentLL.getLayoutParams().height;
        iv_bg.getLayoutParams().width = parentLL.getLayoutParams().width;
        TxtCache txtCache = TxtCache.getCache(getActivity().getApplication());
        String huobi = String.format(getResources().getString(R.string.shouyi_duihuan_format), txtCache.balance_name);
        tv_dhhb.setText(huobi);
        // Applies the constructor's BitmapData; a null one is skipped and the image waits for a
        // later event.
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
        switch (v.getId()){
            case R.id.iv_pointrecord:
                ActivityRouter.getActivity("ROOMGAMESHOUYIRECORDACTIVITY").launch(getActivity(),null);
                break;
            case R.id.tv_dhhb:
                exchange();
                break;
            case R.id.tv_lqhb:
                withdraw();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBitmapData(BitmapData data) {
        if (data != null) {
            mBitmapData = data;
            Bitmap bitmap = data.bitmap1;
            // A recycled bitmap can't be drawn, so it is skipped and the previous image stays.
            if (bitmap != null && !bitmap.isRecycled()) {
                iv_bg.setImageBitmap(bitmap);
            }
        }
    }

    private void refreshInfo() {
        if (shouYiInfoHelper == null) {
            shouYiInfoHelper = new ShouyiRequester(getActivity().getApplication());
        }
        // The cast requires the host to be a BaseActivity; the same holds in exchange and
        // withdraw.
        shouYiInfoHelper.requestPointDetail((BaseActivity) getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWidthDrawChanged(PointDetailResponse response) {
        // Keeps the latest detail so later redraws use it.
        this.gamePointDetail = response;
        showPoint();
    }

    private void showPoint() {
        try {
            String point = gamePointDetail.total;
            // A null or empty total shows as "0"; the other fields are shown as received.
            if (TextUtils.isEmpty(point)) {
                point = "0";
            }
            tv_point.setText(point);
            tv_choushui.setText(gamePointDetail.choushui);
            tv_gailv.setText(gamePointDetail.gailv);
            tv_taifei.setText(gamePointDetail.taifei);
        } catch (Exception e) {

        }
    }

    private void exchange() {
        if (shouYiInfoHelper == null) {
            shouYiInfoHelper = new ShouyiRequester(getActivity().getApplication());
        }
        shouYiInfoHelper.exchangeFromGame((BaseActivity) getActivity());
    }

    private void withdraw() {
        if (shouYiInfoHelper == null) {
            shouYiInfoHelper = new ShouyiRequester(getActivity().getApplication());
        }
        shouYiInfoHelper.withdrawFromGame((BaseActivity) getActivity());
    }
}
