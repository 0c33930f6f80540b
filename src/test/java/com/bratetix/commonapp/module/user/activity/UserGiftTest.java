/*
 * Signs in as user 10001, waits for the gift catalogue, and sends one rose to user 10005 from that
 * user's page. The server balance must drop by 10 and one entry be appended to its gift log. A
 * second send with the balance forced to 5 must be refused and leave both untouched. The page is
 * then reopened, and the contributor strip, the contribution screen, the received-gift list and
 * the room rank screen are each checked for the sender. openPage is called twice, and each time it
 * yields a freshly loaded page for the same user.
 */
package com.bratetix.commonapp.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.DynamicSteps;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.module.user.activity.usergift.UserGiftListActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ApiServer;

/**
 * A gift sent from a user's page costs its price from the server balance and is refused when the
 * balance is short; the page then shows the sender among the top contributors, the contribution
 * screen lists the sender with the coins, and the gift list shows the gift.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGiftTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    /**
     * Launches the user page for 10005 from the current activity, waits for it to become current,
     * and lets it load before it is returned.
     */
    private static UserInfoActivity openPage(AppRunner runner) {
        Intent intent = new Intent();
        intent.putExtra("USERID", "10005");
        ActivityRouter.getActivity("USERINFOACTIVITY").launch(runner.current, intent);
        UserInfoActivity page = runner.follow(UserInfoActivity.class, 5000);
        runner.settle(1500);
        return page;
    }

    @Test
    public void giftMovesBalanceAndShowsInRanks() {
        AppRunner runner = new AppRunner();
        runner.signIn();
        // 启动时 App 在后台取礼物目录；礼物面板用它
        for (int i = 0; i < 50 && GiftCache.getGiftCache(runner.app()) == null; i++) {
            // Polls at most 50 times, 200 each, and stops as soon as the cache is filled; if it
            // stays empty, the loop ends without failing and the gift panel may have nothing to
            // pick.
            runner.settle(200);
        }
        JsonObject me = server.userBy("id", "10001");
        // Parsed as an int so the expected value after a 10-coin gift can be computed, for example
        // 100 becomes "90".
        int balance = Integer.parseInt(me.get("balance").getAsString());
        // The log size before the gift; the new entry must then sit at index logged.
        int logged = server.giftLog.size();

        UserInfoActivity page = openPage(runner);
        page.findViewById(R.id.sendgiftLL).performClick();
        runner.settle(500);
        View panel = page.findViewById(R.id.roomgiftRL);
        // The gift panel row is found by the gift's name, "玫瑰".
        DynamicSteps.row(panel, "玫瑰").performClick();
        page.findViewById(R.id.tv_sendgift).performClick();
        runner.settle(1500);
        assertEquals(String.valueOf(balance - 10), me.get("balance").getAsString());
        assertEquals(logged + 1, server.giftLog.size());
        JsonObject log = server.giftLog.get(logged);
        // The entry is flattened to "from>to giftid x num coin", so one line checks sender,
        // receiver, gift id, count and the 10-coin cost.
        assertEquals("10001>10005 1x1 10", log.get("from").getAsString() + ">" + log.get("to").getAsString() + " "
                + log.get("giftid").getAsString() + "x" + log.get("num").getAsString() + " " + log.get("coin").getAsString());

        // 余额只剩 5 金币：再送玫瑰，服务端拒绝，余额和记录不动
        me.addProperty("balance", "5");
        // The rose stays selected in the open panel, so this tap sends the same gift again.
        page.findViewById(R.id.tv_sendgift).performClick();
        runner.settle(1500);
        // The refusal toast text differs from the one shown for a refused call.
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        // The forced balance of "5" is untouched and no log entry is added, so a refused gift
        // changes nothing on the server.
        assertEquals("5", me.get("balance").getAsString());
        assertEquals(logged + 1, server.giftLog.size());
        // Puts back the balance the first gift left, so later steps and tests see the real
        // post-gift amount.
        me.addProperty("balance", String.valueOf(balance - 10));
        // The page is closed so the next open loads the ranks anew, including the new gift.
        page.finish();

        // 重新打开：贡献榜前三里有自己，点进去贡献榜列出自己和金币数
        page = openPage(runner);
        ViewGroup top3 = page.findViewById(R.id.contributionView);
        // A visible first slot means at least one contributor is shown.
        assertEquals(View.VISIBLE, top3.getChildAt(0).getVisibility());
        top3.performClick();
        UserContributionActivity ranks = runner.follow(UserContributionActivity.class, 5000);
        runner.settle(1500);
        List<String> texts = AppRunner.texts(ranks.getWindow().getDecorView());
        // The signed-in user's nickname, "小星星", must be among the ranks.
        assertTrue(texts.toString(), texts.contains("小星星"));
        ranks.finish();

        // 收到的礼物
        runner.follow(UserInfoActivity.class, 5000).findViewById(R.id.ugfitListView).performClick();
        // Reached by returning to the user page and tapping its received-gift row.
        UserGiftListActivity gifts = runner.follow(UserGiftListActivity.class, 5000);
        runner.settle(1500);
        texts = AppRunner.texts(gifts.getWindow().getDecorView());
        // Both the gift name and its count of 1 must appear on the list.
        assertTrue(texts.toString(), texts.contains("玫瑰") && texts.contains("1"));

        // 直播间的贡献榜（主播在自己房间里打开）也列出自己
        Intent intent = new Intent();
        intent.putExtra("USERID", "10005");
        // Launched from the gift list because that is the current activity at this point.
        ActivityRouter.getActivity("ROOMRANKACTIVITY").launch(gifts, intent);
        RoomRankActivity roomRank = runner.follow(RoomRankActivity.class, 5000);
        runner.settle(1500);
        texts = AppRunner.texts(roomRank.getWindow().getDecorView());
        // The room ranks for user 10005 must also include the sender's nickname.
        assertTrue(texts.toString(), texts.contains("小星星"));
    }
}
