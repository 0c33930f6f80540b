/*
 * Opens the pretty-number tab and drives its menus through choose: each filter view opens a popup,
 * the entry with the given text is tapped, and the number list is read after settling. Digits,
 * then price, narrow the list, and resetting digits to all widens it again. The sort toggle must
 * put 9999 first and 1234567 before 66666.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao.popup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.shop.ShopSteps;
import com.bratetix.commonapp.module.shop.activity.ShopMainActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Pretty numbers: the digits menu keeps numbers of that length, the price menu those in its band, sorting orders by price. */
@RunWith(RobolectricTestRunner.class)
public class LiangHaoFilterTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    /** Opens the menu under the filter view and taps the entry showing text. */
    private static List<String> choose(AppRunner runner, View root, int filter, String text) {
        root.findViewById(filter).performClick();
        // The menu is the latest popup window Robolectric recorded for the app, so it must be the
        // one the filter click just opened.
        runner.click(shadowOf(runner.app()).getLatestPopupWindow().getContentView(), text);
        runner.settle(2000);
        return AppRunner.texts(root.findViewById(R.id.rv_haoma));
    }

    @Test
    public void filterByDigitsAndPrice() {
        AppRunner runner = new AppRunner();
        ShopMainActivity shop = ShopSteps.openShop(runner);
        View root = shop.getWindow().getDecorView();
        runner.click(root, "靓号");
        runner.settle(1500);

        List<String> five = choose(runner, root, R.id.sizeLL, "5位");
        // The five-digit entry keeps 66666, which has five digits, and drops 888888 with six and
        // 1234567 with seven.
        assertTrue(five.toString(), five.contains("66666") && !five.contains("888888") && !five.contains("1234567"));

        List<String> dear = choose(runner, root, R.id.priceLL, "1000-9999");
        assertTrue(dear.toString(), !dear.contains("66666"));

        // Digits go back to all before the cheap band is picked, so numbers of three lengths can
        // show together.
        choose(runner, root, R.id.sizeLL, "全部");
        List<String> cheap = choose(runner, root, R.id.priceLL, "1-999");
        assertTrue(cheap.toString(), cheap.contains("888888") && cheap.contains("66666") && cheap.contains("1234567"));

        root.findViewById(R.id.sortLL).performClick();
        runner.settle(2000);
        List<String> asc = AppRunner.texts(root.findViewById(R.id.rv_haoma));
        assertTrue(asc.toString(), asc.indexOf("9999") == 0 && asc.indexOf("1234567") < asc.indexOf("66666"));
    }
}
