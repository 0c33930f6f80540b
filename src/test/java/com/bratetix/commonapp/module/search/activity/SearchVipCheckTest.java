/*
 * Signs in as the seeded user, who has no noble level, and taps the star filter. The prompt is
 * read as the latest dialog, and the search screen must stay current until the prompt is accepted.
 * After that, the search must be finishing or destroyed and the shop must open with SHOPINDEX 2.
 */
package com.bratetix.commonapp.module.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.shop.activity.ShopMainActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The age and star filters stay behind the VIP check: a user without a noble level gets the VIP
 * prompt instead, and accepting it closes the search and opens the shop.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchVipCheckTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void nonVipIsSentToShop() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        runner.settle(1000);
        home.findViewById(R.id.searchLL).performClick();
        SearchUserActivity search = runner.follow(SearchUserActivity.class, 5000);

        search.findViewById(R.id.tv_star).performClick();
        runner.settle(300);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(tip.getWindow().getDecorView()).contains("按年龄、星座筛选是贵族特权"));
        // runner.current still being the search screen shows that the tap opened no filter screen
        // behind the prompt.
        assertEquals(search, runner.current);

        tip.findViewById(R.id.tv_yes).performClick();
        runner.settle(1500);
        assertTrue(search.isFinishing() || search.isDestroyed());
        ShopMainActivity shop = runner.follow(ShopMainActivity.class, 5000);
        // With a default of 0, a missing SHOPINDEX extra fails the check instead of passing it.
        assertEquals(2, shop.getIntent().getIntExtra("SHOPINDEX", 0));
    }
}
