/*
 * Runs the sign-in steps in a fixed order: push is bound to the user id, the activity stack is
 * cleared, and then the main screen is launched through the router.
 */
package com.bratetix.commonapp.module.message;

import android.app.Activity;

import com.bratetix.alipush.AliPushHelper;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;

/**
 * Entry after a sign-in (or at start with a user signed in): binds push to the user, starts the message services, opens the main screen.
 */
public class MessageStarter {

    public static void onUserLogin(Activity activity, UserCache userCache) {
        AliPushHelper.bindAccount(userCache.userid);
        App.initStack().finishAllActivities();
        // Launched last, so the stack clearing above cannot close the main screen.
        ActivityRouter.getActivity(ActivityRouter.MAIN_ACTIVITY).launch(activity, null);
    }
}
