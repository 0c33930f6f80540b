/*
 * Seeds the server's gift log with three gifts at chosen ages, then signs in and taps through
 * personal centre, clan list and clan detail. It checks the leader and the member counts, and
 * checks that joining and then quitting move the member count by one each time while the anchor
 * count stays the same. Last, it opens the clan rank and checks that the default tab counts only
 * today's gifts to members, while the total tab also counts the older gift. The anchors helper
 * always returns a view, so the waits can poll it before the rank fragment exists.
 */
package com.bratetix.commonapp.module.clan;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.clan.detail.JiaZuDetailActivity;
import com.bratetix.commonapp.module.clan.list.JiaZuListActivity;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.rank.activity.JiaZuRankActivity;
import com.bratetix.commonapp.module.rank.fragment.zhubo.ZhuBoRankFragment;
import com.bratetix.commonapp.module.rank.Screens;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.ApiServer;

/**
 * Personal centre → clan list → clan detail: leader and member counts, join then quit as the
 * detail's flags allow, and the clan rank counting only the clan's members.
 */
@RunWith(RobolectricTestRunner.class)
public class ClanTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void joinQuitAndClanRank() {
        // Cleared first so that gifts left by other tests on the same server do not change the
        // rank.
        server.giftLog.clear();
        // Today: 峡谷战神阿杰 gives clan member 舞蹈小鹿 300; outsider 夜猫子阿飞 gets 900.
        // 60 days ago: 吃鸡小王子 gave the leader 月亮姐姐 5000.
        for (String[] g : new String[][]{{"10004", "10003", "300", "30"}, {"10001", "10006", "900", "30"},
                {"10005", "10002", "5000", String.valueOf(60 * 24 * 3600)}}) {
            // Each row is {from, to, coin, age in seconds}; every gift uses gift id "2" and a
            // count of one.
            JsonObject o = new JsonObject();
            o.addProperty("from", g[0]);
            o.addProperty("to", g[1]);
            o.addProperty("giftid", "2");
            o.addProperty("num", "1");
            o.addProperty("coin", g[2]);
            // The time is Unix seconds now minus the age. An age of 60 × 24 × 3600 = 5184000 s
            // dates the third gift 60 days back; the other two are dated 30 s back.
            o.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000 - Long.parseLong(g[3])));
            server.giftLog.add(o);
        }
        AppRunner runner = new AppRunner();
        runner.signIn();
        // In the bottom bar, the child at index 3 holds the personal-centre button as its own
        // first child, and that inner view is what gets clicked.
        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        PersonalActivity personal = runner.follow(PersonalActivity.class, 10000);
        Screens.clickInList(runner, personal.findViewById(R.id.rv_list), "家族");
        JiaZuListActivity list = runner.follow(JiaZuListActivity.class, 10000);
        runner.click(list.getWindow().getDecorView(), "星光家族");
        JiaZuDetailActivity detail = runner.follow(JiaZuDetailActivity.class, 10000);

        View root = detail.getWindow().getDecorView();
        // The join button appearing is taken as the sign that the clan detail has loaded.
        runner.until(() -> AppRunner.texts(root).contains("加入家族"), 30000, "the screen's data");
        List<String> texts = AppRunner.texts(root);
        // The seeded clan has 3 members, of whom 2 are anchors.
        assertTrue(texts.toString(), texts.contains("族长：月亮姐姐") && texts.contains("成员 3 人，主播 2 人"));
        assertTrue(texts.contains("加入家族") && !texts.contains("退出家族"));

        // Joining adds the signed-in user as a member but not as an anchor, so the count goes from
        // 3 to 4 and the anchors stay at 2.
        runner.click(root, "加入家族");
        runner.until(() -> AppRunner.texts(root).contains("退出家族"), 30000, "the screen's data");
        texts = AppRunner.texts(root);
        assertTrue(texts.toString(), texts.contains("成员 4 人，主播 2 人") && texts.contains("退出家族") && !texts.contains("加入家族"));

        // Quitting must restore the count of 3 and bring the join button back.
        runner.click(root, "退出家族");
        runner.until(() -> AppRunner.texts(root).contains("加入家族"), 30000, "the screen's data");
        texts = AppRunner.texts(root);
        assertTrue(texts.toString(), texts.contains("成员 3 人，主播 2 人") && texts.contains("加入家族"));

        runner.click(root, "家族排行");
        JiaZuRankActivity rank = runner.follow(JiaZuRankActivity.class, 10000);
        // anchors(rank) is called again on every poll, because the rank fragment and its view may
        // appear only later.
        runner.until(() -> AppRunner.texts(anchors(rank)).contains("舞蹈小鹿"), 30000, "the screen's data");
        texts = AppRunner.texts(anchors(rank));
        // On the default tab only today's gift to a clan member counts. The outsider is left out
        // even though 900 coins is the largest gift, and the leader's 60-day-old gift is left out
        // as well.
        assertTrue(texts.toString(), texts.contains("舞蹈小鹿") && !texts.contains("夜猫子阿飞") && !texts.contains("月亮姐姐"));
        // The clan's total tab counts the earlier gift too.
        runner.click(anchors(rank), rank.getString(R.string.rank_top_total));
        // The total tab includes the 60-day-old gift, so the leader now appears.
        runner.until(() -> AppRunner.texts(anchors(rank)).contains("月亮姐姐"), 30000, "the screen's data");
        texts = AppRunner.texts(anchors(rank));
        // The leader's 5000 coins must rank above the member's 300, which means the leader's name
        // comes earlier in the on-screen text order.
        assertTrue(texts.toString(), texts.indexOf("月亮姐姐") >= 0 && texts.indexOf("舞蹈小鹿") > texts.indexOf("月亮姐姐"));
    }

    /** The clan's anchor rank page (an empty view while it is not there). */
    private static View anchors(JiaZuRankActivity rank) {
        // Scans the rank activity's fragments for a ZhuBoRankFragment whose view has already been
        // created.
        for (Fragment f : rank.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZhuBoRankFragment && f.getView() != null) {
                return f.getView();
            }
        }
        // A fresh View is returned instead of null, so callers can pass the result straight to
        // AppRunner.texts or runner.click on every poll.
        return new View(rank);
    }
}
