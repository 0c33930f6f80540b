/*
 * Launches the standalone shop from the signed-in home screen through the router key
 * SHOPSINGLEACTIVITY, passing a TITLE extra. It waits until the title, the mounts tab and a mount
 * name appear. It then expects the banner pager at position 0, the tab the header calls default.
 */
package com.bratetix.commonapp.module.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.start.AppRunner;

import lib.viewpager.banner.ConvenientBanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The standalone shop (SHOPSINGLE) shows the caller's title and the tabs, opening on the tab marked default (mounts). */
@RunWith(RobolectricTestRunner.class)
public class ShopSingleTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void singleShopOpensOnTheDefaultTab() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        Intent intent = new Intent();
        intent.putExtra("TITLE", "道具商城");
        ActivityRouter.getActivity("SHOPSINGLEACTIVITY").launch(home, intent);
        ShopSingleActivity shop = runner.follow(ShopSingleActivity.class, 5000);
        List<String> texts = runner.await(shop.getWindow().getDecorView(), "道具商城", "座驾", "红色跑车");
        assertTrue(texts.toString(), texts.contains("道具商城") && texts.contains("座驾") && texts.contains("红色跑车"));
        // Any index other than 0 means the screen opened away from its default tab.
        assertEquals(0, ((ConvenientBanner) shop.findViewById(R.id.cb_shop)).getViewPager().getCurrentItem());
    }
}
