package com.bratetix.commonapp.module.message;

import android.app.Activity;

import com.bratetix.alipush.AliPushHelper;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;

/**
 * 登录成功（或启动时已有登录用户）后的入口：推送绑定到该用户，启动消息服务，打开主界面。
 */
public class MessageStarter {

    public static void onUserLogin(Activity activity, UserCache userCache) {
        AliPushHelper.bindAccount2(userCache.userid);
        App.initStack().finishAllActivities();
        ActivityRouter.getActivity(ActivityRouter.MAIN_ACTIVITY).launch(activity, null);
    }
}
