/*
 * Opens the shop tab, switches to the personal tab with a touch, and opens the prop mall entry, so
 * a ShopSingleActivity runs while the shop tab's ShopMainActivity still exists. Once the single
 * shop shows a mount name, the test reads the banner adapter of the older shop screen, which must
 * still count three pages.
 */
package com.bratetix.commonapp.module.shop.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.personal.PersonalSteps;
import com.bratetix.commonapp.module.shop.ShopSteps;
import com.bratetix.commonapp.start.AppRunner;

import lib.viewpager.banner.ConvenientBanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The prop mall opened from the personal tab, while the shop tab stays open below, leaves the shop tab its three pages. */
@RunWith(RobolectricTestRunner.class)
public class PropMallBesideShopTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void shopTabKeepsItsPages() {
        AppRunner runner = new AppRunner();
        ShopMainActivity shop = ShopSteps.openShop(runner);
        ViewGroup bottom = shop.findViewById(R.id.mainBottom);
        runner.touch(((ViewGroup) bottom.getChildAt(3)).getChildAt(0));
        PersonalActivity personal = runner.follow(PersonalActivity.class, 10000);
        PersonalSteps.cell(runner, personal, "道具商城");
        runner.click(personal.getWindow().getDecorView(), "道具商城");
        ShopSingleActivity single = runner.follow(ShopSingleActivity.class, 5000);
        // await holds until the mount name shows in the single shop, so the page count below is
        // read only after that screen has loaded its goods.
        runner.await(single.getWindow().getDecorView(), "红色跑车");
        runner.settle(1000);
        assertEquals(3, ((ConvenientBanner) shop.findViewById(R.id.cb_shop)).getViewPager().getAdapter().getCount());
    }
}
