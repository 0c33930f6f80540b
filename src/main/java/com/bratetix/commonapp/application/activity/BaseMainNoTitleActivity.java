/*
 * Base for main screens. It listens on EventBus while the activity exists. On every resume it can
 * show a tip screen that cannot be closed. After creation on a first launch it shows the home tip,
 * may open the recommend page and posts an update check. A back press moves the task to the
 * background only when it comes within two seconds of the previous press. A UserOutData event logs
 * the user out and opens the login screen.
 */
package com.bratetix.commonapp.application.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.bratetix.alipush.AliPushHelper;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.cache.userlaunch.LaunchCheck;
import com.bratetix.commonapp.module.user.UserOutData;
import com.bratetix.commonapp.module.versioncheck.ApkUpdateManager;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.widget.activity.tip.TipNoCloseActivity;
import com.bratetix.commonapp.widget.dialog.TipDialog;
import com.bratetix.commonapp.widget.dialog.web.HomeWebTipActivity;
import com.bratetix.smack.event.XmppDisConnectData;

import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMainNoTitleActivity extends BaseTransActivity {
    /**
     * Window in milliseconds for a second back press to count, so 2000 ms.
     */
    private static final long exitDuration = 2 * 1000;

    /**
     * Created on the first text tip and then reused, so later tips only replace the text on the
     * same dialog.
     */
    private TipDialog mHomeTip;// 重复使用

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * show the toast whenever now() exceeds 2000.
     */
    private long OnBackPressedms = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so events posted while the base class creates can
        // already reach onUserOut; onDestroy must unregister it or EventBus keeps delivering to a
        // destroyed activity.
        EventBus.getDefault().register(BaseMainNoTitleActivity.this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(BaseMainNoTitleActivity.this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Never calls super, so back never finishes this activity; exitApp decides between a toast
        // and moving the task back.
        exitApp();
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        Application application = this.getApplication();
        TipCache cache = TipCache.getCache(application);
        // Checked on every resume, so the tip screen comes back each time the user returns while
        // the cache still reports isNoUse.
        if (cache.isNoUse()) {
            Intent intent = new Intent();
            intent.putExtra("TIPTXT", cache.app_launch_tip);
            TipNoCloseActivity.startFrom(this, intent);
        }
    }

    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {
        super.afterOnCreated(savedInstanceState);
        // Runs once per creation of the activity, after the base class has finished its own setup.
        checkFirstLaunch();
    }

    private void checkFirstLaunch() {
        if (LaunchCheck.isFirstLunch(this.getApplication())) {
            TipCache tipCache = TipCache.getCache(getApplication());
            if (tipCache.hasHomeTip()) {
                showHomeTip(tipCache.home_tip);
            }
            UserCache cache = UserCache.getInstance().getCache();
            if (cache.shouldShowRecommendPage()) {//编辑推荐位
                ActivityRouter.getActivity("EDITRECOMMENDACTIVITY").launch(BaseMainNoTitleActivity.this, null);
            }
            ApkUpdateManager.postCheckingStatus();
        }
    }

    private void showHomeTip(String tip) {
        if (tip.startsWith("http")) {
            Intent intent = new Intent(BaseMainNoTitleActivity.this, HomeWebTipActivity.class);
            intent.putExtra("URL", tip);
            startActivity(intent);
        } else {
            if (mHomeTip == null) {
                mHomeTip = new TipDialog(BaseMainNoTitleActivity.this);
            }
            mHomeTip.setTip(tip);
            mHomeTip.show();
        }
    }

    private void exitApp() {//退出
        // Example: last toast at 10000, press at 11500 gives 1500, not above 2000, so the task
        // moves back; a press at 12500 gives 2500, so the toast shows again and 12500 is stored.
        if (TimeUtil.now() - OnBackPressedms > exitDuration) {
            OnBackPressedms = TimeUtil.now();
            showToastShort(getResources().getString(R.string.Main_tip_exit));
        } else {
            // Moves the whole task to the background instead of finishing, so activity state
            // survives.
            moveTaskToBack(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOut(UserOutData outdata) {
        if (outdata.status == UserOutData.STATUS_ERROR) {
            showToastLong(getResources().getString(R.string.default_userout_tip));
        }
        loginOut();
    }

    private void loginOut() {
        // Push binding, chat connection and stored user are cleared before App.exitApp(true), so
        // no part of the old session outlives the exit.
        AliPushHelper.unbindAccount();
        EventBus.getDefault().post(new XmppDisConnectData());
        UserCache.getInstance().saveCache(null);
        App.getInstance().exitApp(true);

        // Login is launched from this activity after the app exit call.
        ActivityRouter.getActivity("LOGINACTIVITY").launch(this, null);
    }
}
