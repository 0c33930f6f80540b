/*
 * Robolectric test of the recharge flow against the shared ApiServer. The balance screen shows the
 * server's balance and options. Choosing the 30 option and WeChat opens PayChooseActivity with
 * that price and WeChat selected, and paying leaves the order incomplete. The server record for
 * user 10001 and the on-screen balance must both still read 1000 afterwards.
 */
package com.bratetix.commonapp.module.personalfunc.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.personalfunc.WalletSteps;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.pay.PayChooseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.ApiServer;

/**
 * My account: the balance and the server's recharge options; choosing an option and WeChat opens
 * the payment chooser with that price and choice; paying does not complete, the balance stays.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        // Kept static so the test can read user 10001's record on the server after the app has
        // talked to it.
        server = AppRunner.useServer();
    }

    @Test
    public void rechargeGoesToChooserAndStaysUnpaid() {
        AppRunner runner = new AppRunner();
        PersonalActivity personal = WalletSteps.personal(runner);
        WalletSteps.open(runner, personal, "我的账户");
        MyBalanceActivity balance = runner.follow(MyBalanceActivity.class, 5000);
        // Gives the balance request and the options list two seconds to load before any text is
        // read.
        runner.settle(2000);
        View root = balance.getWindow().getDecorView();
        List<String> texts = AppRunner.texts(root);
        assertEquals("1000", ((TextView) balance.findViewById(R.id.tv_balance)).getText().toString());
        assertTrue(texts.toString(), texts.contains("6元") && texts.contains("30元") && texts.contains("98元") && texts.contains("(送20)"));

        runner.click(balance.findViewById(R.id.rv_list), "30元");
        runner.click(balance.findViewById(R.id.paySelectView), "微信支付");
        balance.findViewById(R.id.tv_confirm).performClick();
        PayChooseActivity pay = runner.follow(PayChooseActivity.class, 5000);
        List<String> order = AppRunner.texts(pay.getWindow().getDecorView());
        assertTrue(order.toString(), order.contains("充值") && order.contains("30 元"));
        assertTrue(pay.findViewById(R.id.wxLL).isSelected() && !pay.findViewById(R.id.aliLL).isSelected());

        pay.findViewById(R.id.tv_pay).performClick();
        runner.settle(1000);
        // The unfinished payment leaves this message on the chooser, and the server balance stays
        // at 1000.
        assertTrue(AppRunner.texts(pay.getWindow().getDecorView()).contains("未完成支付，本次购买未生效"));
        assertEquals("1000", server.userBy("id", "10001").get("balance").getAsString());

        // Closing the chooser returns to the balance screen, whose balance text is checked again
        // after it has had time to refresh.
        pay.finish();
        runner.follow(MyBalanceActivity.class, 5000);
        runner.settle(1500);
        assertEquals("1000", ((TextView) balance.findViewById(R.id.tv_balance)).getText().toString());
    }
}
