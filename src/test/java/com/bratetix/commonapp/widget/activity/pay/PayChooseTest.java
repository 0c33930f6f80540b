/*
 * Walks from the shop's pretty-number tab through a search for 9999 to the buy screen and the
 * payment chooser. It then presses pay and checks on the server that neither the balance nor the
 * number's owner changed.
 */
package com.bratetix.commonapp.widget.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.shop.ShopSteps;
import com.bratetix.commonapp.module.shop.activity.ShopMainActivity;
import com.bratetix.commonapp.module.shop.fragment.lianghao.buy.BuyLiangHaoActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.ApiServer;

/**
 * A money-priced pretty number goes to the payment chooser: it shows the number, the price and
 * the Alipay/WeChat choice; paying does not complete, the screen says so and nothing is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class PayChooseTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void moneyNumberIsNotBoughtUnpaid() {
        AppRunner runner = new AppRunner();
        ShopMainActivity shop = ShopSteps.openShop(runner);
        View root = shop.getWindow().getDecorView();
        runner.click(root, "靓号");
        runner.settle(1000);
        EditText search = root.findViewById(R.id.et_search);
        search.setText("9999");
        // Calling onEditorAction with IME_ACTION_SEARCH stands in for pressing the keyboard's
        // search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runner.settle(2000);
        runner.click(root, "9999");
        runner.follow(BuyLiangHaoActivity.class, 5000).findViewById(R.id.tv_submit).performClick();
        PayChooseActivity pay = runner.follow(PayChooseActivity.class, 5000);

        View payRoot = pay.getWindow().getDecorView();
        List<String> texts = AppRunner.texts(payRoot);
        // texts.toString() is the failure message, so a miss prints every text on the screen.
        assertTrue(texts.toString(), texts.contains("购买靓号 9999") && texts.contains("99 元"));
        assertTrue(texts.toString(), texts.contains("支付宝支付") && texts.contains("微信支付"));
        // The balance is read as a string before paying, so any change after the pay click shows
        // in the later comparison.
        String balance = server.userBy("id", "10001").get("balance").getAsString();

        pay.findViewById(R.id.tv_pay).performClick();
        runner.settle(1000);
        assertTrue(AppRunner.texts(payRoot).contains("未完成支付，本次购买未生效"));
        assertEquals(balance, server.userBy("id", "10001").get("balance").getAsString());
        // Null for haoma 9999 means no server user holds the number, so the purchase was not
        // recorded.
        assertEquals(null, server.userBy("haoma", "9999"));
    }
}
