/*
 * Shows a card with the user's live points and what they convert to, over a background bitmap, and
 * sends a withdraw request for an amount it computes. Two EventBus inputs feed one showPoint:
 * NotifyUserData supplies the point total in mUserInfo, and WithDrawInfoResponse supplies the
 * ratio, limits and withdraw counts. JF_XNB comes from PriceCache. showPoint recomputes the
 * displayed amounts and the withdraw field each time either input arrives, and the withdraw button
 * sends that field through ShouyiRequester. Layout sizing and bitmap handling follow
 * GamePointFragment, with null checks on the card and background views.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.shouyi.WithDrawInfoResponse;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class LivePointFragment extends BaseFragment {
    private ImageView iv_bg;
    private LinearLayout parentLL;
    private ImageView iv_pointrecord;


    private TextView tv_point;
    private TextView tv_rmb;
    private TextView tv_hb;

    private LinearLayout dhhbinfLL;
    private TextView tv_kdhhb;
    private TextView tv_dhhb;
    private View v_dhhb;

    private TextView tv_tx_tip;
    private TextView tv_pointname;

    private TextView tv_lqhb;

    private ShouyiRequester shouYiInfoHelper;//数据请求
    /**
     * Latest WithDrawInfoResponse; onWidthDrawChanged copies its limits and ratio into the fields
     * below.
     */
    private WithDrawInfoResponse gamePointDetail;

    private UserCache mUserInfo;
    private BitmapData mBitmapData;

    /**
     * Multiplier from PriceCache.duihuan_bili, applied to the point total for tv_hb.
     */
    private float JF_XNB;
    /**
     * Divisor applied to points for tv_rmb, the tip's limits and the withdraw amount; it stays 0
     * until the first WithDrawInfoResponse, and dividing the int limits by 0 throws inside
     * showPoint's try.
     */
    private int JF_TIXIAN;
    /**
     * Point limits; both are divided by JF_TIXIAN before display or sending.
     */
    private int XNB_TI_MAX;
    private int XNB_TI_MIN;
    /**
     * Amount sent by withdraw(); stays 0 until showPoint completes a pass.
     */
    private long withdraw = 0;
    /**
     * count plus remain from the reply; falls back to 1 when either can't be parsed as an int.
     */
    private int txMaxCount = 1;

    public LivePointFragment() {
    }

    public LivePointFragment(BitmapData data) {
        this.mBitmapData = data;
    }

    @Override
    protected void onSetContentView(Bundle bundle) {
        setContentView(R.layout.fragment_livepoint);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The cached copy gives showPoint a point total before the refreshed user data arrives.
        mUserInfo = UserCache.getInstance().getCache();
        PriceCache priceCache = PriceCache.getCache(getActivity().getApplication());
        JF_XNB = priceCache.duihuan_bili;
        // Asks for fresh user data; the reply arrives as NotifyUserData, replaces mUserInfo and
        // shows its points.
        UserManager.postUserQuery();
        refreshInfo();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_bg = findViewById(R.id.iv_bg);
        parentLL = findViewById(R.id.parentLL);
        iv_pointrecord = findViewById(R.id.iv_pointrecord);
        tv_point = findViewById(R.id.tv_point);
        tv_hb = findViewById(R.id.tv_hb);
        tv_rmb = findViewById(R.id.tv_rmb);
        tv_kdhhb = findViewById(R.id.tv_kdhhb);

        tv_dhhb = findViewById(R.id.tv_dhhb);
        tv_pointname = findViewById(R.id.tv_pointname);
        tv_lqhb = findViewById(R.id.tv_lqhb);
        tv_tx_tip = findViewById(R.id.tv_tx_tip);

        dhhbinfLL = findViewById(R.id.dhhbinfLL);
        v_dhhb = findViewById(R.id.v_dhhb);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Null checks let this run on a layout without the card or background view; the sizing
        // matches GamePointFragment.
        if (parentLL != null) {
            parentLL.getLayoutParams().height = (int) ((ScreenUtil.getScreenHeight(getActivity()) - ScreenUtil.dpToPx(45.0f, getActivity())) * 0.9f);
            parentLL.getLayoutParams().width = (int) (parentLL.getLayoutParams().height * 0.658f);
            if (iv_bg != null) {
                iv_bg.getLayoutParams().height = parentLL.getLayoutParams().height;
                iv_bg.getLayoutParams().width = parentLL.getLayoutParams().width;
            }
        }

        // These views are forced visible whatever their layout default.
        dhhbinfLL.setVisibility(View.VISIBLE);
        v_dhhb.setVisibility(View.VISIBLE);
        tv_dhhb.setVisibility(View.VISIBLE);
        tv_tx_tip.setVisibility(View.VISIBLE);

        TxtCache txtCache = TxtCache.getCache(getActivity().getApplication());
        String huobi = String.format(getResources().getString(R.string.shouyi_duihuan_format), txtCache.balance_name);
        tv_dhhb.setText(huobi);

        String keduihuan = String.format(getResources().getString(R.string.shouyi_kduihuan_format), txtCache.balance_name);
        tv_kdhhb.setText(keduihuan);

        String pointname = String.format(getResources().getString(R.string.livepoint_litle_format), txtCache.point_name);
        tv_pointname.setText(pointname);
        // Applies the constructor's BitmapData now that iv_bg exists.
        onBitmapData(mBitmapData);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_lqhb.setOnClickListener(this);
        tv_dhhb.setOnClickListener(this);
        if (iv_pointrecord != null) {
            iv_pointrecord.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_pointrecord:
                Intent intent1 = new Intent();
                intent1.putExtra("RECORDRECEIVEINDEX", 2);
                ActivityRouter.getActivity("BALANCERECORDACTIVITY").launch(getActivity(), intent1);
                break;
            case R.id.tv_dhhb:
                ActivityRouter.getActivity("EXCHANGEACTIVITY").launch(getActivity(), null);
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
            if (bitmap != null && !bitmap.isRecycled()) {
                if (iv_bg != null) {
                    iv_bg.setImageBitmap(bitmap);
                }
            }
        }
    }

    private void refreshInfo() {
        if (shouYiInfoHelper == null) {
            shouYiInfoHelper = new ShouyiRequester(getActivity().getApplication());
        }
        shouYiInfoHelper.requestWithdrawInfo((BaseActivity) getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWidthDrawChanged(WithDrawInfoResponse response) {
        this.gamePointDetail = response;
        JF_TIXIAN = gamePointDetail.JF_TIXIAN;
        XNB_TI_MAX = gamePointDetail.XNB_TI_MAX;
        XNB_TI_MIN = gamePointDetail.XNB_TI_MIN;
        try {
            // Both strings must parse as ints: count "2" and remain "3" give 5 in the tip, while
            // null or non-numeric text restores 1.
            txMaxCount = Integer.valueOf(gamePointDetail.count) + Integer.valueOf(gamePointDetail.remain);
        } catch (Exception e) {
            txMaxCount = 1;
        }
        showPoint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyUserInfo(NotifyUserData data) {
        // Replaces the cached user with the refreshed one so the point total on screen is current.
        mUserInfo = data.userCache;
        showPoint();
    }

    private void showPoint() {
        try {

            // Integer division: with XNB_TI_MIN 100, XNB_TI_MAX 5000 and JF_TIXIAN 10 the tip
            // shows 10 and 500; if this throws, no view below is updated.
            String text = String.format(getResources().getString(R.string.tixian_extra_tip), String.valueOf(txMaxCount), String.valueOf(XNB_TI_MIN / JF_TIXIAN), String.valueOf(XNB_TI_MAX / JF_TIXIAN));
            tv_tx_tip.setText(text);
            String point = mUserInfo.point;
            tv_point.setText(point);
            // A null or non-numeric point total throws here and is caught below, after tv_point
            // has already been set.
            float pointNum = Float.parseFloat(point);
            // Float division, so fractions survive until StringUtil.format applies the "0"
            // pattern.
            tv_rmb.setText(StringUtil.format(pointNum / JF_TIXIAN, "0"));
            tv_hb.setText(StringUtil.format(JF_XNB * pointNum, "0"));

            // With JF_TIXIAN 10 and limits 100 to 5000: 6000 points gives 5000 / 10 = 500, 50
            // points gives 0, and 2345.6 points gives (long) 234.56 = 234.
            if (pointNum > XNB_TI_MAX) {
                withdraw = XNB_TI_MAX / JF_TIXIAN;
            } else if (pointNum < XNB_TI_MIN) {
                withdraw = 0;
            } else {
                withdraw = (long) (pointNum / JF_TIXIAN);
            }
        } catch (Exception e) {

        }
    }

    private void withdraw() {
        if (shouYiInfoHelper == null) {
            shouYiInfoHelper = new ShouyiRequester(getActivity().getApplication());
        }
        // Sends the last computed amount as text; the cast requires a BaseActivity host.
        shouYiInfoHelper.withdraw((BaseActivity) getActivity(), String.valueOf(withdraw));
    }
}
