/*
 * Takes a new account from the login screen through registration: asking for an SMS code, the
 * form's own checks, a wrong code refused by the server, and then a successful submit that signs
 * the user in. The profile step then sets nickname, gender and birthday through its dialogs. The
 * server's user record must hold these values once the home screen shows. The SMS code is read
 * from the server's seed data, where each send stores it under the phone number.
 */
package com.bratetix.commonapp.module.login.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ApiServer;

/** Register from the login screen with an SMS code; the new account is signed in, fills the profile step (REGISTEDITACTIVITY) and reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {
    /**
     * Set once before the tests. Its seed data is read to learn the sent code and to check the
     * stored user.
     */
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    /**
     * Fills all four form fields and presses submit. Callers settle or follow afterwards to see
     * the outcome.
     */
    private static void fill(RegistActivity regist, String mobile, String code, String pwd, String confirm) {
        ((EditText) regist.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) regist.findViewById(R.id.et_code)).setText(code);
        ((EditText) regist.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) regist.findViewById(R.id.et_pwd_confirm)).setText(confirm);
        regist.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void registerThenLogin() {
        AppRunner runner = new AppRunner();
        // Both routes are wrapped before the login screen opens, so no call to either escapes the
        // count.
        List<Boolean> registers = AppRunner.bodyCalls(server, "v2/users/register");
        List<Boolean> logins = AppRunner.bodyCalls(server, "v2/users/login");
        LoginActivity login = runner.toLogin();
        login.findViewById(R.id.tv_regist).performClick();
        RegistActivity regist = runner.follow(RegistActivity.class, 5000);

        // no number: the code's own tip; a number already taken is refused by the server
        regist.findViewById(R.id.tv_sendcode).performClick();
        runner.settle(300);
        assertEquals(regist.getString(R.string.Regist_tip_mobile), ShadowToast.getTextOfLatestToast());
        ((EditText) regist.findViewById(R.id.et_mobile)).setText("13800000001");
        regist.findViewById(R.id.tv_sendcode).performClick();
        // A longer wait than for the local tips, since this answer needs a server round trip.
        runner.settle(1500);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        ((EditText) regist.findViewById(R.id.et_mobile)).setText("13900000077");
        regist.findViewById(R.id.tv_sendcode).performClick();
        runner.settle(2500);
        assertEquals(regist.getString(R.string.Regist_tip_codeok), ShadowToast.getTextOfLatestToast());
        // the send button counts down from 60
        String left = ((TextView) regist.findViewById(R.id.tv_sendcode)).getText().toString();
        // Accepts any value from 50 to 60, since the countdown may already have ticked during the
        // settle.
        assertTrue(left, left.matches("5\\d|60"));
        // The server records which flow asked for the code. The test expects "reg" for the
        // registration send.
        assertEquals("reg", server.seed.getAsJsonObject("sms").getAsJsonObject("13900000077").get("from").getAsString());
        String code = server.seed.getAsJsonObject("sms").getAsJsonObject("13900000077").get("code").getAsString();

        // the code's own checks, then a wrong code refused by the server
        fill(regist, "13900000077", code, "abc123", "abc124");
        runner.settle(300);
        assertEquals(regist.getString(R.string.Regist_tip_pwdconfirm), ShadowToast.getTextOfLatestToast());
        fill(regist, "13900000077", "", "abc123", "abc123");
        runner.settle(300);
        assertEquals(regist.getString(R.string.Regist_tip_code), ShadowToast.getTextOfLatestToast());
        // Picks a code that surely differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        fill(regist, "13900000077", code.equals("000000") ? "111111" : "000000", "abc123", "abc123");
        runner.settle(1500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused registration leaves the form on top.
        assertSame(regist, runner.current);

        // registered, the new user is signed in and meets the profile step, then the main screen
        fill(regist, "13900000077", code, "abc123", "abc123");
        // A generous timeout, because register, login and the profile screen must all complete in
        // turn.
        RegistEditInfoActivity edit = runner.follow(RegistEditInfoActivity.class, 15000);
        assertNotNull(server.userBy("phone", "13900000077"));
        // the password went in request bodies, never in a URL
        assertEquals("[true, true]", registers.toString());
        assertEquals("[true]", logins.toString());
        ((EditText) edit.findViewById(R.id.et_nick)).setText("新名字");
        edit.findViewById(R.id.genderLL).performClick();
        // The gender dialog is the latest one shown. Its girl option sets the label that is
        // checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_girl).performClick();
        assertEquals(edit.getString(R.string.gender_girl), ((TextView) edit.findViewById(R.id.tv_gender)).getText().toString());
        edit.findViewById(R.id.birthLL).performClick();
        // Accepts the date picker's preselected date. The label text is kept to compare with the
        // server's stored birthday.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        String birth = ((TextView) edit.findViewById(R.id.tv_birth)).getText().toString();
        edit.findViewById(R.id.tv_submit).performClick();
        runner.follow(HomeActivity.class, 15000);
        JsonObject u = server.userBy("phone", "13900000077");
        assertEquals("新名字", u.get("nickname").getAsString());
        // The girl choice is stored on the server as "0".
        assertEquals("0", u.get("gender").getAsString());
        assertEquals(birth, u.get("birthday").getAsString());
    }
}
