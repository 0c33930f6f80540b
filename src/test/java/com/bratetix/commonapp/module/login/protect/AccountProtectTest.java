/*
 * Turns account protect on for a seed user on the shared server, signs in through the login screen
 * and expects AccountProtectActivity instead of the main screen. The SMS code is not typed by
 * hand: the test reads the code the server recorded for this number from its seed data. It submits
 * a different code first, then the real one. The @After hook switches protect off again, so other
 * tests signing in as this user go straight to the main screen.
 */
package com.bratetix.commonapp.module.login.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** A user with account protect on signs in: the protect screen asks for the code sent to the bound phone, then the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountProtectTest {
    private static final String MOBILE = "13800000002";
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @After
    public void restore() {
        server.userBy("phone", MOBILE).addProperty("protect", "0");
    }

    private static void submit(AccountProtectActivity protect, String code) {
        ((EditText) protect.findViewById(R.id.et_code)).setText(code);
        protect.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void protectedLoginAsksForCode() {
        // Set before the login tap so this sign-in sees protect on.
        server.userBy("phone", MOBILE).addProperty("protect", "1");
        AppRunner runner = new AppRunner();
        LoginActivity login = runner.toLogin();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("654321");
        login.findViewById(R.id.tv_login).performClick();
        AccountProtectActivity protect = runner.follow(AccountProtectActivity.class, 15000);

        // back does not leave the screen; a wrong code is refused
        protect.onBackPressed();
        String code = server.seed.getAsJsonObject("sms").getAsJsonObject(MOBILE).get("code").getAsString();
        // Picks a code that always differs from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        submit(protect, code.equals("000000") ? "111111" : "000000");
        runner.settle(1500);
        // The refusal text comes from the server's answer, not from a string resource.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertSame(protect, runner.current);

        submit(protect, code);
        // The right code moves on to HomeActivity; the success toast is read after arriving.
        runner.follow(HomeActivity.class, 15000);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
    }
}
