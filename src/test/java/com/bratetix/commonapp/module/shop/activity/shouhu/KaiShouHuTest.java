/*
 * Signs in and opens the guard screen for room 10002 through the KAISHOUHUACTIVITY route, then
 * waits for the heading that names the anchor and for the apprentice tier. Two purchases follow,
 * one on the default tier and one on the angel tier, each checked against user 10001's balance on
 * the server. The tier buttons also swap the description text. Finally the anchor's page opens,
 * and its guard list must hold one entry.
 */
package com.bratetix.commonapp.module.shop.activity.shouhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.user.activity.UserInfoActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ApiServer;

/** Guarding a room's anchor: the screen names the anchor and lists the guard tiers; opening one pays its price from the balance (the angel tier its own), and the anchor's page lists the new guard. */
@RunWith(RobolectricTestRunner.class)
public class KaiShouHuTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    /**
     * Reads the buyer's balance as the server stores it, a decimal string parsed to int.
     */
    private static int balance() {
        return Integer.parseInt(server.userBy("id", "10001").get("balance").getAsString());
    }

    @Test
    public void openGuardForRoomAnchor() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", "10002");
        ActivityRouter.getActivity("KAISHOUHUACTIVITY").launch(home, intent);
        KaiShouHuActivity guard = runner.follow(KaiShouHuActivity.class, 5000);
        List<String> texts = runner.await(guard.getWindow().getDecorView(), "为月亮姐姐开通守护", "见习守护");
        assertTrue(texts.toString(), texts.contains("为月亮姐姐开通守护") && texts.contains("见习守护"));

        // before is taken once and both later checks measure from it: 100 less after the
        // apprentice tier, then 600 less, so the angel tier costs 500.
        int before = balance();
        guard.findViewById(R.id.tv_kaitong).performClick();
        runner.settle(2000);
        assertEquals("开通守护成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before - 100, balance());

        // 天使档：列出它的说明，开通付它的价；见习档再切回来
        guard.findViewById(R.id.tv_tianshi).performClick();
        View decor = guard.getWindow().getDecorView();
        assertTrue(AppRunner.texts(decor).contains("天使守护：专属守护标识，进场特效，防踢防禁言"));
        guard.findViewById(R.id.tv_kaitong).performClick();
        runner.settle(2000);
        assertEquals(before - 600, balance());
        guard.findViewById(R.id.tv_jianxi).performClick();
        assertTrue(AppRunner.texts(decor).contains("见习守护：专属守护标识，进场提示"));

        // 主播的个人页列出守护：刚开通的这一位
        Intent page = new Intent();
        page.putExtra("USERID", "10002");
        ActivityRouter.getActivity("USERINFOACTIVITY").launch(guard, page);
        UserInfoActivity info = runner.follow(UserInfoActivity.class, 5000);
        RecyclerView guards = info.findViewById(R.id.rv_ugvlist);
        // Polls up to 100 times with a short settle each, until the adapter is set and has items,
        // so the count is not read before the list loads.
        for (int i = 0; i < 100 && (guards.getAdapter() == null || guards.getAdapter().getItemCount() == 0); i++) {
            runner.settle(100);
        }
        assertEquals(1, guards.getAdapter().getItemCount());
    }
}
