/*
 * Shows a summary of the user's items: the active lianghao entry and the active horse (zuojia)
 * entry with days left, plus the VIP and guizu levels read from UserCache. On each resume it asks
 * the two list helpers to load, and it recomputes the VIP and guizu rows at once. The list results
 * come back through the EventBus subscribers, which pick the first entry with active == 1 and fill
 * the rows. Taps open the lianghao or zuojia screens, or close this screen and post a
 * DaoJuToVipEvent. A MyZuoJiaToZuoJiaEvent with tag 0 also closes it and is passed on with tag 1.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ShopGuizuNames;
import com.bratetix.commonapp.api.VipLevelText;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.MyLiangHaoHelper;
import com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.MyLiangHaoListData;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.MyZuoJiaHelper;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.MyZuoJiaListData;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.MyZuoJiaToZuoJiaEvent;
import com.bratetix.commonapp.pojo.shop.lianghao.MyLiangHaoItem;
import com.bratetix.commonapp.pojo.zuojia.MyHorseItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;

import java.util.ArrayList;

import lib.util.CollectionUtil;
import lib.util.StringUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDaoJuActivity extends BaseTitleActivity {

    private LinearLayout lianghaoLL;
    private LinearLayout zuojiaLL;
    private LinearLayout guizuLL;
    private LinearLayout vipLL;
    private View guizuline;
    private View vipline;

    private TextView tv_lianghao;
    private TextView tv_zuojia;
    private TextView tv_guizu;
    private TextView tv_vip;

    private TextView tv_day_lianghao;
    private TextView tv_day_zuojia;
    private TextView tv_day_guizu;
    private TextView tv_day_vip;

    /**
     * Latest non-empty horse list received; it starts empty in afterOnCreate and is replaced
     * whole, not merged, when a non-empty list arrives.
     */
    private ArrayList<MyHorseItem> mHourses;
    private ArrayList<MyLiangHaoItem> mLives;
    private MyLiangHaoHelper myLiangHaoListHelper;
    private MyZuoJiaHelper myZuoJiaListHelper;
    private ImageView iv_back;

    private String mTitle;
    private TextView tv_title;
    private TextView tv_unit_lianghao;
    /**
     * Text shown in place of a day count for entries that are treated as permanent; the day unit
     * next to it is hidden in that case.
     */
    private String yongjiu;

    /**
     * A null intent gets a fresh one, and a given intent is pointed at this class, so its extras
     * travel along, such as the TITLE string read in onGetIntent.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, MyDaoJuActivity.class);
        } else {
            intent.setClass(context, MyDaoJuActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mydaoju);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so the subscribers below
        // stay live for the whole lifetime of the activity, including any posts made while the
        // base class sets up.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // May be null; onInitViews then keeps the title from the layout.
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The lists start empty so getValidLianghao and getValidHorse can loop over them before
        // any data arrives.
        yongjiu = getResources().getString(R.string.MLiangHao_txt_4);
        mLives = new ArrayList<>();
        mHourses = new ArrayList<>();
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // This runs on every resume, so returning from the lianghao or zuojia screens refreshes
        // all four rows. The two list rows are filled later by the onListDataChange subscribers,
        // while VIP and guizu are read at once from UserCache.
        queryMyLiangHao();
        queryMyHorse();
        chekVip();
        chekGuiZu();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);

        tv_lianghao = (TextView) findViewById(R.id.tv_lianghao);
        tv_zuojia = (TextView) findViewById(R.id.tv_zuojia);
        tv_guizu = (TextView) findViewById(R.id.tv_guizu);
        tv_vip = (TextView) findViewById(R.id.tv_vip);

        tv_unit_lianghao = (TextView) findViewById(R.id.tv_unit_lianghao);
        tv_day_lianghao = (TextView) findViewById(R.id.tv_day_lianghao);
        tv_day_zuojia = (TextView) findViewById(R.id.tv_day_zuojia);
        tv_day_guizu = (TextView) findViewById(R.id.tv_day_guizu);
        tv_day_vip = (TextView) findViewById(R.id.tv_day_vip);

        lianghaoLL = (LinearLayout) findViewById(R.id.lianghaoLL);
        zuojiaLL = (LinearLayout) findViewById(R.id.zuojiaLL);
        guizuLL = (LinearLayout) findViewById(R.id.guizuLL);
        vipLL = (LinearLayout) findViewById(R.id.vipLL);

        guizuline = findViewById(R.id.guizuline);
        vipline = findViewById(R.id.vipline);

        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (!StringUtil.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
        }
        // The guizu row is shown and the VIP row hidden, so the vipLL click case only matters if
        // that row is made visible.
        guizuline.setVisibility(View.VISIBLE);
        guizuLL.setVisibility(View.VISIBLE);

        vipline.setVisibility(View.GONE);
        vipLL.setVisibility(View.GONE);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        lianghaoLL.setOnClickListener(this);
        zuojiaLL.setOnClickListener(this);
        guizuLL.setOnClickListener(this);
        vipLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The VIP and guizu rows both close this screen first and then post the same
            // DAOJU_TO_PERSONAL tag; the subscriber that receives it decides what follows.
            case R.id.vipLL:
                finish();
                EventBus.getDefault().post(new DaoJuToVipEvent(DaoJuToVipEvent.DAOJU_TO_PERSONAL));
                break;
            case R.id.guizuLL:
                finish();
                EventBus.getDefault().post(new DaoJuToVipEvent(DaoJuToVipEvent.DAOJU_TO_PERSONAL));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.lianghaoLL:
                // The screens are looked up by string key through ActivityRouter, with no intent
                // passed.
                ActivityRouter.getActivity("MYLIANGHAOACTIVITY").launch(this, null);
                break;
            case R.id.zuojiaLL:
                ActivityRouter.getActivity("MYZUOJIAACTIVITY").launch(this, null);
                break;
        }
    }


    /**
     * Returns the first non-null entry with active == 1, or null when none is active or the list
     * is empty. If several entries are flagged, only the first is shown.
     */
    private MyLiangHaoItem getValidLianghao() {
        for (MyLiangHaoItem item : mLives) {
            if (item != null && item.active == 1) {
                return item;
            }
        }
        return null;
    }


    private void queryMyLiangHao() {
        if (myLiangHaoListHelper == null) {
            myLiangHaoListHelper = new MyLiangHaoHelper(getApplication());
        }
        myLiangHaoListHelper.loadList();
    }

    /**
     * 监听我的有效靓号返回的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(MyLiangHaoListData data) {
        // An empty result keeps the previous mLives, so the row goes on showing the last known
        // entry instead of clearing.
        if (!CollectionUtil.isEmpty(data.list)) {
            mLives = data.list;
        }
        MyLiangHaoItem validLianghao = getValidLianghao();
        if (validLianghao != null) {
            tv_lianghao.setText(validLianghao.haoma);

            // Entries whose haoma_info is not a lianghao count as permanent, just like an entry
            // with an empty expiration.
            if (validLianghao.haoma_info.isLiangHao()) {
                String expiration = validLianghao.expiration;
                if (TextUtils.isEmpty(expiration)) {
                    tv_day_lianghao.setText(yongjiu);
                    //因为 永久 是汉字 无需展示单位
                    tv_unit_lianghao.setVisibility(View.GONE);
                } else {
                    long etm = TimeUtil.parse(expiration, "yyyy-MM-dd HH:mm:ss");
                    long nowtm = TimeUtil.now();
                    long coutTM = etm - nowtm;
                    // Milliseconds become whole days by integer division, which cuts toward zero.
                    // For example, 216,000,000 ms (2.5 days) gives 9,000,000, then 2,500, then 2.
                    // A past expiration gives zero or less, and the check below clamps that to 0.
                    long leftDate = coutTM / 24 / 3600 / 1000;//剩余多少天
                    if (leftDate < 0) {
                        leftDate = 0;
                    }
                    tv_day_lianghao.setText(String.valueOf(leftDate));
                    //因为数字后面有天,所以要有单位
                    tv_unit_lianghao.setVisibility(View.VISIBLE);
                }
            } else {
                tv_day_lianghao.setText(yongjiu);
                //因为 永久 是汉字 无需展示单位
                tv_unit_lianghao.setVisibility(View.GONE);
            }


        } else {
            // With no active entry the row shows a placeholder name and 0 days, and keeps the unit
            // visible.
            tv_lianghao.setText("--");
            tv_day_lianghao.setText("0");
            //因为数字后面有天,所以要有单位
            tv_unit_lianghao.setVisibility(View.VISIBLE);
        }
    }


    private void queryMyHorse() {
        if (myZuoJiaListHelper == null) {
            myZuoJiaListHelper = new MyZuoJiaHelper(getApplication());
        }
        myZuoJiaListHelper.loadList();
    }

    /**
     * 监听我的有效坐骑返回的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(MyZuoJiaListData data) {
        if (!CollectionUtil.isEmpty(data.list)) {
            mHourses = data.list;
        }
        // Uses the first active horse, the same way as getValidLianghao.
        MyHorseItem validHorse = getValidHorse();
        if (validHorse != null) {
            tv_zuojia.setText(validHorse.horse.name);
            //限时 需要填充日期
            String expiration = validHorse.expiration;//结束时间
            // An empty end time is replaced by time 0 formatted in the same pattern, so parse gets
            // a well-formed string. Unlike the lianghao row, no permanent text is used here; the
            // day count comes from that substituted time.
            if (TextUtils.isEmpty(expiration)) {//为空时按时间0填充
                expiration = TimeUtil.format(0L, "yyyy-MM-dd HH:mm:ss");
            }

            long etm = TimeUtil.parse(expiration, "yyyy-MM-dd HH:mm:ss");
            long nowtm = TimeUtil.now();
            long coutTM = etm - nowtm;
            long leftDate = coutTM / 24 / 3600 / 1000;//拿到day
            if (leftDate < 0) {
                leftDate = 0;
            }
            tv_day_zuojia.setText(String.valueOf(leftDate));
        } else {
            tv_zuojia.setText("--");
            tv_day_zuojia.setText("0");
        }
    }

    /**
     * Returns the first non-null horse with active == 1, or null if there is none.
     */
    private MyHorseItem getValidHorse() {
        for (MyHorseItem item : mHourses) {
            if (item != null && item.active == 1) {
                return item;
            }
        }

        return null;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreate; without it EventBus would keep the finished
        // activity as a subscriber.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void chekVip() {

        UserCache cache = UserCache.getInstance().getCache();
        // Absolute end time in ms; 0 or less means no VIP, and the row shows the level 0 name with
        // 0 days.
        long vipTiem = cache.getVipTimeUtilMS();//服务器给的vip结束时间 毫秒值
        if (vipTiem > 0) {
            long nowtm = TimeUtil.now();
            // From here on this holds the remaining ms; if the end time has already passed, the
            // row falls back to level 0.
            vipTiem -= nowtm;//还剩多少ms
            if (vipTiem > 0) {
                try {
                    // Any exception while converting viplevel or looking up its name falls back to
                    // the level 0 name.
                    tv_vip.setText(VipLevelText.getVipLevelName(getResources(), Integer.valueOf(cache.viplevel)));
                } catch (Exception e) {
                    tv_vip.setText(VipLevelText.getVipLevelName(getResources(), 0));
                }
                // Integer division drops partial days before the cast to int. For example,
                // 90,000,000 ms (25 h) gives 3,750,000, then 1,041, then 1 day.
                int leftDate = (int) (vipTiem / 24 / 3600 / 1000);//拿到day
                tv_day_vip.setText(String.valueOf(leftDate));
            } else {
                tv_vip.setText(VipLevelText.getVipLevelName(getResources(), 0));
                tv_day_vip.setText("0");
            }

        } else {
            tv_vip.setText(VipLevelText.getVipLevelName(getResources(), 0));
            tv_day_vip.setText("0");
        }
    }

    private void chekGuiZu() {
        UserCache cache = UserCache.getInstance().getCache();
        // For levels above 0, the cache's guizu time string is shown as given in the day field.
        // Otherwise the day field shows 0, while the name is still looked up for the level value.
        int guiZhuLevel = cache.getGuiZhuLevel();//贵族等级
        if (guiZhuLevel > 0) {
            tv_guizu.setText(ShopGuizuNames.getGuizuName(getResources(), guiZhuLevel));
            tv_day_guizu.setText(cache.getGuiZhuTime());
        } else {
            tv_guizu.setText(ShopGuizuNames.getGuizuName(getResources(), guiZhuLevel));
            tv_day_guizu.setText("0");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyZuoJiaToZuoJia(MyZuoJiaToZuoJiaEvent event) {
        // Only tag 0 is handled, and the event passed on uses tag 1, so this handler does not
        // react to its own post.
        if (event.tag == 0) {
            finish();
            EventBus.getDefault().post(new MyZuoJiaToZuoJiaEvent(1));
        }
    }

}
