/*
 * Runs the app's start-up sequence. On create it registers with EventBus, fires the launch record,
 * config, current-user and welcome-image requests, then waits. The first WelcomeEvent ends the
 * wait whatever its status: the screen is measured, the gift, zuojia and city queries are posted,
 * and the welcome screen opens with a flag saying whether this version is new. The isExited flag
 * makes that hand-off happen once, even if several events arrive before finish takes effect.
 */
package com.bratetix.commonapp.module.launcher.launch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.userlaunch.LaunchCheck;
import com.bratetix.commonapp.module.city.list.CityQueryHelper;
import com.bratetix.commonapp.module.gift.GiftDataLoader;
import com.bratetix.commonapp.module.launcher.config.ConfigLoader;
import com.bratetix.commonapp.module.launcher.welcome.WelcomeEvent;
import com.bratetix.commonapp.module.launcher.welcome.WelcomeImgManager;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.module.zuojia.ZuoJiaHorseManager;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonbase.config.CacheKeys;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Launch screen: records the start, fetches the config, welcome pictures and the current user, and opens the welcome screen once the pictures have a result;
 * at this version's first start it adds SHOWGUIDE, so the guide follows the welcome screen.
 */
public class LauncherActivity extends BaseRouterActivity {
    /**
     * Set by the first WelcomeEvent; any later event returns at once, so the welcome screen is
     * opened only once.
     */
    private boolean isExited = false;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launcher);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Registered before the requests start, so a WelcomeEvent posted when they finish finds
        // this subscriber.
        EventBus.getDefault().register(this);
        LaunchCheck.launchePreOp(getApplication());
        new ConfigLoader(getApplication()).fetchConfig();
        new UserManager(getApplication()).loadCurrentUser();
        new WelcomeImgManager(getApplication()).fetchWelcomeImgs();
    }

    /**
     * Comes here whether the welcome picture loaded or failed; the services have started by now, so they are told to load gifts, rides and cities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelcome(WelcomeEvent event) {
        if (isExited) {
            return;
        }
        isExited = true;
        mesureScreenHeight();
        GiftDataLoader.postGiftQuery();
        ZuoJiaHorseManager.postQuery();
        CityQueryHelper.postCityQuery();

        Intent intent = new Intent();
        // isNewVersion stores the current version as it reads it, so it is called only here, once
        // per launch.
        intent.putExtra(CacheKeys.SHOW_GUIDE, isNewVersion());
        ActivityRouter.getActivity(ActivityRouter.WELCOME_ACTIVITY).launch(this, intent);
        finish();
    }

    /**
     * true when the version kept differs from the current one (a first install included), keeping the current one.
     */
    private boolean isNewVersion() {
        String version = "";
        try {
            // If the lookup throws, version stays empty, and compared with an empty stored value
            // that counts as not new.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        SharedPreferences preferences = getSharedPreferences(CacheKeys.VERSION, Context.MODE_PRIVATE);
        // With "1.2" stored and "1.3" installed this is true and "1.3" is stored; the next launch
        // compares "1.3" with "1.3" and gets false. With nothing stored, the default is compared
        // and a real version name gives true.
        boolean isNew = !version.equals(preferences.getString(CacheKeys.VERSION, ""));
        // commit writes at once, so a second call in the same launch would return false.
        preferences.edit().putString(CacheKeys.VERSION, version).commit();
        return isNew;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in afterOnCreate, so a destroyed launcher gets no further
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
