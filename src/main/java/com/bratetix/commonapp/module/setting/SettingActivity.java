/*
 * Account settings screen. It shows the bound mobile number, the WXOAuth-linked nickname, three
 * switches (push, account protection and private) and the total cache size, and it routes row taps
 * to other screens by ActivityRouter keys. Flipping a switch sends a request through one lazily
 * created SwitchSettingHelper. The matching PushToggleData, ProtectToggleData or PrivateToggleData
 * event then sets that switch without firing its listener and saves the flag to UserCache. On
 * every resume, showInfo refills the views from UserCache, and a single CacheSizeHelper reports
 * the total size through AllCacheSizeData. Both the event bus registration and the cache helper
 * are released in onDestroy.
 */
package com.bratetix.commonapp.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.setting.cachehelper.AllCacheSizeData;
import com.bratetix.commonapp.module.setting.cachehelper.CacheSizeHelper;
import com.bratetix.commonapp.module.setting.switchhelper.PrivateToggleData;
import com.bratetix.commonapp.module.setting.switchhelper.ProtectToggleData;
import com.bratetix.commonapp.module.setting.switchhelper.PushToggleData;
import com.bratetix.commonapp.module.setting.switchhelper.SwitchSettingHelper;
import com.bratetix.commonapp.module.user.UserOutData;
import com.bratetix.commonapp.pojo.user.WXOAuth;
import com.kyleduo.switchbutton.SwitchButton;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseTitleActivity {


    private ImageView iv_back;
    private TextView tv_loginout;
    private LinearLayout clearcacheLL;
    private LinearLayout bindLL;
    private LinearLayout setpwdLL;
    private LinearLayout wxLL;
    private TextView tv_mobile;
    private TextView tv_wx;
    private LinearLayout blackLL;
    private SwitchButton sb_push;
    private TextView tv_cache;
    private LinearLayout helpLL;
    private LinearLayout aboutLL;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void afterOnCreate(Bundle bundle) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity registers before the base onCreate so that toggle and cache events are
        // delivered until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_loginout = (TextView) findViewById(R.id.tv_loginout);
        clearcacheLL = (LinearLayout) findViewById(R.id.clearcacheLL);
        bindLL = (LinearLayout) findViewById(R.id.bindLL);
        setpwdLL = (LinearLayout) findViewById(R.id.setpwdLL);
        wxLL = (LinearLayout) findViewById(R.id.wxLL);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_wx = (TextView) findViewById(R.id.tv_wx);
        blackLL = (LinearLayout) findViewById(R.id.blackLL);
        sb_push = (SwitchButton) findViewById(R.id.sb_push);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        helpLL = (LinearLayout) findViewById(R.id.helpLL);
        aboutLL = (LinearLayout) findViewById(R.id.aboutLL);
        sb_account_protect = (SwitchButton) findViewById(R.id.sb_account_protect);
        sb_private = (SwitchButton) findViewById(R.id.sb_private);
    }


    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_loginout.setOnClickListener(this);
        clearcacheLL.setOnClickListener(this);
        bindLL.setOnClickListener(this);
        wxLL.setOnClickListener(this);
        helpLL.setOnClickListener(this);
        aboutLL.setOnClickListener(this);
        blackLL.setOnClickListener(this);
        setpwdLL.setOnClickListener(this);
        // These listeners fire only on changes made by the user; every change made in code goes
        // through setCheckedNoEvent, so restoring or confirming a state never sends a new request.
        sb_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                togglePushOn(isChecked);
            }
        });
        sb_private.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                togglePrivateOn(isChecked);
            }
        });
        sb_account_protect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleProtectOn(isChecked);
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_loginout:
                // Logging out is handed to UserOutData; this screen does not finish itself here.
                UserOutData outData = new UserOutData();
                outData.loginOut();
                break;
            case R.id.clearcacheLL:
                // Every row launches a screen looked up by its router key, with no extras.
                ActivityRouter.getActivity("CLEARCACHEACTIVITY").launch(this, null);
                break;
            case R.id.bindLL:
                ActivityRouter.getActivity("BINDMOBILEACTIVITY").launch(this, null);
                break;

            case R.id.setpwdLL:
                ActivityRouter.getActivity("SETPWDACTIVITY").launch(this, null);
                break;

            case R.id.wxLL:
                ActivityRouter.getActivity("BINDWXACTIVITY").launch(this, null);
                break;
            case R.id.helpLL:
                ActivityRouter.getActivity("HELPACTIVITY").launch(this, null);
                break;
            case R.id.aboutLL:
                ActivityRouter.getActivity("ABOUTACTIVITY").launch(this, null);
                break;
            case R.id.blackLL:
                ActivityRouter.getActivity("BLACKLISTACTIVITY").launch(this, null);
                break;
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        showInfo();
        sizeCache();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (cacheSizeHelper != null) {
            cacheSizeHelper.shutdown();
        }
        super.onDestroy();
    }

    private void showInfo() {
        UserCache userCache = UserCache.getInstance().getCache();
        String bindmobile = userCache.bindmobile;
        // A null or empty number leaves the mobile label blank.
        if (StringUtil.isEmpty(bindmobile)) {
            tv_mobile.setText("");
        } else {
            tv_mobile.setText(bindmobile);
        }

        WXOAuth wxOAuth = userCache.wxOAuth;
        // With no WXOAuth the row stays enabled so an account can be bound; once bound, canChange
        // decides whether the row can be tapped.
        if (wxOAuth == null) {
            tv_wx.setText("");
            wxLL.setEnabled(true);
        } else {
            tv_wx.setText(wxOAuth.nick);
            wxLL.setEnabled(wxOAuth.canChange);
        }
        // setCheckedNoEvent is used so that showing the cached state does not trigger togglePushOn
        // and the others.
        sb_push.setCheckedNoEvent(userCache.ispushon);

        sb_account_protect.setCheckedNoEvent(userCache.isprotecton);

        sb_private.setCheckedNoEvent(userCache.isprivateon);
    }

    private SwitchSettingHelper switchStatusHelper;
    private SwitchButton sb_account_protect;
    private SwitchButton sb_private;

    private void togglePushOn(boolean on) {
        if (switchStatusHelper == null) {
            switchStatusHelper = new SwitchSettingHelper(getApplication());
        }
        switchStatusHelper.setPushEnabled(this, on);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushToggle(PushToggleData data) {
        // Both the switch and the cache take data.isOn from the event, whatever position the user
        // flipped the switch to.
        sb_push.setCheckedNoEvent(data.isOn);
        UserCache userCache = UserCache.getInstance().getCache();
        // The current cache is read, one flag is changed and the whole object is saved back, so
        // the other cached fields are kept.
        userCache.ispushon = data.isOn;
        UserCache.getInstance().saveCache(userCache);
    }

    private void toggleProtectOn(boolean on) {
        // Account protection needs a bound mobile number
        if (on) {
            UserCache userCache = UserCache.getInstance().getCache();
            String bindmobile = userCache.bindmobile;
            if (StringUtil.isEmpty(bindmobile)) {
                showToastShort(getResources().getString(R.string.setting_protect_nomobile));
                return;
            }
        }
        if (switchStatusHelper == null) {
            switchStatusHelper = new SwitchSettingHelper(getApplication());
        }
        switchStatusHelper.setProtectEnabled(this, on);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProtectToggle(ProtectToggleData data) {
        // This follows the same pattern as onPushToggle: the event value drives the switch without
        // an event and is then stored in isprotecton.
        sb_account_protect.setCheckedNoEvent(data.isOn);
        UserCache userCache = UserCache.getInstance().getCache();
        userCache.isprotecton = data.isOn;
        UserCache.getInstance().saveCache(userCache);
    }

    private void togglePrivateOn(boolean on) {
        if (switchStatusHelper == null) {
            switchStatusHelper = new SwitchSettingHelper(getApplication());
        }
        switchStatusHelper.setPrivateEnabled(this, on);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivateToggle(PrivateToggleData data) {
        // The event value sets the private switch silently and is then stored in isprivateon.
        sb_private.setCheckedNoEvent(data.isOn);
        UserCache userCache = UserCache.getInstance().getCache();
        userCache.isprivateon = data.isOn;
        UserCache.getInstance().saveCache(userCache);
    }


    private void sizeCache() {
        // The label shows the in-progress text until onCacheSize receives AllCacheSizeData, and
        // this repeats on every resume.
        tv_cache.setText(getResources().getString(R.string.setting_cache_size_ing));
        if (cacheSizeHelper == null) {
            cacheSizeHelper = new CacheSizeHelper(getApplication());
        }
        cacheSizeHelper.loadAllCacheSize();
    }

    private CacheSizeHelper cacheSizeHelper;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheSize(AllCacheSizeData data) {
        tv_cache.setText(data.cacheSize);
    }
}
