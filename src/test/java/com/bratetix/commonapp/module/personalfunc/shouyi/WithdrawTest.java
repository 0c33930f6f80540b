/*
 * Walks the withdrawal checks in the order the app applies them, clearing one requirement at a
 * time by editing user 10001's server record: identity verification, then a WeChat binding, then a
 * mobile binding. The withdraw helper taps the button and closes whatever screen the app routed
 * to. After a successful withdrawal the test checks the records screen and rebuilds the income
 * screen from saved state. Finally it clears the server's tokens to check that a lost session
 * leads to the login screen.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.identy.IdentityActivity;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.personalfunc.WalletSteps;
import com.bratetix.commonapp.module.personalfunc.shouyi.tixianrecord.TixianRecordActivity;
import com.bratetix.commonapp.module.setting.bind.BindMobileActivity;
import com.bratetix.commonapp.module.setting.bind.BindWxActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ApiServer;

/**
 * My income: the points and what they are worth; withdrawing is refused and routed while the
 * identity (103), WeChat (104) or mobile (105) is missing, then goes through and shows in the
 * withdrawal records; the screen comes back with its pages when Android restores it; with the
 * session gone (598) the app signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    /**
     * Builds one binding entry in the shape held by the server's oauths array; "4" is used below
     * for the WeChat binding and "1" for the mobile number.
     */
    private static JsonObject oauth(String type, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("external_name", name);
        o.addProperty("force", "0");
        return o;
    }

    /**
     * Returns the view of the first attached LivePointFragment that has one; fragments without a
     * view are skipped.
     */
    private static View livePoint(MyShouYiActivity income) {
        for (Fragment f : income.getSupportFragmentManager().getFragments()) {
            if (f instanceof LivePointFragment && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no live point page");
    }

    /** Taps withdraw on the income page and returns to it if the app opened another screen. */
    private static void withdraw(AppRunner runner, MyShouYiActivity income, Class<? extends android.app.Activity> opens) {
        livePoint(income).findViewById(R.id.tv_lqhb).performClick();
        // A null class means the app is expected to stay on the income screen, so only a wait
        // follows.
        if (opens != null) {
            runner.follow(opens, 5000).finish();
            runner.follow(MyShouYiActivity.class, 5000);
        } else {
            runner.settle(1500);
        }
    }

    @Test
    public void withdrawChecksThenRecords() {
        AppRunner runner = new AppRunner();
        PersonalActivity personal = WalletSteps.personal(runner);
        WalletSteps.open(runner, personal, "我的收益");
        MyShouYiActivity income = runner.follow(MyShouYiActivity.class, 5000);
        runner.settle(2500);
        View page = livePoint(income);
        // 200 points are shown as worth 20 here, one tenth of the points.
        assertEquals("200", ((TextView) page.findViewById(R.id.tv_point)).getText().toString());
        assertEquals("20", ((TextView) page.findViewById(R.id.tv_rmb)).getText().toString());
        assertEquals("20", ((TextView) page.findViewById(R.id.tv_hb)).getText().toString());

        JsonObject me = server.userBy("id", "10001");
        withdraw(runner, income, IdentityActivity.class);
        assertTrue(ShadowToast.showedToast("请先完成实名认证"));

        // Marks identity as verified on the server so the next tap stops at the WeChat check
        // instead.
        me.addProperty("person_verify", "3");
        withdraw(runner, income, BindWxActivity.class);
        assertTrue(ShadowToast.showedToast("请先绑定微信"));

        JsonArray wxOnly = new JsonArray();
        wxOnly.add(oauth("4", "wx_xiaoxingxing"));
        me.add("oauths", wxOnly);
        withdraw(runner, income, BindMobileActivity.class);
        assertTrue(ShadowToast.showedToast("请先绑定手机号"));
        // None of the refused attempts has touched the points.
        assertEquals("200", me.get("ticket").getAsString());

        me.getAsJsonArray("oauths").add(oauth("1", "13800000001"));
        // With all three requirements met, the withdrawal takes all 200 points and leaves 0; a
        // second try then falls below the minimum.
        withdraw(runner, income, null);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("0", me.get("ticket").getAsString());
        assertEquals("0", ((TextView) livePoint(income).findViewById(R.id.tv_point)).getText().toString());
        withdraw(runner, income, null);
        assertEquals("未达到最低提现金额", ShadowToast.getTextOfLatestToast());

        income.findViewById(R.id.tv_withdrawrecord).performClick();
        TixianRecordActivity records = runner.follow(TixianRecordActivity.class, 5000);
        runner.settle(2000);
        List<String> texts = AppRunner.texts(records.getWindow().getDecorView());
        // The withdrawn 20 must appear in the records.
        assertTrue(texts.toString(), texts.contains("20"));
        records.finish();
        runner.follow(MyShouYiActivity.class, 5000);

        // Android rebuilds the screen from its saved state, pages and all, after a turn or when it
        // brings the app back.
        Bundle state = new Bundle();
        // Saves the screen's state through Instrumentation and builds a new activity from it, as a
        // restore would; the new instance must recreate its pages and show the current 0 points.
        new Instrumentation().callActivityOnSaveInstanceState(income, state);
        MyShouYiActivity again = Robolectric.buildActivity(MyShouYiActivity.class, income.getIntent()).setup(state).get();
        runner.settle(2500);
        assertEquals("0", ((TextView) livePoint(again).findViewById(R.id.tv_point)).getText().toString());

        // With the server's tokens cleared, the next withdraw request finds the session gone, and
        // the app must end on the login screen.
        server.tokens.clear();
        livePoint(income).findViewById(R.id.tv_lqhb).performClick();
        runner.follow(LoginActivity.class, 10000);
    }
}
