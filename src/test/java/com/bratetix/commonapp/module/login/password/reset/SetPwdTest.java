/*
 * Drives the set-password screen, reached through the home tab bar, Personal and Settings, while
 * signed in as the seed user whose password is put back after each test. Two refused submits are
 * checked by their toasts while the screen stays on top. A matching pair then returns to Settings,
 * and the server's user record holds the new password. The set-pwd route is wrapped before any
 * submit, so every request to it is counted.
 */
package com.bratetix.commonapp.module.login.password.reset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.setting.SettingActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ApiServer;

/** Set password from Settings: mismatched entries are refused, then the server keeps the new password. */
@RunWith(RobolectricTestRunner.class)
public class SetPwdTest {
    /**
     * Set once before the tests. Its user records outlive each test, which is why restore resets
     * the password.
     */
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @After
    public void restore() {
        // Puts back the password that signIn types, so a later sign-in as this user still succeeds
        // after the change below.
        server.userBy("phone", "13800000001").addProperty("password", "123456");
    }

    /**
     * Types both password fields and presses submit. The outcome only shows after the runner lets
     * the app run.
     */
    private static void fill(SetPwdActivity set, String pwd, String confirm) {
        ((EditText) set.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) set.findViewById(R.id.et_pwd_confirm)).setText(confirm);
        set.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void setPasswordFromSettings() {
        AppRunner runner = new AppRunner();
        runner.signIn();
        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        PersonalActivity personal = runner.follow(PersonalActivity.class, 10000);
        personal.findViewById(R.id.iv_setting).performClick();
        SettingActivity setting = runner.follow(SettingActivity.class, 5000);
        setting.findViewById(R.id.setpwdLL).performClick();
        SetPwdActivity set = runner.follow(SetPwdActivity.class, 5000);
        // Wrapped before any submit, so the list gets one entry per set-pwd call from here on. The
        // two refused submits below must add none for the final check to see exactly one.
        List<Boolean> sets = AppRunner.bodyCalls(server, "v2/users/set-pwd");

        fill(set, "", "");
        runner.settle(300);
        assertEquals(set.getString(R.string.SetPwd_tip_pwd), ShadowToast.getTextOfLatestToast());
        // Non-empty entries that differ get the confirmation tip instead, and no screen change
        // follows.
        fill(set, "abc999", "abc998");
        runner.settle(300);
        assertEquals(set.getString(R.string.SetPwd_tip_pwdconfirm), ShadowToast.getTextOfLatestToast());
        assertSame(set, runner.current);

        fill(set, "abc999", "abc999");
        // Success finishes the screen, so following lands back on the Settings screen below it.
        runner.follow(SettingActivity.class, 5000);
        assertEquals(set.getString(R.string.SetPwd_tip_success), ShadowToast.getTextOfLatestToast());
        assertEquals("abc999", server.userBy("phone", "13800000001").get("password").getAsString());
        assertEquals("the password went in the request body", "[true]", sets.toString());
    }
}
