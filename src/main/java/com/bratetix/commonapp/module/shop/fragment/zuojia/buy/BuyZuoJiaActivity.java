/*
 * Screen for buying a mount item, a HorseItem passed in the intent under "ZUOJIA", either for the
 * signed-in user or for another user picked by number. It shows the item's picture, name, exp,
 * price and a duration text, and starts with the cached own number and nickname filled in. A
 * purchase needs a nickname in tv_nick: the user's own nickname from UserCache, or another user's
 * from a lookup through UserManager. Lookup and purchase results come back as EventBus events
 * handled on the main thread, and a purchase result closes the screen. A LuxGiftView plays a
 * preview and follows the activity's resume, pause and destroy.
 */
package com.bratetix.commonapp.module.shop.fragment.zuojia.buy;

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
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.module.zuojia.ZuoJiaBuyResult;
import com.bratetix.commonapp.module.zuojia.ZuoJiaHorseManager;
import com.bratetix.commonapp.pojo.zuojia.HorseItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyZuoJiaActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private ImageView iv_car;
    private LinearLayout otherLL;
    private LinearLayout otherokLL;
    private TextView tv_other;
    private EditText et_usernumber;
    private TextView tv_nick;
    private TextView tv_submit;
    /**
     * Item being bought, read from the intent; its id goes to both the preview and the purchase
     * request.
     */
    private HorseItem mHorse;
    private TextView tv_name;
    private TextView tv_exp;
    /**
     * Created on the first submit and reused for later ones.
     */
    private ZuoJiaHorseManager zuoJiaListHelper;
    private TextView tv_time;
    private TextView tv_price;
    /**
     * Created on the first lookup and reused for later ones.
     */
    private UserManager userHelper;
    private int okMode = 0;// 0、自己。1、其他人
    private TextView tv_preview;// 试驾
    private LuxGiftView luxGiftView;
    private TextView tv_balancename;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buyzuojia);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering here and unregistering first thing in onDestroy limits the calls to
        // onZuoJiaBuyResult and onUserInfoResult to this activity's lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // This is null if the extra is absent, and showHorseInfo then closes the screen.
        mHorse = (HorseItem) intent.getSerializableExtra("ZUOJIA");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        showHorseInfo();
        luxGiftView.register();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_car = (ImageView) findViewById(R.id.iv_car);
        otherLL = (LinearLayout) findViewById(R.id.otherLL);
        otherokLL = (LinearLayout) findViewById(R.id.otherokLL);

        tv_other = (TextView) findViewById(R.id.tv_other);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_exp = (TextView) findViewById(R.id.tv_exp);
        et_usernumber = (EditText) findViewById(R.id.et_usernumber);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_balancename = (TextView) findViewById(R.id.tv_balancename);
        tv_preview = (TextView) findViewById(R.id.tv_preview);
        luxGiftView = (LuxGiftView) findViewById(R.id.luxGiftView);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        otherokLL.setOnClickListener(this);
        otherLL.setOnClickListener(this);
        tv_preview.setOnClickListener(this);
        // Any change to the number, whether typed or set in code, blanks the nickname and sets
        // okMode by whether the field is empty. Non-empty text means buying for someone else, so
        // that number must be looked up again before submit accepts it.
        et_usernumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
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
                // This opens the editable panel. Clearing the text fires the watcher, which sets
                // okMode to 0, so tapping otherokLL before typing anything returns to buying for
                // oneself.
                otherLL.setVisibility(View.GONE);
                otherokLL.setVisibility(View.VISIBLE);
                et_usernumber.setEnabled(true);
                et_usernumber.setText("");
                tv_nick.setText("");
                break;
            case R.id.otherokLL:
                // okMode 0 means the field is empty, so the confirm area falls back to the user's
                // own account; okMode 1 means a number was typed, and that number is looked up
                // instead.
                if (okMode == 0) {
                    otherLL.setVisibility(View.VISIBLE);
                    otherokLL.setVisibility(View.GONE);
                    et_usernumber.setEnabled(false);
                    UserCache userCache = UserCache.getInstance().getCache();
                    // setText fires the watcher, which blanks tv_nick, so the nickname must be
                    // written after the number or it would be wiped.
                    et_usernumber.setText(userCache.usernumber);
                    tv_nick.setText(userCache.nickname);
                } else if (okMode == 1) {
                    // The nickname is filled when onUserInfoResult arrives; editing the number has
                    // emptied it, so submit waits for the lookup.
                    queryUserInfo();
                }
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.tv_preview:
                preview();
                break;
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        tv_balancename.setText(mHorse.getPriceUnit());
        TxtCache txtCache = TxtCache.getCache(getApplication());
        et_usernumber.setHint(String.format(getResources().getString(R.string.shop_buyzuojia_numberhint), txtCache.usernumber_name));
    }


    @Override
    protected void onResumed() {
        super.onResumed();
        if (luxGiftView != null) {
            luxGiftView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (luxGiftView != null) {
            luxGiftView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        luxGiftView.release();
        super.onDestroy();
    }

    private void showHorseInfo() {
        // Without an item there is nothing to show or buy, so the screen closes before any field
        // is read.
        if (mHorse == null) {
            finish();
            return;
        }
        ImageLoader.loadWithPlaceholder(this, iv_car, ApiUrls.getImageUrl(mHorse.images));
        tv_name.setText(mHorse.name);
        tv_exp.setText(mHorse.need_exp);
        UserCache userCache = UserCache.getInstance().getCache();
        // As in onClick, the number is set before the nickname because the watcher clears tv_nick
        // on every text change.
        et_usernumber.setText(userCache.usernumber);
        tv_nick.setText(userCache.nickname);
        // 设置时效
        String value = "";
        String aging = mHorse.aging;
        String aging_unit = mHorse.aging_unit;
        String tian = getResources().getString(R.string.shop_unit_tian);
        String yue = getResources().getString(R.string.shop_unit_yue);
        String nian = getResources().getString(R.string.shop_unit_nian);
        String ge = getResources().getString(R.string.shop_unit_ge);
        // The duration text is built by comparing aging_unit with the unit string resources. Days
        // and years append the unit, months put shop_unit_ge between the number and the unit, and
        // an empty aging counts as 1. For example, aging "3" with the month unit gives "3" + ge +
        // month. A unit that matches none of the three leaves tv_time empty.
        if (aging_unit.equals(tian)) {
            if (StringUtil.isEmpty(aging)) {
                aging = "1" + tian;
            } else {
                aging = aging + aging_unit;
            }
            value = aging;
        } else if (aging_unit.equals(yue)) {
            if (StringUtil.isEmpty(aging)) {
                aging = "1" + ge + yue;
            } else {
                aging = aging + ge + aging_unit;
            }

            value = aging;
        } else if (aging_unit.equals(nian)) {
            if (StringUtil.isEmpty(aging)) {
                aging = "1" + nian;
            } else {
                aging = aging + aging_unit;
            }
            value = aging;
        }
        tv_time.setText(value);
        tv_price.setText(mHorse.price);

    }

    private void preview() {
        luxGiftView.play(mHorse.id);
        // The button stays disabled until the runnable passed to runAbsHandler with 3000 turns it
        // back on.
        tv_preview.setEnabled(false);
        runAbsHandler(new Runnable() {
            @Override
            public void run() {
                tv_preview.setEnabled(true);
            }
        }, 3000);
    }

    private void submit() {
        // An empty nickname ends the submit with no message. For another user it means no lookup
        // has yet succeeded for the number now in the field.
        String username = tv_nick.getText().toString();
        if (StringUtil.isEmpty(username)) {
            return;
        }
        String usernumber = et_usernumber.getText().toString();
        if (StringUtil.isEmpty(usernumber)) {
            TxtCache txtCache = TxtCache.getCache(getApplication());
            showToastShort(String.format(getResources().getString(R.string.shop_buy_nonumber_tip), txtCache.usernumber_name));
            return;
        }
        if (zuoJiaListHelper == null) {
            zuoJiaListHelper = new ZuoJiaHorseManager(getApplication());
        }
        // The outcome does not come back as a return value; it arrives later as a ZuoJiaBuyResult
        // event.
        zuoJiaListHelper.buyHorse(this, usernumber, mHorse.id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZuoJiaBuyResult(ZuoJiaBuyResult result) {
        showToastShort(getResources().getString(R.string.shop_buy_success_tip));
        finish();
    }

    //为别人购买时请求的用户信息
    private void queryUserInfo() {
        if (userHelper == null) {
            userHelper = new UserManager(getApplication());
        }
        String usernumber = et_usernumber.getText().toString();
        if (StringUtil.isEmpty(usernumber)) {
            TxtCache txtCache = TxtCache.getCache(getApplication());
            showToastShort(String.format(getResources().getString(R.string.shop_buy_nonumber_tip), txtCache.usernumber_name));
        }
        userHelper.loadUserByNumber(usernumber);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData userData) {
        // An answer for a number no longer in the field is treated as not found. For example, a
        // lookup for 123 that returns after the text became 1234 shows the no-user toast and
        // leaves tv_nick empty.
        if (!et_usernumber.getText().toString().equals(userData.usernumber)) {
            userData.user = null;
        }
        if (userData.user == null) {
            showToastShort(getResources().getString(R.string.shop_buy_nouser_tip));
        } else {
            tv_nick.setText(userData.user.nickname);
        }
    }
}
