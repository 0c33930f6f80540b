/*
 * Builds a Vip by hand (id 401, one month at price 100) and passes it as the VIP extra to the
 * BUYVIPACTIVITY route. The test switches to buying for another number, enters 10002 and confirms,
 * expecting that user's nickname to show after the lookup. Submitting must close the screen with
 * the success tip, take 100 from user 10001 only, and set user 10002's viplevel to "1".
 */
package com.bratetix.commonapp.module.shop.fragment.vip.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.pojo.shop.vip.Vip;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * Buying a VIP month for another user's number: the number is checked through the user lookup
 * (the nickname shows), the buyer's balance pays, the other user becomes VIP, and the screen
 * closes with the success tip (it waits for the VipBuyResult that VipHttpHelper posts).
 */
@RunWith(RobolectricTestRunner.class)
public class BuyVipTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    /**
     * Reads a field of any user by id, so the buyer and the receiver can be compared.
     */
    private static String field(String id, String key) {
        return server.userBy("id", id).get(key).getAsString();
    }

    @Test
    public void buyVipForAnotherNumber() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        Vip vip = new Vip();
        vip.id = "401";
        vip.typeid = "1";
        vip.name = "VIP";
        // This is the figure the balance check below expects to be charged: 100.
        vip.price = "100";
        vip.aging = "1";
        vip.aging_unit = "月";
        Intent intent = new Intent();
        intent.putExtra("VIP", vip);
        ActivityRouter.getActivity("BUYVIPACTIVITY").launch(home, intent);
        BuyVipActivity buy = runner.follow(BuyVipActivity.class, 5000);

        buy.findViewById(R.id.otherLL).performClick();
        ((EditText) buy.findViewById(R.id.et_usernumber)).setText("10002");
        buy.findViewById(R.id.otherokLL).performClick();
        runner.settle(2000);
        assertEquals("月亮姐姐", ((TextView) buy.findViewById(R.id.tv_nick)).getText().toString());

        int before = Integer.parseInt(field("10001", "balance"));
        // The receiver's balance is recorded to show it stays the same, since only the buyer pays.
        int other = Integer.parseInt(field("10002", "balance"));
        buy.findViewById(R.id.tv_submit).performClick();
        runner.settle(2000);
        assertTrue(buy.isFinishing());
        assertEquals(buy.getString(R.string.shop_buy_success_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(before - 100, Integer.parseInt(field("10001", "balance")));
        assertEquals(other, Integer.parseInt(field("10002", "balance")));
        assertEquals("1", field("10002", "viplevel"));
    }
}
