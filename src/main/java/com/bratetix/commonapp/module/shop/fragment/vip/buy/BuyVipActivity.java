/*
 * Lets the user buy the Vip passed in the launching intent under the "VIP" extra, either for their
 * own account or for another user number they type in. At startup the activity reads the extra,
 * fills labels from the Vip and the cached current user, and wires the clicks; a text watcher
 * keeps okMode in step with whether the number field holds text. The user lookup and the purchase
 * are both asynchronous, and their results come back as EventBus events on the main thread, so the
 * activity stays registered from onCreate until onDestroy. A purchase is sent only when tv_nick
 * holds a nickname and the number field is not empty.
 */
package com.bratetix.commonapp.module.shop.fragment.vip.buy;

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
import com.bratetix.commonapp.module.shop.fragment.vip.VipHttpHelper;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.shop.vip.Vip;

import lib.util.StringUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 购买VIP界面
 */
public class BuyVipActivity extends BaseTitleActivity {
    /**
     * Holds 1 while the number field has text and 0 when it is empty; it decides whether tapping
     * otherokLL reverts to the own account or looks up the entered number.
     */
    private int okMode = 0;
    private TextView tv_vip;
    private TextView tv_time;
    private TextView tv_other;
    private EditText et_usernumber;
    private TextView tv_nick;
    private TextView tv_price;
    private LinearLayout otherLL;
    private LinearLayout otherokLL;
    private TextView tv_submit;
    private ImageView iv_back;
    private Vip mHorse;
    private TextView tv_exp;
    private TextView tv_balancename;
    private VipHttpHelper zuoJiaListHelper;
    private UserManager userHelper;


    @Override
    protected void onSetContentView(Bundle bundle) {
        setContentView(R.layout.activity_buyvip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber in place before the base class's
        // creation steps run; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // A missing extra leaves mHorse null, and showHorseInfo then closes the activity.
        mHorse = (Vip) intent.getSerializableExtra("VIP");
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        showHorseInfo();
    }


    @Override
    protected void onFindView(Bundle bundle) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_vip = (TextView) findViewById(R.id.tv_vip);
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
    protected void onSetListener(Bundle bundle) {
        super.onSetListener(bundle);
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
                // Any edit clears the shown nickname, so a nickname found for an earlier number
                // can never be submitted with a new one; submit stays blocked until a lookup or
                // the own-account reset fills it again.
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
            case R.id.iv_back:
                finish();
                break;
            case R.id.otherLL:
                // Switches to entering another user's number: the field is enabled and emptied,
                // and through the watcher that also sets okMode to 0.
                otherLL.setVisibility(View.GONE);
                otherokLL.setVisibility(View.VISIBLE);
                et_usernumber.setEnabled(true);
                et_usernumber.setText("");
                tv_nick.setText("");
                break;
            case R.id.otherokLL:
                if (okMode == 0) {
                    otherLL.setVisibility(View.VISIBLE);
                    otherokLL.setVisibility(View.GONE);
                    et_usernumber.setEnabled(false);
                    // With an empty field, tapping reverts to the current user from UserCache and
                    // locks the field again.
                    UserCache cache = UserCache.getInstance().getCache();
                    // The number is set before the nickname because the watcher clears tv_nick on
                    // each text change.
                    et_usernumber.setText(cache.usernumber);
                    tv_nick.setText(cache.nickname);
                } else if (okMode == 1) {
                    queryUserInfo();
                }
                break;

            case R.id.tv_submit:
                submit();
                break;
        }
    }


    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        tv_balancename.setText(TxtCache.getCache(getApplication()).balance_name);

        TxtCache txtCache = TxtCache.getCache(getApplication());
        // The hint, like the tips in submit and queryUserInfo, is formatted with the label for a
        // user number taken from TxtCache.
        et_usernumber.setHint(String.format(getResources().getString(R.string.shop_buyzuojia_numberhint), txtCache.usernumber_name));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 显示VIP详细信息
     */
    private void showHorseInfo() {
        // Without a Vip there is nothing to show or buy, so the screen closes at once.
        if (mHorse == null) {
            finish();
            return;
        }
        tv_vip.setText(mHorse.name);
        UserCache userCache = UserCache.getInstance().getCache();
        et_usernumber.setText(userCache.usernumber);
        tv_nick.setText(userCache.nickname);

        String aging = mHorse.aging; // 年限
        String aging_unit = mHorse.aging_unit;  // 年限单位：天，月，年
        String shop_unit_tian = getResources().getString(R.string.shop_unit_tian);
        String shop_unit_yue = getResources().getString(R.string.shop_unit_yue);
        String shop_unit_nian = getResources().getString(R.string.shop_unit_nian);
        String shop_unit_ge = getResources().getString(R.string.shop_unit_ge);

        String time = "";

        // The unit is compared with localised resource strings. An empty aging counts as 1, and a
        // unit that matches none of the three leaves time empty.
        if (aging_unit.equals(shop_unit_tian)) {
            if (StringUtil.isEmpty(aging)) {
                time = "1" + shop_unit_tian;
            } else {
                time = aging + aging_unit;
            }
        } else if (aging_unit.equals(shop_unit_yue)) {
            if (StringUtil.isEmpty(aging)) {
                time = "1" + shop_unit_ge + shop_unit_yue;
            } else {
                // Months put the shop_unit_ge word between the count and the unit, so aging "3"
                // gives "3" + shop_unit_ge + aging_unit, while days and years join count and unit
                // directly.
                time = aging + shop_unit_ge + aging_unit;
            }
        } else if (aging_unit.equals(shop_unit_nian)) {
            if (StringUtil.isEmpty(aging)) {
                time = "1" + shop_unit_nian;
            } else {
                time = aging + aging_unit;
            }
        }

        tv_time.setText(time);
        tv_price.setText(mHorse.price);
    }

    private void submit() {
        String nickname = tv_nick.getText().toString();
        // An empty nickname means no user has been confirmed for the entered number, so the
        // purchase is skipped without a message.
        if (StringUtil.isEmpty(nickname)) {
            return;
        }

        String usernumber = et_usernumber.getText().toString();
        if (StringUtil.isEmpty(usernumber)) {
            TxtCache txtCache = TxtCache.getCache(getApplication());
            String tip = String.format(getResources().getString(R.string.shop_buy_nonumber_tip), txtCache.usernumber_name);
            showToastShort(tip);
            return;
        }
        // The helper is created on the first purchase and reused for later taps.
        if (zuoJiaListHelper == null) {
            zuoJiaListHelper = new VipHttpHelper(getApplication());
        }

        // The result arrives later as a VipBuyResult event handled by onZuoJiaBuyResult.
        zuoJiaListHelper.buyVip(this, usernumber, mHorse.id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZuoJiaBuyResult(VipBuyResult result) {
        String tip = getResources().getString(R.string.shop_buy_success_tip);
        showToastShort(tip);
        finish();
    }

    private void queryUserInfo() {
        if (userHelper == null) {
            // The manager is created on the first lookup and reused; its reply arrives as an
            // OtherUserData event handled by onUserInfoResult.
            userHelper = new UserManager(getApplication());
        }
        String usernumber = et_usernumber.getText().toString();
        if (StringUtil.isEmpty(usernumber)) {
            TxtCache txtCache = TxtCache.getCache(getApplication());
            String tip = String.format(getResources().getString(R.string.shop_buy_nonumber_tip), txtCache.usernumber_name);
            showToastShort(tip);
        }
        userHelper.loadUserByNumber(usernumber);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData result) {
        // ignore results that no longer match the entered number
        if (!et_usernumber.getText().toString().equals(result.usernumber)) {
            // Clearing user sends a stale reply down the not-found branch. If "1001" was looked up
            // and the field now reads "10012", the reply is reported as no user and tv_nick stays
            // empty.
            result.user = null;
        }
        if (result.user == null) {
            String tip = getResources().getString(R.string.shop_buy_nouser_tip);
            showToastShort(tip);
        } else {
            tv_nick.setText(result.user.nickname);
        }
    }
}
