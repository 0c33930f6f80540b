/*
 * Opens the shop tab, switches to the nobility tab, and checks that the lowest level shows with
 * the texts 100 and 80. Tapping the open button must show the success toast, take 100 from user
 * 10001's balance and set the guizhu field to "1". The test then goes home through the bottom bar,
 * opens search, and expects the star filter to lead to StarMatchActivity.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.search.activity.SearchUserActivity;
import com.bratetix.commonapp.module.search.activity.star.StarMatchActivity;
import com.bratetix.commonapp.module.shop.ShopSteps;
import com.bratetix.commonapp.module.shop.activity.ShopMainActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ApiServer;

/** Nobility tab: the lowest level shows with its first-month and renewal prices; opening a "jinbi" level pays from the balance, and the search's noble filters open at once. */
@RunWith(RobolectricTestRunner.class)
public class GuiZuBuyTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    /**
     * Reads any field of user 10001 from the server's record as a string; the caller parses
     * numeric fields.
     */
    private static String field(String key) {
        return server.userBy("id", "10001").get(key).getAsString();
    }

    @Test
    public void openLowestLevelWithBalance() {
        AppRunner runner = new AppRunner();
        ShopMainActivity shop = ShopSteps.openShop(runner);
        View root = shop.getWindow().getDecorView();
        runner.click(root, "贵族");
        runner.settle(2000);
        List<String> texts = AppRunner.texts(root);
        assertTrue(texts.toString(), texts.contains("骑士") && texts.contains("100") && texts.contains("80"));

        int before = Integer.parseInt(field("balance"));
        root.findViewById(R.id.tv_kaitong).performClick();
        runner.settle(2000);
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        // The drop of 100 matches the first of the two shown prices, so the purchase charges that
        // figure.
        assertEquals(before - 100, Integer.parseInt(field("balance")));
        assertEquals("1", field("guizhu"));

        // 买下贵族后，搜索的星座筛选（贵族特权）即可进入
        ViewGroup bottom = shop.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(0)).getChildAt(0).performClick();
        HomeActivity home = runner.follow(HomeActivity.class, 10000);
        home.findViewById(R.id.searchLL).performClick();
        SearchUserActivity search = runner.follow(SearchUserActivity.class, 5000);
        search.findViewById(R.id.tv_star).performClick();
        runner.follow(StarMatchActivity.class, 5000);
    }
}
