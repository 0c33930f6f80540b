/*
 * Opens the shop tab and waits for the three tab titles and the goods of the first tab, including
 * a per-month price text. It then taps the pretty-number tab and the nobility tab in turn and
 * checks that each shows the server's entries. Every check runs on texts gathered from the whole
 * window.
 */
package com.bratetix.commonapp.module.shop.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bratetix.commonapp.module.shop.ShopSteps;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The shop tab shows its tabs (mounts, pretty numbers, nobility) and each tab lists the server's goods. */
@RunWith(RobolectricTestRunner.class)
public class ShopTabsTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void tabsListTheServersGoods() {
        AppRunner runner = new AppRunner();
        ShopMainActivity shop = ShopSteps.openShop(runner);
        View root = shop.getWindow().getDecorView();
        List<String> texts = runner.await(root, "座驾", "靓号", "贵族", "红色跑车", "100金币/月", "私人飞机");
        assertTrue(texts.toString(), texts.contains("座驾") && texts.contains("靓号") && texts.contains("贵族"));
        assertTrue(texts.toString(), texts.contains("红色跑车") && texts.contains("100金币/月") && texts.contains("私人飞机"));

        // click picks the tab by its shown text, so a change to the title text breaks this step.
        runner.click(root, "靓号");
        texts = runner.await(root, "888888", "66666");
        assertTrue(texts.toString(), texts.contains("888888") && texts.contains("66666"));

        runner.click(root, "贵族");
        texts = runner.await(root, "骑士");
        // Either of two level names satisfies the nobility check.
        assertTrue(texts.toString(), texts.contains("骑士") || texts.contains("子爵"));
    }
}
