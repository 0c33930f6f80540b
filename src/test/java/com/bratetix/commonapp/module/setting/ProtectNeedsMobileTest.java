/*
 * Replaces the seeded user's oauths with an empty array before signing in, so the app sees no
 * bound mobile, then taps the account-protect switch in settings. The expected toast comes from
 * the app's own string resource. The server's protect field must still read 0, and the original
 * oauths array is put back in finally.
 */
package com.bratetix.commonapp.module.setting;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Account protection can't be turned on without a bound mobile: the screen refuses it and the server keeps it off. */
@RunWith(RobolectricTestRunner.class)
public class ProtectNeedsMobileTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void protectRefusedWithoutMobile() {
        JsonObject user = server.userBy("id", "10001");
        JsonArray oauths = user.getAsJsonArray("oauths");
        // The original array is swapped out rather than emptied, so the reference kept above still
        // holds the entries for the restore.
        user.add("oauths", new JsonArray());
        try {
            AppRunner runner = new AppRunner();
            runner.signIn();
            ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
            ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
            PersonalActivity personal = runner.follow(PersonalActivity.class, 10000);
            personal.findViewById(R.id.iv_setting).performClick();
            SettingActivity setting = runner.follow(SettingActivity.class, 5000);
            setting.findViewById(R.id.sb_account_protect).performClick();
            // One second lets the toast show before it is read.
            runner.settle(1000);
            assertEquals(setting.getString(R.string.setting_protect_nomobile), ShadowToast.getTextOfLatestToast());
            // protect reads 0 only if nothing turned protection on.
            assertEquals("0", user.get("protect").getAsString());
        } finally {
            user.add("oauths", oauths);
        }
    }
}
