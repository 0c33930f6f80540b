/*
 * Logs in as user 10001 against the shared stub server and follows the app onto the check-in
 * screen, which the home opens by itself on a day not yet signed. The server's user record is read
 * once before the login and read again at the end, so any reward credited during the run would
 * show in that same object. The steps must run in order: the status tap first shows the tip panel
 * with its share button, and the failed share in the chooser then returns to a screen that still
 * offers "分享" and has paid nothing.
 */
package com.bratetix.commonapp.module.sign.newsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.share.ShareChooseActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** The home's first start of a day, not yet checked in, opens the check-in screen (SIGNACTIVITY) with the rewards from the server; checking in waits for a share, and a share that fails checks nothing in. */
@RunWith(RobolectricTestRunner.class)
public class SignShareGateTest {
    /**
     * The stub server that AppRunner.useServer starts; it is kept so the test can read user
     * records directly.
     */
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void noCheckInWithoutShare() {
        // This is the server's own record object, not a copy taken by the app, so balance changes
        // made by the server appear here.
        JsonObject user = server.userBy("id", "10001");
        // Kept as a string because the record stores the balance as a string; the last check
        // compares strings exactly.
        String balance = user.get("balance").getAsString();
        AppRunner runner = new AppRunner();
        // Set before toLogin so that it already applies when the home first starts after the
        // login.
        runner.keepSignTip = true;
        LoginActivity login = runner.toLogin();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // not signed today: the home's first start opens the check-in screen with the day's state
        SignActivity sign = runner.follow(SignActivity.class, 10000);
        // The check-in screen must arrive with the day's state already in its intent under "SIGN",
        // rather than start empty.
        assertNotNull(sign.getIntent().getSerializableExtra("SIGN"));
        // Gives the screen time to render the reward cells before they are read.
        runner.settle(1000);
        // The first and sixth reward cells must show the server's values, "10" and "60".
        assertEquals("10", ((TextView) sign.findViewById(R.id.tv_1)).getText().toString());
        assertEquals("60", ((TextView) sign.findViewById(R.id.tv_6)).getText().toString());

        // The status tap does not check in; it opens the tip panel that is asserted next.
        sign.findViewById(R.id.tv_status).performClick();
        TextView button = sign.findViewById(R.id.tv_btn);
        assertEquals(View.VISIBLE, sign.findViewById(R.id.tipRL).getVisibility());
        assertEquals("分享", button.getText().toString());
        button.performClick();
        // follow waits, up to its limit, for the share chooser to become the current screen.
        ShareChooseActivity share = runner.follow(ShareChooseActivity.class, 5000);
        // In this environment the share through this row fails; settle then gives the app time to
        // report it.
        share.findViewById(R.id.wxLL).performClick();
        runner.settle(1500);
        // Only the presence of a toast is checked, not its wording.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // The balance string is unchanged, so the failed share credited nothing.
        assertEquals(balance, user.get("balance").getAsString());
        // The button still asks for a share, so check-in has not been unlocked.
        assertEquals("分享", button.getText().toString());
    }
}
