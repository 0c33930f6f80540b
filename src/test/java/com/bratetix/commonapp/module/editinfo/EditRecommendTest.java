/*
 * Checks the forced referrer page. The test sets user 10001's tuijianrentip and the config's
 * tuijianrenforce to "1" on the server, logs in by phone and password, and expects
 * EditRecommendActivity instead of home. Back and an empty submit must both show the tip and keep
 * the page open. The number 99999 must be refused by the server, while 10002 must be saved as
 * tuijianren and lead on to home. finally resets the three values because they live in the shared
 * seed.
 */
package com.bratetix.commonapp.module.editinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** A user whose flag asks for a referrer gets the referrer page on first launch; while it is forced it cannot be left or sent empty, an unknown number is refused, a known one is saved. */
@RunWith(RobolectricTestRunner.class)
public class EditRecommendTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void requiredReferrer() {
        JsonObject user = server.userBy("id", "10001");
        JsonObject config = server.seed.getAsJsonObject("config");
        // The config value is read first so finally can restore it; the user's flag and referrer
        // are reset to fixed values instead.
        String force = config.get("tuijianrenforce").getAsString();
        user.addProperty("tuijianrentip", "1");
        config.addProperty("tuijianrenforce", "1");
        try {
            AppRunner runner = new AppRunner();
            LoginActivity login = runner.toLogin();
            ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000001");
            ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
            login.findViewById(R.id.tv_login).performClick();
            // 15 s covers the login and the calls that follow it before this page appears.
            EditRecommendActivity page = runner.follow(EditRecommendActivity.class, 15000);

            // onBackPressed is called directly; while the page is forced it must show the tip and
            // not finish.
            page.onBackPressed();
            assertEquals(page.getString(R.string.recomment_no_tip), ShadowToast.getTextOfLatestToast());
            assertFalse(page.isFinishing());
            page.findViewById(R.id.tv_submit).performClick();
            assertEquals(page.getString(R.string.recomment_no_tip), ShadowToast.getTextOfLatestToast());

            ((EditText) page.findViewById(R.id.et_what)).setText("99999");
            page.findViewById(R.id.tv_submit).performClick();
            // Gives the server's refusal time to come back as a toast.
            runner.settle(1500);
            assertEquals("推荐人不存在", ShadowToast.getTextOfLatestToast());
            assertFalse(page.isFinishing());

            ((EditText) page.findViewById(R.id.et_what)).setText("10002");
            page.findViewById(R.id.tv_submit).performClick();
            // A known referrer ends the page and goes on to home.
            runner.follow(HomeActivity.class, 5000);
            assertEquals("10002", user.get("tuijianren").getAsString());
        } finally {
            user.addProperty("tuijianren", "");
            user.addProperty("tuijianrentip", "0");
            config.addProperty("tuijianrenforce", force);
        }
    }
}
