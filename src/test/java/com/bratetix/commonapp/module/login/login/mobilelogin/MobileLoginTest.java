/*
 * Reaches the phone login screen through the login screen's mobile row and tries a wrong password,
 * then the right one, for the same seeded number. The wrong password must leave the phone screen
 * current and show the server's message; the right one must lead to home.
 */
package com.bratetix.commonapp.module.login.login.mobilelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The phone login screen opened from the login screen: a wrong password shows the server's message, the right one opens home. */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    /**
     * The phone number never changes, and only the password differs between tries.
     */
    private static void login(MobileLoginActivity mobile, String pwd) {
        ((EditText) mobile.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) mobile.findViewById(R.id.et_pwd)).setText(pwd);
        mobile.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void phoneLoginOpensHome() {
        AppRunner runner = new AppRunner();
        LoginActivity login = runner.toLogin();
        login.findViewById(R.id.mobileLL).performClick();
        MobileLoginActivity mobile = runner.follow(MobileLoginActivity.class, 5000);
        // settle lets the new screen finish starting before its fields are filled.
        runner.settle(500);

        login(mobile, "000000");
        runner.settle(1500);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertSame(mobile, runner.current);

        login(mobile, "123456");
        // follow waits up to 15 seconds for home; if home never becomes current, the test fails
        // there.
        runner.follow(HomeActivity.class, 15000);
    }
}
