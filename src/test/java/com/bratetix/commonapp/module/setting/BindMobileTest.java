/*
 * Binds a new number through the bind screen opened from settings, reading the sent code from the
 * server's seed sms record. A wrong code is tried first and must leave the bind screen current.
 * The right code must close the bind screen, return to settings and update the number in three
 * places: the screen, the app's UserCache and the server's oauths list. The user's oauths are
 * deep-copied at the start and put back in finally.
 */
package com.bratetix.commonapp.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.setting.bind.BindMobileActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Bind mobile: a code is sent to the new number; a wrong code is refused, the right one binds it and settings shows it. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void bindsNumberWithCode() {
        JsonObject user = server.userBy("id", "10001");
        // A deep copy keeps the original entries even if the bind edits the array in place.
        JsonArray oauthsWas = user.getAsJsonArray("oauths").deepCopy();
        try {
            AppRunner runner = new AppRunner();
            SettingActivity setting = SettingSteps.openSetting(runner);
            setting.findViewById(R.id.bindLL).performClick();
            BindMobileActivity bind = runner.follow(BindMobileActivity.class, 5000);
            ((EditText) bind.findViewById(R.id.et_mobile)).setText("13900000011");
            bind.findViewById(R.id.tv_sendcode).performClick();
            runner.settle(1000);
            // The code the server recorded for this number is read from server.seed after the
            // send.
            String code = server.seed.getAsJsonObject("sms").getAsJsonObject("13900000011").get("code").getAsString();

            ((EditText) bind.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
            bind.findViewById(R.id.tv_submit).performClick();
            runner.settle(1000);
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
            assertTrue(runner.current == bind);

            ((EditText) bind.findViewById(R.id.et_code)).setText(code);
            bind.findViewById(R.id.tv_submit).performClick();
            runner.follow(SettingActivity.class, 5000);
            // isFinishing on the bind screen shows it closed itself once the right code went
            // through.
            assertTrue(bind.isFinishing());
            // the settings screen, resumed, shows the bound number
            TextView mobile = setting.findViewById(R.id.tv_mobile);
            // The number appears only after the resumed settings screen updates, so it is polled
            // for up to 10 s.
            runner.until(() -> "13900000011".contentEquals(mobile.getText()), 10000, "the bound number on the settings screen");
            assertEquals("13900000011", UserCache.getInstance().getCache().bindmobile);
            // On the server side, the bound number sits in the external_name of the first oauths
            // entry.
            assertEquals("13900000011", user.getAsJsonArray("oauths").get(0).getAsJsonObject().get("external_name").getAsString());
        } finally {
            user.add("oauths", oauthsWas);
        }
    }
}
