/*
 * Signs in, opens the personal tab through the main bottom bar, then opens settings and taps log
 * out. The login screen must follow within 10 s, and its password field must be empty.
 */
package com.bratetix.commonapp.module.setting;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging out from the settings screen goes back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void logoutOpensLogin() {
        AppRunner runner = new AppRunner();
        runner.signIn();
        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        PersonalActivity personal = runner.follow(PersonalActivity.class, 10000);
        personal.findViewById(R.id.iv_setting).performClick();
        SettingActivity setting = runner.follow(SettingActivity.class, 5000);
        setting.findViewById(R.id.tv_loginout).performClick();
        LoginActivity login = runner.follow(LoginActivity.class, 10000);
        // Checks that the password field starts empty once logout returns to the login screen.
        assertEquals("", ((EditText) login.findViewById(R.id.et_pwd)).getText().toString());
    }
}
