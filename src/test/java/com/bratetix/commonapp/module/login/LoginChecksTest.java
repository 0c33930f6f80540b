/*
 * Checks both ways login fails for a known number: the screen's own empty-password check and the
 * server's wrong-password answer. Both show as toasts, and the login screen stays current.
 */
package com.bratetix.commonapp.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen's checks: an empty password is refused before any call, a wrong one by the server. */
@RunWith(RobolectricTestRunner.class)
public class LoginChecksTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    /**
     * Fills both fields, taps login and settles for 1.5 seconds, so a server answer has time to
     * turn into a toast.
     */
    private static void login(AppRunner runner, LoginActivity login, String mobile, String pwd) {
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.tv_login).performClick();
        runner.settle(1500);
    }

    @Test
    public void emptyOrWrongPasswordStaysOnLogin() {
        AppRunner runner = new AppRunner();
        LoginActivity login = runner.toLogin();
        login(runner, login, "13800000001", "");
        // The expected text comes from the app's resources instead of being written out.
        assertEquals(login.getString(R.string.Login_tip_password), ShadowToast.getTextOfLatestToast());
        login(runner, login, "13800000001", "000000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // assertSame shows that no other screen replaced login after either failure.
        assertSame(login, runner.current);
    }
}
