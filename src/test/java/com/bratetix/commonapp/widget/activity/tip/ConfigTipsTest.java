/*
 * Sets both tip texts in the server's config before any test, then signs in through the login
 * form. It checks that the launch tip screen and the home tip dialog both appear, and that
 * pressing back leaves the launch tip open.
 */
package com.bratetix.commonapp.widget.activity.tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * The config's tips: the launch tip blocks the main screens with a screen that back does not close
 * (the trial check), and the home tip shows once in a dialog after the start.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTipsTest {

    @BeforeClass
    public static void server() {
        // The tips go into the seed in BeforeClass so they are in place before the app is started.
        ApiServer server = AppRunner.useServer();
        JsonObject config = server.seed.getAsJsonObject("config");
        config.addProperty("app_launch_tip", "服务已暂停");
        config.addProperty("home_tip", "欢迎来到直播间");
    }

    @Test
    public void launchTipBlocksAndHomeTipShows() {
        AppRunner runner = new AppRunner();
        LoginActivity login = runner.toLogin();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        TipNoCloseActivity tip = runner.follow(TipNoCloseActivity.class, 15000);
        // The latest dialog is the home tip, shown while the launch tip screen is on top.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("欢迎来到直播间", ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals("服务已暂停", ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
        // onBackPressed is called directly, and settle gives a finish time to take effect before
        // isFinishing is read.
        tip.onBackPressed();
        runner.settle(500);
        assertFalse(tip.isFinishing());
    }
}
