/*
 * Opens the pretty-number tab, types 234 in the search box and fires the search editor action,
 * then expects 1234567 to be listed and 888888 to be gone. Tapping 1234567 opens the buy screen,
 * and submitting returns to the shop with the success tip and takes 100 from the balance. The test
 * ends in my props, where the numbers list must show the bought number.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personalfunc.mydaoju.MyDaoJuActivity;
import com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.MyLiangHaoActivity;
import com.bratetix.commonapp.module.shop.ShopSteps;
import com.bratetix.commonapp.module.shop.activity.ShopMainActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ApiServer;

/**
 * Pretty numbers: searching by digits narrows the list; buying one with balance takes its price
 * from the balance, and the number shows in my props → my numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyLiangHaoTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    private static int balance() {
        return Integer.parseInt(server.userBy("id", "10001").get("balance").getAsString());
    }

    @Test
    public void searchBuyAndShowInMyNumbers() {
        AppRunner runner = new AppRunner();
        ShopMainActivity shop = ShopSteps.openShop(runner);
        View root = shop.getWindow().getDecorView();
        runner.click(root, "靓号");
        runner.settle(1000);

        EditText search = root.findViewById(R.id.et_search);
        search.setText("234");
        // The search runs on the editor's search action, as a keyboard would send it, after the
        // text is set.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runner.settle(2000);
        List<String> texts = AppRunner.texts(root);
        // 234 is a run of digits inside 1234567 but not inside 888888, which is how the list
        // narrows.
        assertTrue(texts.toString(), texts.contains("1234567") && !texts.contains("888888"));

        int before = balance();
        runner.click(root, "1234567");
        BuyLiangHaoActivity buy = runner.follow(BuyLiangHaoActivity.class, 5000);
        buy.findViewById(R.id.tv_submit).performClick();
        // Following back to ShopMainActivity is how the test waits for the buy screen to close
        // after the server's reply.
        runner.follow(ShopMainActivity.class, 5000);
        assertEquals(buy.getString(R.string.shop_buy_success_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(before - 100, balance());

        // The router launches my props from whichever screen is current, here the shop after the
        // buy screen closed.
        ActivityRouter.getActivity("MYDAOJUACTIVITY").launch(runner.current, null);
        runner.follow(MyDaoJuActivity.class, 5000).findViewById(R.id.lianghaoLL).performClick();
        MyLiangHaoActivity mine = runner.follow(MyLiangHaoActivity.class, 5000);
        runner.settle(2000);
        assertTrue(AppRunner.texts(mine.getWindow().getDecorView()).contains("1234567"));
    }
}
