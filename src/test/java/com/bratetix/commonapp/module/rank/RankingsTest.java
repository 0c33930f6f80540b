/*
 * Seeds the server's gift log with gifts of chosen ages, opens the rankings from home and checks
 * the order of names on the anchor, rich and gift pages. page searches the child fragments of the
 * fragment in fl_rank for one of the wanted type that has a view. assertOrder polls until the two
 * names appear in order, then asserts once more so a failure shows the texts. Tabs are switched by
 * clicking their text, and each change is awaited by polling rather than by a fixed sleep alone.
 */
package com.bratetix.commonapp.module.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.rank.activity.RankSingleActivity;
import com.bratetix.commonapp.module.rank.fragment.gift.GiftRankFragment;
import com.bratetix.commonapp.module.rank.fragment.tuhao.TuHaoRankFragment;
import com.bratetix.commonapp.module.rank.fragment.zhubo.ZhuBoRankFragment;
import com.bratetix.commonapp.module.user.activity.UserInfoActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/**
 * Home top-left opens the rankings: the anchor, rich and gift ranks follow the gifts the server
 * recorded, by period; a row opens that user's page.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingsTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    /**
     * Every value is stored as a string; time is Unix seconds minus secondsAgo, so 60 means a
     * minute ago and 60L * 24 * 3600 = 5184000 means 60 days ago.
     */
    private static void gift(String from, String to, String giftid, int num, int coin, long secondsAgo) {
        JsonObject g = new JsonObject();
        g.addProperty("from", from);
        g.addProperty("to", to);
        g.addProperty("giftid", giftid);
        g.addProperty("num", String.valueOf(num));
        g.addProperty("coin", String.valueOf(coin));
        g.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000 - secondsAgo));
        server.giftLog.add(g);
    }

    @Test
    public void ranksFollowRecordedGifts() {
        // Clearing first leaves only the three gifts below to rank, whatever other tests logged.
        server.giftLog.clear();
        // Today: 舞蹈小鹿 gives 月亮姐姐 500, 峡谷战神阿杰 gives 甜心糖糖 10 roses (100).
        gift("10003", "10002", "2", 1, 500, 60);
        gift("10004", "10007", "1", 10, 100, 60);
        // 60 days ago: 小星星 gave 甜心糖糖 2000 and 3 roses.
        gift("10001", "10007", "1", 3, 2000, 60L * 24 * 3600);

        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        home.findViewById(R.id.leftRL).performClick();
        RankSingleActivity rank = runner.follow(RankSingleActivity.class, 5000);

        // Anchor rank, day tab by default: received today.
        assertOrder(runner, rank, ZhuBoRankFragment.class, "月亮姐姐", "甜心糖糖");
        // Month tab (the anchor rank has day, week and month): the gift of 60 days ago is not in it.
        runner.click(page(rank, ZhuBoRankFragment.class), rank.getString(R.string.rank_top_month));
        runner.settle(3000);
        assertOrder(runner, rank, ZhuBoRankFragment.class, "月亮姐姐", "甜心糖糖");

        // Rich rank: senders, today and this month (小星星 gave 60 days ago).
        runner.click(rank.getWindow().getDecorView(), rank.getString(R.string.rank_top_tuhao));
        assertOrder(runner, rank, TuHaoRankFragment.class, "舞蹈小鹿", "峡谷战神阿杰");
        runner.click(page(rank, TuHaoRankFragment.class), rank.getString(R.string.rank_top_month));
        runner.settle(3000);
        assertOrder(runner, rank, TuHaoRankFragment.class, "舞蹈小鹿", "峡谷战神阿杰");
        // Checked only after assertOrder, so the month data is already on the page.
        assertTrue(!AppRunner.texts(page(rank, TuHaoRankFragment.class)).contains("小星星"));

        // Gift rank: receivers of the first gift (rose) by count.
        runner.click(rank.getWindow().getDecorView(), rank.getString(R.string.rank_top_gift));
        // The gift page may not exist yet, so it is checked for null before its texts are read.
        runner.until(() -> page(rank, GiftRankFragment.class) != null
                && AppRunner.texts(page(rank, GiftRankFragment.class)).contains("甜心糖糖"), 30000, "the screen's data");
        View gifts = page(rank, GiftRankFragment.class);
        List<String> texts = AppRunner.texts(gifts);
        // The other anchor got only gift 2, so she is absent from the rank of gift 1.
        assertTrue(texts.toString(), texts.contains("玫瑰") && texts.contains("甜心糖糖") && !texts.contains("月亮姐姐"));

        // A row opens the user's page.
        runner.click(gifts, "甜心糖糖");
        UserInfoActivity user = runner.follow(UserInfoActivity.class, 10000);
        // 10007 is the receiver id the rose gifts were logged with.
        assertEquals("10007", user.getIntent().getStringExtra("USERID"));
    }

    /** The view of the rank page of that type, or null while it is not there. */
    private static View page(RankSingleActivity rank, Class<? extends Fragment> type) {
        // The host fragment may not be added yet, which the next line turns into an empty search.
        Fragment host = rank.getSupportFragmentManager().findFragmentById(R.id.fl_rank);
        for (Fragment f : host == null ? new ArrayList<Fragment>() : host.getChildFragmentManager().getFragments()) {
            // A fragment without a view is not created yet or already destroyed, so it is skipped
            // and null may be returned.
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private static void assertOrder(AppRunner runner, RankSingleActivity rank, Class<? extends Fragment> type, String first, String second) {
        runner.until(() -> {
            View v = page(rank, type);
            List<String> texts = v == null ? new ArrayList<>() : AppRunner.texts(v);
            // indexOf gives the first occurrence; with first found, second must come later in the
            // text order, so it is found too.
            return texts.indexOf(first) >= 0 && texts.indexOf(second) > texts.indexOf(first);
        }, 30000, "the screen's data");
        // Read again after the wait so the assertion's message holds the texts of the moment.
        View v = page(rank, type);
        List<String> texts = v == null ? new ArrayList<>() : AppRunner.texts(v);
        int a = texts.indexOf(first);
        int b = texts.indexOf(second);
        assertTrue(texts.toString(), a >= 0 && b > a);
    }
}
