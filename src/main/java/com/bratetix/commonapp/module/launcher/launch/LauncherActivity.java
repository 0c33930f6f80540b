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
 * 启动页：做一次启动前的记录，拉取配置、欢迎图和当前用户，欢迎图有结果后打开欢迎页；
 * 本版本第一次打开时带上 SHOWGUIDE，让欢迎页之后进入引导页。
 */
public class LauncherActivity extends BaseRouterActivity {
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
        EventBus.getDefault().register(this);
        LaunchCheck.launchePreOp(getApplication());
        new ConfigLoader(getApplication()).fetchConfig();
        new UserManager(getApplication()).loadCurrentUser();
        new WelcomeImgManager(getApplication()).fetchWelcomeImgs();
    }

    /**
     * 欢迎图下载完成或失败都会到这里，此时服务已启动，再让它们加载礼物、座驾和城市。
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
        intent.putExtra(CacheKeys.SHOW_GUIDE, isNewVersion());
        ActivityRouter.getActivity(ActivityRouter.WELCOME_ACTIVITY).launch(this, intent);
        finish();
    }

    /**
     * 记下的版本与当前版本不同（包括第一次安装）时返回 true，并记下当前版本。
     */
    private boolean isNewVersion() {
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        SharedPreferences preferences = getSharedPreferences(CacheKeys.VERSION, Context.MODE_PRIVATE);
        boolean isNew = !version.equals(preferences.getString(CacheKeys.VERSION, ""));
        preferences.edit().putString(CacheKeys.VERSION, version).commit();
        return isNew;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
