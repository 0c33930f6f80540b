/*
 * Signs in, reaches settings through the fourth bottom tab and the personal screen, and reads user
 * 10001's record from the server to learn each switch's start state. One click on each switch must
 * flip the server's "1"/"0" strings, the UserCache booleans and the privacy button. The finally
 * block writes the start values back into the record.
 */
package com.bratetix.commonapp.module.setting;

import static org.junit.Assert.assertEquals;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;

import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/** The push, privacy and protect switches of the settings screen are saved by the server and in UserCache, and shown again. */
@RunWith(RobolectricTestRunner.class)
public class SettingSwitchTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void switchesSavedByServer() {
        AppRunner runner = new AppRunner();
        runner.signIn();
        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        PersonalActivity personal = runner.follow(PersonalActivity.class, 10000);
        runner.settle(1000);
        personal.findViewById(R.id.iv_setting).performClick();
        SettingActivity setting = runner.follow(SettingActivity.class, 5000);

        // The assertions after the clicks read this same object, so they rely on it being the
        // server's live record.
        JsonObject user = server.userBy("id", "10001");
        SwitchButton push = setting.findViewById(R.id.sb_push);
        SwitchButton privacy = setting.findViewById(R.id.sb_private);
        SwitchButton protect = setting.findViewById(R.id.sb_account_protect);
        // Push sits in a nested switchs object, while privacy and protect sit at the top level;
        // only "1" counts as on.
        boolean pushWas = "1".equals(user.getAsJsonObject("switchs").get("push_on").getAsString());
        boolean privacyWas = "1".equals(user.get("privacy").getAsString());
        boolean protectWas = "1".equals(user.get("protect").getAsString());
        assertEquals(pushWas, push.isChecked());
        assertEquals(privacyWas, privacy.isChecked());

        try {
            push.performClick();
            privacy.performClick();
            protect.performClick();
            runner.settle(1500);

            assertEquals(pushWas ? "0" : "1", user.getAsJsonObject("switchs").get("push_on").getAsString());
            assertEquals(privacyWas ? "0" : "1", user.get("privacy").getAsString());
            assertEquals(protectWas ? "0" : "1", user.get("protect").getAsString());
            // The cache holds booleans, so a push flag that started at "1" must now be false.
            UserCache cache = UserCache.getInstance().getCache();
            assertEquals(!pushWas, cache.ispushon);
            assertEquals(!privacyWas, cache.isprivateon);
            assertEquals(!protectWas, cache.isprotecton);
            assertEquals(!privacyWas, privacy.isChecked());
        } finally {
            // This runs even when an assertion fails, so later tests on the same server see the
            // start flags again.
            user.getAsJsonObject("switchs").addProperty("push_on", pushWas ? "1" : "0");
            user.addProperty("privacy", privacyWas ? "1" : "0");
            user.addProperty("protect", protectWas ? "1" : "0");
        }
    }
}
