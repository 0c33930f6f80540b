/*
 * Opens the shop tab, taps the red sports car mount and submits on its buy screen. It expects a
 * return to the shop, the success tip and a balance 100 lower. It then taps the private jet, whose
 * price is above what remains, and expects the server's shortfall message as a toast, the buy
 * screen still open, and the balance unchanged.
 */
package com.bratetix.commonapp.module.shop.fragment.zuojia.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.shop.ShopSteps;
import com.bratetix.commonapp.module.shop.activity.ShopMainActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * Buying a mount from the shop tab: the server takes the price from the buyer's balance and the
 * screen closes with the success tip; a mount dearer than the balance is refused with the
 * server's message and the balance stays.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyZuoJiaTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    /**
     * Kept as the server's string, so the checks compare it with String.valueOf of the expected
     * number.
     */
    private static String balance() {
        return server.userBy("id", "10001").get("balance").getAsString();
    }

    @Test
    public void buyMovesBalanceAndRefusesWhenShort() {
        AppRunner runner = new AppRunner();
        ShopMainActivity shop = ShopSteps.openShop(runner);
        int before = Integer.parseInt(balance());

        runner.click(shop.getWindow().getDecorView(), "红色跑车");
        BuyZuoJiaActivity buy = runner.follow(BuyZuoJiaActivity.class, 5000);
        assertTrue(AppRunner.texts(buy.getWindow().getDecorView()).contains("红色跑车"));
        buy.findViewById(R.id.tv_submit).performClick();
        runner.follow(ShopMainActivity.class, 5000);
        assertEquals(buy.getString(R.string.shop_buy_success_tip), ShadowToast.getTextOfLatestToast());
        // With before at 1000, for example, the stored string must read "900" after the purchase.
        assertEquals(String.valueOf(before - 100), balance());

        runner.click(shop.getWindow().getDecorView(), "私人飞机");
        BuyZuoJiaActivity dear = runner.follow(BuyZuoJiaActivity.class, 5000);
        dear.findViewById(R.id.tv_submit).performClick();
        runner.settle(2000);
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertTrue(!dear.isFinishing());
        // The refused purchase leaves the balance at its value after the first buy.
        assertEquals(String.valueOf(before - 100), balance());
    }
}
