/*
 * Sets the config field pay_manual in the seed during class setup, before any runner starts, so
 * every screen in the test sees it. Tapping a mount must then show a dialog with that text. No
 * BuyZuoJiaActivity may appear among the runner's screens, and the balance must stay unchanged.
 */
package com.bratetix.commonapp.module.shop.fragment.zuojia.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.shop.ShopSteps;
import com.bratetix.commonapp.module.shop.activity.ShopMainActivity;
import com.bratetix.commonapp.module.shop.fragment.zuojia.buy.BuyZuoJiaActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/** With the configured manual-pay text (config pay_manual), PriceCache.canPay is false: tapping a mount shows the text, no purchase screen opens. */
@RunWith(RobolectricTestRunner.class)
public class PayTipTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
        server.seed.getAsJsonObject("config").addProperty("pay_manual", "请联系客服人工充值");
    }

    @Test
    public void payManualBlocksBuying() {
        AppRunner runner = new AppRunner();
        ShopMainActivity shop = ShopSteps.openShop(runner);
        String balance = server.userBy("id", "10001").get("balance").getAsString();

        // Waits up to 50 rounds for the mount name to show, because the click below needs the
        // goods list to be loaded.
        for (int i = 0; i < 50 && !AppRunner.texts(shop.getWindow().getDecorView()).contains("红色跑车"); i++) {
            runner.settle(200);
        }
        runner.click(shop.getWindow().getDecorView(), "红色跑车");
        runner.settle(1000);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip != null && tip.isShowing());
        assertEquals("请联系客服人工充值", ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
        assertTrue(runner.screens.stream().noneMatch(s -> s instanceof BuyZuoJiaActivity));
        // Comparing with the string read before the tap shows that the server charged nothing.
        assertEquals(balance, server.userBy("id", "10001").get("balance").getAsString());
    }
}
