/*
 * Gives seed user 10005 200 points on the server and signs in as that user. It then exchanges
 * points for balance on the exchange screen and checks the server record, the screen and the
 * exchange records. It ends back on the income page, adds verification and a WeChat binding to the
 * record, and withdraws what remains.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.duihuanrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.message.chat.ChatSteps;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.personalfunc.WalletSteps;
import com.bratetix.commonapp.module.personalfunc.shouyi.LivePointFragment;
import com.bratetix.commonapp.module.personalfunc.shouyi.MyShouYiActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ApiServer;

/**
 * Income → exchange, for a seed user holding a new account's fields and 200 points: each amount of points
 * shows what it buys at the user's rate (JF_XNB 0.1); exchanging 100 moves 100 points to 10 balance, 300 more (more than held) is refused, and the
 * exchange shows in the exchange records; back on the income page the rest is what withdraws.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void exchangeAtRateAndRecord() {
        JsonObject me = server.userBy("id", "10005");
        // Set before sign-in so the income page loads with 200 points.
        me.addProperty("ticket", "200");
        AppRunner runner = new AppRunner();
        ChatSteps.signIn(runner, "13800000005", "anchor05");
        PersonalActivity personal = WalletSteps.tab(runner);
        WalletSteps.open(runner, personal, "我的收益");
        MyShouYiActivity income = runner.follow(MyShouYiActivity.class, 5000);
        runner.settle(2500);
        View page = null;
        // Keeps the last attached LivePointFragment that has a view; page stays null if there is
        // none.
        for (Fragment f : income.getSupportFragmentManager().getFragments()) {
            page = f instanceof LivePointFragment && f.getView() != null ? f.getView() : page;
        }
        page.findViewById(R.id.tv_dhhb).performClick();
        ExchangeActivity exchange = runner.follow(ExchangeActivity.class, 5000);
        runner.settle(1000);
        View list = exchange.findViewById(R.id.rv_list);
        List<String> rows = AppRunner.texts(list);
        // At rate 0.1 each option shows its points and what they buy: 100 gives 10 and 300 gives
        // 30.
        assertTrue(rows.toString(), rows.containsAll(List.of("100", "10", "300", "30")));
        assertEquals("200", ((TextView) exchange.findViewById(R.id.tv_point)).getText().toString());

        runner.click(list, "100");
        runner.settle(2000);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("100", me.get("ticket").getAsString());
        // Exchanging 100 of 200 points leaves 100 and adds 10 to the balance.
        assertEquals("10", me.get("balance").getAsString());
        assertEquals("100", ((TextView) exchange.findViewById(R.id.tv_point)).getText().toString());

        runner.click(list, "300");
        runner.settle(2000);
        // 300 is more than the 100 left, so the exchange is refused and the balance stays at 10.
        assertEquals("可兑换收益不足", ShadowToast.getTextOfLatestToast());
        assertEquals("10", me.get("balance").getAsString());

        exchange.findViewById(R.id.tv_exchangerecord).performClick();
        DuiHuanRecordActivity records = runner.follow(DuiHuanRecordActivity.class, 5000);
        runner.settle(2000);
        List<String> texts = AppRunner.texts(records.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("100") && texts.contains("10"));

        // 回到收益页：显示兑换后余下的收益，提现按它来算
        records.finish();
        // Also closes the exchange screen, so the income page is current again.
        runner.follow(ExchangeActivity.class, 5000).finish();
        runner.follow(MyShouYiActivity.class, 5000);
        // The page view found earlier is reused; it must now show the 100 points left after the
        // exchange.
        assertEquals("100", ((TextView) page.findViewById(R.id.tv_point)).getText().toString());
        // Adds the verification and the WeChat binding that the withdrawal checks ask for; the
        // remaining 100 points then withdraw, leaving 0.
        me.addProperty("person_verify", "3");
        JsonObject wx = new JsonObject();
        wx.addProperty("type", "4");
        wx.addProperty("external_name", "wx_chijixiaowangzi");
        wx.addProperty("force", "0");
        me.getAsJsonArray("oauths").add(wx);
        page.findViewById(R.id.tv_lqhb).performClick();
        runner.settle(1500);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("0", me.get("ticket").getAsString());
    }
}
