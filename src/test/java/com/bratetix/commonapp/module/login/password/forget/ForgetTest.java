/*
 * Resets the password of a seeded user through the forgot-password screen. First an unregistered
 * number is refused a code, then the real code is read from the server's SMS record. A password
 * mismatch is caught on the device, and a wrong code is refused by the server. Then the real reset
 * returns to the login screen, where the old password fails and the new one reaches home. The
 * server must have received exactly two reset and two login requests.
 */
package com.bratetix.commonapp.module.login.password.forget;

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

import java.util.List;

import server.ApiServer;

/** Forgot password from the login screen: an SMS code resets it, the old password no longer works, the new one does. */
@RunWith(RobolectricTestRunner.class)
public class ForgetTest {
    private static final String MOBILE = "13800000002";
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @After
    public void restore() {
        // Restores the seed password so other tests in this JVM can still sign in with it.
        server.userBy("phone", MOBILE).addProperty("password", "654321");
    }

    /**
     * Fills all four fields and submits in one step.
     */
    private static void fill(ForgetActivity forget, String mobile, String code, String pwd, String confirm) {
        ((EditText) forget.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) forget.findViewById(R.id.et_code)).setText(code);
        ((EditText) forget.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) forget.findViewById(R.id.et_pwd_confirm)).setText(confirm);
        forget.findViewById(R.id.tv_submit).performClick();
    }

    private static void login(AppRunner runner, LoginActivity login, String pwd) {
        ((EditText) login.findViewById(R.id.et_mobile)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void resetThenLoginWithNewPassword() {
        AppRunner runner = new AppRunner();
        // Records one Boolean per request to the path. The final assertions expect two of each,
        // all true.
        List<Boolean> resets = AppRunner.bodyCalls(server, "v2/users/reset-pwd");
        List<Boolean> logins = AppRunner.bodyCalls(server, "v2/users/login");
        LoginActivity login = runner.toLogin();
        login.findViewById(R.id.tv_forget).performClick();
        ForgetActivity forget = runner.follow(ForgetActivity.class, 5000);

        // an unknown number gets no code
        ((EditText) forget.findViewById(R.id.et_mobile)).setText("13911112222");
        forget.findViewById(R.id.tv_sendcode).performClick();
        runner.settle(1500);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

        ((EditText) forget.findViewById(R.id.et_mobile)).setText(MOBILE);
        forget.findViewById(R.id.tv_sendcode).performClick();
        runner.settle(2000);
        assertEquals(forget.getString(R.string.Pwd_tip_codeok), ShadowToast.getTextOfLatestToast());
        // The test server keeps the last code sent to each number, with the purpose it was sent
        // for.
        assertEquals("findpwd", server.seed.getAsJsonObject("sms").getAsJsonObject(MOBILE).get("from").getAsString());
        String code = server.seed.getAsJsonObject("sms").getAsJsonObject(MOBILE).get("code").getAsString();

        // Mismatched passwords are caught on the device, so no reset request is counted for this
        // attempt.
        fill(forget, MOBILE, code, "newpass1", "newpass2");
        runner.settle(300);
        assertEquals(forget.getString(R.string.Pwd_tip_pwdconfirm), ShadowToast.getTextOfLatestToast());
        // Picks a code that surely differs from the real one: "111111" if the real code is
        // "000000", and "000000" otherwise.
        fill(forget, MOBILE, code.equals("000000") ? "111111" : "000000", "newpass1", "newpass1");
        runner.settle(1500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code keeps the user on the forget screen.
        assertSame(forget, runner.current);

        fill(forget, MOBILE, code, "newpass1", "newpass1");
        // A successful reset returns to the login screen; the success toast is checked after the
        // switch.
        runner.follow(LoginActivity.class, 5000);
        assertEquals(forget.getString(R.string.Pwd_tip_success), ShadowToast.getTextOfLatestToast());

        // The old password must now be refused by the server.
        login(runner, login, "654321");
        runner.settle(1500);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        login(runner, login, "newpass1");
        runner.follow(HomeActivity.class, 15000);
        // the passwords and the code went in request bodies, never in a URL
        assertEquals("[true, true]", resets.toString());
        assertEquals("[true, true]", logins.toString());
    }
}
