/*
 * Lets the user buy one listed number, either for themselves or for another user found by their
 * user number. The item and two pay-type strings arrive as intent extras, and showHorseInfo fills
 * the screen with the logged-in user as the default buyer. A text watcher and the okMode flag
 * decide whether the buyer button switches back to self or looks up the typed number. Lookup and
 * direct-buy results are handled by the @Subscribe methods on the main thread. Submitting needs a
 * filled nickname, then sends items whose buy_type is "money" to the payment chooser and others to
 * a direct buy request.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao.buy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.shop.fragment.lianghao.LiangHaoRequest;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.shop.lianghao.LianghaoItem;
import com.bratetix.commonapp.widget.activity.pay.LiangHaoPayInfo;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购买靓号
 */
public class BuyLiangHaoActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private TextView tv_haoma;
    private TextView tv_other;
    private LinearLayout otherLL;
    private LinearLayout otherokLL;
    private EditText et_usernumber;
    private TextView tv_nick;
    private TextView tv_submit;
    private int okMode = 0;//1表示已填入号码，点击查询购买人  0表示未填入，点击切换回自己

    private UserManager userHelper;
    private LiangHaoRequest zuoJiaListHelper;
    /**
     * The item being bought, read from the LIANGHAO extra; showHorseInfo closes the screen when it
     * is missing.
     */
    private LianghaoItem mHorse;
    private TextView tv_time;
    private TextView tv_price;
    private TextView tv_exp;
    private TextView tv_balancename;
    private String androidalitype;
    private String androidwxtype;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buylianghao);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers for the buy-result and user-lookup events; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // These keys match those put by LiangHaoGridAdapter's click listener. The two pay-type
        // strings are only passed on to the payment screen in buyLiangHao.
        mHorse = (LianghaoItem) intent.getSerializableExtra("LIANGHAO");
        androidalitype = intent.getStringExtra("ALIPAYTYPE");
        androidwxtype = intent.getStringExtra("WXPAYTYPE");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

        showHorseInfo();

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_haoma = (TextView) findViewById(R.id.tv_haoma);

        otherLL = (LinearLayout) findViewById(R.id.otherLL);
        otherokLL = (LinearLayout) findViewById(R.id.otherokLL);
        tv_other = (TextView) findViewById(R.id.tv_other);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_exp = (TextView) findViewById(R.id.tv_exp);
        et_usernumber = (EditText) findViewById(R.id.et_usernumber);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_balancename = (TextView) findViewById(R.id.tv_balancename);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        otherokLL.setOnClickListener(this);
        otherLL.setOnClickListener(this);
        et_usernumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the looked-up nickname, and submit refuses an empty nickname, so
                // a changed number must be queried again before buying. A non-empty number makes
                // the button query the buyer (okMode 1); an empty one makes it switch back to self
                // (okMode 0).
                tv_nick.setText("");
                if (et_usernumber.getText().toString().length() > 0) {
                    tv_other.setText(getResources().getString(R.string.shop_buyzuojia_otherok));
                    okMode = 1;
                } else {
                    tv_other.setText(getResources().getString(R.string.shop_buyzuojia_otherno));
                    okMode = 0;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.otherLL://切换为自定义购买
                otherLL.setVisibility(View.GONE);
                otherokLL.setVisibility(View.VISIBLE);
                et_usernumber.setEnabled(true);
                // Clearing the text fires the watcher, which sets okMode to 0 and relabels the
                // button.
                et_usernumber.setText("");
                tv_nick.setText("");
                break;
            case R.id.otherokLL://自定义或查询购买人
                if (okMode == 0) {
                    //切换为自己name购买
                    otherLL.setVisibility(View.VISIBLE);
                    otherokLL.setVisibility(View.GONE);
                    // The number is set before the nickname because setting the text fires the
                    // watcher, which clears tv_nick and, for a non-empty number, sets okMode to 1.
                    // The reverse order would leave the nickname blank and block submit.
                    et_usernumber.setEnabled(false);
                    UserCache userCache = UserCache.getInstance().getCache();
                    et_usernumber.setText(userCache.usernumber);
                    tv_nick.setText(userCache.nickname);
                } else if (okMode == 1) {
                    //查询购买人
                    queryUserInfo();
                }
                break;
            case R.id.tv_submit://提交
                submit();
                break;
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        tv_balancename.setText(mHorse.getPriceUnit());
        TxtCache hhtxtCache = TxtCache.getCache(getApplication());
        et_usernumber.setHint(String.format(getResources().getString(R.string.shop_buyzuojia_numberhint), hhtxtCache.usernumber_name));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showHorseInfo() {
        if (mHorse == null) {
            finish();
            return;
        }
        tv_haoma.setText(mHorse.haoma);
        UserCache userCache = UserCache.getInstance().getCache();
        et_usernumber.setText(userCache.usernumber);
        tv_nick.setText(userCache.nickname);

        // Builds the validity text from aging and aging_unit, compared with the localized day,
        // month and year strings. E.g. aging "3" with the month unit yields "3" + ge + month, and
        // an empty aging falls back to 1 of that unit. A unit matching none of the three leaves
        // the text empty.
        String time = mHorse.aging;
        String unit = mHorse.aging_unit;
        String str = "";

        String day = getResources().getString(R.string.shop_unit_tian);
        String month = getResources().getString(R.string.shop_unit_yue);
        String year = getResources().getString(R.string.shop_unit_nian);
        String ge = getResources().getString(R.string.shop_unit_ge);

        if (unit.equals(day)) {
            if (StringUtil.isEmpty(time)) {
                str = "1" + day;
            } else {
                str = time + unit;
            }
        } else if (unit.equals(month)) {
            if (StringUtil.isEmpty(time)) {
                str = "1" + ge + month;
            } else {
                str = time + ge + unit;
            }
        } else if (unit.equals(year)) {
            if (StringUtil.isEmpty(time)) {
                str = "1" + year;
            } else {
                str = time + unit;
            }
        }
        tv_time.setText(str);
        tv_price.setText(mHorse.price);
    }


    private void submit() {
        // A buyer nickname is required; it is filled only for the user's own account or after a
        // successful lookup, so without one the tap does nothing.
        String nick = tv_nick.getText().toString();
        if (StringUtil.isEmpty(nick)) {
            return;
        }
        String usernumber = et_usernumber.getText().toString();

        // An empty number shows a toast and nothing is submitted.
        if (StringUtil.isEmpty(usernumber)) {
            TxtCache hhtxtCache = TxtCache.getCache(getApplication());
            showToastShort(String.format(getResources().getString(R.string.shop_buy_nonumber_tip), hhtxtCache.usernumber_name));
            return;
        }

        // Items sold for money go through the payment chooser. All others are bought directly by
        // item id, and the screen closes in onZuoJiaBuyResult.
        if ("money".equals(mHorse.buy_type)) {
            buyLiangHao(usernumber, mHorse.haoma);
            return;
        }
        if (zuoJiaListHelper == null) {
            zuoJiaListHelper = new LiangHaoRequest(getApplication());
        }
        zuoJiaListHelper.buy(this, usernumber, mHorse.id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZuoJiaBuyResult(LiangHaoBuyResult result) {
        showToastShort(getResources().getString(R.string.shop_buy_success_tip));
        finish();
    }

    private void queryUserInfo() {
        if (userHelper == null) {
            userHelper = new UserManager(getApplication());
        }
        // The lookup result arrives later in onUserInfoResult, which checks that the number still
        // matches the field.
        String usernumber = et_usernumber.getText().toString();

        if (StringUtil.isEmpty(usernumber)) {
            TxtCache hhtxtCache = TxtCache.getCache(getApplication());
            showToastShort(String.format(getResources().getString(R.string.shop_buy_nonumber_tip), hhtxtCache.usernumber_name));
        }

        userHelper.loadUserByNumber(usernumber);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData data) {
        // 处理过程中可能输入框内号码有变化，在这里需要重新判断下是否是改变后的查询结果
        if (!et_usernumber.getText().toString().equals(data.usernumber)) {
            data.user = null;
        }
        // A found user fills the nickname, which is what lets submit go ahead.
        if (data.user == null) {// 没查找到用户
            showToastShort(getResources().getString(R.string.shop_buy_nouser_tip));
        } else {
            tv_nick.setText(data.user.nickname);
        }
    }

    //---------------购买
    private void buyLiangHao(String ortherusernumber, String haoma) {
        //方式3是 购买靓号
        Intent data = new Intent();
        data.putExtra("PAYTYPE", 3);
        LiangHaoPayInfo liangHaoPayInfo = new LiangHaoPayInfo();
        liangHaoPayInfo.alipaytype = androidalitype;
        liangHaoPayInfo.wxpaytype = androidwxtype;
        // paytype carries the number, e.g. haoma "888888" gives "number_888888". chooseuserid
        // holds the typed user number, not an id, and the price comes from the item.
        liangHaoPayInfo.paytype = "number_" + haoma;
        liangHaoPayInfo.chooseuserid = ortherusernumber;
        liangHaoPayInfo.price = mHorse.price;
        data.putExtra("LIANGHAOINFO", liangHaoPayInfo);
        ActivityRouter.getActivity("PAYCHOOSEACTIVITY").launch(
                BuyLiangHaoActivity.this, data);
    }
}
