/*
 * Buys number 66666 in the shop, reaches my numbers via the personal grid and the props screen,
 * activates the number and renews it once. Server state for user 10001 is read directly to check
 * the active number and the balance. The small helpers find a list row by its text and read the
 * days left shown in it.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.personal.PersonalSteps;
import com.bratetix.commonapp.module.personalfunc.mydaoju.MyDaoJuActivity;
import com.bratetix.commonapp.module.shop.ShopSteps;
import com.bratetix.commonapp.module.shop.activity.ShopMainActivity;
import com.bratetix.commonapp.module.shop.fragment.lianghao.buy.BuyLiangHaoActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * My props → my numbers: a number bought in the shop is listed but not in use; tapping it makes it
 * the user's number (the props overview shows it), the plus button renews it for the price of one
 * more period.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLiangHaoTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    private static int balance() {
        // Reads the balance straight from the server's record for user 10001, not from any screen.
        return server.userBy("id", "10001").get("balance").getAsInt();
    }

    /**
     * Searches only the rows currently attached to the list, so the number must be on screen; if
     * it is not, the failure lists the texts the list does show.
     */
    private static View cell(MyLiangHaoActivity mine, String haoma) {
        ViewGroup list = mine.findViewById(R.id.rv_lianghaolist);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains(haoma)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(haoma + " is not in my numbers: " + AppRunner.texts(list));
    }

    private static int daysLeft(MyLiangHaoActivity mine, String haoma) {
        return Integer.parseInt(((TextView) cell(mine, haoma).findViewById(R.id.tv_day)).getText().toString());
    }

    @Test
    public void activateAndRenew() {
        AppRunner runner = new AppRunner();
        ShopMainActivity shop = ShopSteps.openShop(runner);
        runner.click(shop.getWindow().getDecorView(), "靓号");
        runner.settle(1500);
        runner.click(shop.getWindow().getDecorView(), "66666");
        // Submitting the purchase returns to the shop, which must be current before its bottom bar
        // is looked up below.
        runner.follow(BuyLiangHaoActivity.class, 5000).findViewById(R.id.tv_submit).performClick();
        runner.follow(ShopMainActivity.class, 5000);

        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        PersonalSteps.cell(runner, runner.follow(PersonalActivity.class, 10000), "我的道具").performClick();
        MyDaoJuActivity daoju = runner.follow(MyDaoJuActivity.class, 5000);
        runner.settle(1500);
        // Before activation the props overview shows "--" in place of a number.
        assertEquals("--", ((TextView) daoju.findViewById(R.id.tv_lianghao)).getText().toString());

        daoju.findViewById(R.id.lianghaoLL).performClick();
        MyLiangHaoActivity mine = runner.follow(MyLiangHaoActivity.class, 5000);
        runner.settle(2000);
        // A bought number starts without the in-use mark; tapping its row makes it the user's
        // number, as the server record then shows.
        assertTrue(cell(mine, "66666").findViewById(R.id.iv_valid).getVisibility() != View.VISIBLE);
        cell(mine, "66666").performClick();
        runner.settle(2000);
        assertTrue(cell(mine, "66666").findViewById(R.id.iv_valid).getVisibility() == View.VISIBLE);
        assertEquals("66666", server.userBy("id", "10001").get("haoma").getAsString());

        int before = balance();
        int days = daysLeft(mine, "66666");
        // The new number's days left must be within one day of 365.
        assertTrue(String.valueOf(days), days >= 364 && days <= 366);
        mine.findViewById(R.id.tv_plus).performClick();
        runner.settle(2000);
        // One renewal costs 300 from the server balance and adds at least another 365 days; e.g.
        // 365 days before means 730 or more after.
        assertEquals(before - 300, balance());
        assertTrue(String.valueOf(daysLeft(mine, "66666")), daysLeft(mine, "66666") >= days + 365);

        mine.finish();
        runner.follow(MyDaoJuActivity.class, 5000);
        runner.settle(1500);
        // Back on the props screen after the list is finished, the overview shows the active
        // number.
        assertEquals("66666", ((TextView) daoju.findViewById(R.id.tv_lianghao)).getText().toString());
    }
}
