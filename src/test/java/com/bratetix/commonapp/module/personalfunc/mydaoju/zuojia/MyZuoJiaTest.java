/*
 * Buys two mounts in the shop, then opens my mounts through the router and the props screen. It
 * checks which mount carries the in-use mark before and after choosing one. openMyMounts is called
 * twice, so the last checks read a freshly loaded screen.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personalfunc.mydaoju.MyDaoJuActivity;
import com.bratetix.commonapp.module.shop.ShopSteps;
import com.bratetix.commonapp.module.shop.activity.ShopMainActivity;
import com.bratetix.commonapp.module.shop.fragment.zuojia.buy.BuyZuoJiaActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mounts bought in the shop show in my props → my mounts; tapping one makes it the one in use, also after a reload. */
@RunWith(RobolectricTestRunner.class)
public class MyZuoJiaTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    /**
     * Expects the shop's current page to show name; buying returns to the shop, so a second
     * purchase can follow.
     */
    private static void buy(AppRunner runner, ShopMainActivity shop, String name) {
        runner.click(shop.getWindow().getDecorView(), name);
        runner.follow(BuyZuoJiaActivity.class, 5000).findViewById(R.id.tv_submit).performClick();
        runner.follow(ShopMainActivity.class, 5000);
    }

    private static MyZuoJiaActivity openMyMounts(AppRunner runner) {
        // Launches the props screen by its router key from whatever activity is current, without
        // going through the personal grid.
        ActivityRouter.getActivity("MYDAOJUACTIVITY").launch(runner.current, null);
        MyDaoJuActivity daoju = runner.follow(MyDaoJuActivity.class, 5000);
        daoju.findViewById(R.id.zuojiaLL).performClick();
        MyZuoJiaActivity mine = runner.follow(MyZuoJiaActivity.class, 5000);
        runner.settle(2000);
        return mine;
    }

    /** Whether the cell showing name carries the in-use mark. */
    private static boolean inUse(MyZuoJiaActivity mine, String name) {
        ViewGroup list = mine.findViewById(R.id.rv_horselist);
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            if (AppRunner.texts(cell).contains(name)) {
                // Judges only the first attached row whose texts include name; rows not on screen
                // are not searched.
                return cell.findViewById(R.id.iv_valid).getVisibility() == View.VISIBLE;
            }
        }
        throw new AssertionError(name + " is not in my mounts: " + AppRunner.texts(list));
    }

    @Test
    public void boughtMountShowsAndActivates() {
        AppRunner runner = new AppRunner();
        ShopMainActivity shop = ShopSteps.openShop(runner);
        buy(runner, shop, "红色跑车");
        buy(runner, shop, "白色游艇");

        MyZuoJiaActivity mine = openMyMounts(runner);
        // Neither bought mount is in use at first; tapping one must make it the only one in use.
        assertTrue(!inUse(mine, "白色游艇"));
        runner.click(mine.findViewById(R.id.rv_horselist), "白色游艇");
        runner.settle(2000);
        assertTrue(inUse(mine, "白色游艇"));
        assertTrue(!inUse(mine, "红色跑车"));

        // Closing and reopening loads the list again, so the choice must hold through a fresh load
        // of the screen.
        mine.finish();
        runner.settle(500);
        mine = openMyMounts(runner);
        assertTrue(inUse(mine, "白色游艇"));
        assertEquals(false, inUse(mine, "红色跑车"));
    }
}
