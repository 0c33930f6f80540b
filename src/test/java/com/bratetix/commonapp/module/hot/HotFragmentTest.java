/*
 * Signs in while three relay users already sit in rooms, then checks the hot tab of home against
 * the server's seed data. The ApiServer comes from AppRunner.useServer once per class, and its
 * seed can be changed while the app runs. The test edits one seed live entry and puts its endtime
 * back in a finally block. The order is fixed: wait for content, check the list and headline
 * strip, open a room, switch to grid mode, then pull to refresh.
 */
package com.bratetix.commonapp.module.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.hot.adapter.LiveGridAdapter;
import com.bratetix.commonapp.module.room.viewer.normal.RelayUser;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.ApiServer;

/**
 * The hot tab: banner, notice, anchor tags, jin'gang icons and the headline strip come from the
 * server; the rooms come most people first, counted on the relay (two users in 周末舞蹈派对, the
 * first item, one in 月亮姐姐的晚安电台, the first row); a row opens its room; the mode button shows
 * the grid; pulling down reloads the list and shows a room that went live meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class HotFragmentTest {
    /**
     * Set once before any test in the class runs; its seed is the data the app's requests are
     * answered from.
     */
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void hotTabShowsServerDataAndReloads() throws Exception {
        // Each RelayUser joins the room given by its last argument, so room 10003 gets two viewers
        // and room 10002 gets one. They are made before sign-in, so the counts already exist when
        // the list first loads.
        RelayUser dance1 = new RelayUser(server, "13800000005", "anchor05", "10003");
        RelayUser dance2 = new RelayUser(server, "13800000006", "anchor06", "10003");
        RelayUser moon = new RelayUser(server, "13800000007", "anchor07", "10002");
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        // The first fragment of home is taken as the hot tab, and its view is the root for every
        // later lookup.
        View root = home.getSupportFragmentManager().getFragments().get(0).getView();
        // Waits up to 30 seconds for the notice, tag and headline texts and for at least one row
        // in rv_list. The tab fills from server answers, so checking only the texts could pass
        // before the list has rows.
        runner.until(() -> AppRunner.texts(root).containsAll(List.of("欢迎来到星光直播，文明直播，健康互动", "聊天", "每日签到", "月亮姐姐"))
                && ((RecyclerView) root.findViewById(R.id.rv_list)).getChildCount() > 0, 30000, "the server's answers");
        List<String> texts = AppRunner.texts(root);
        assertTrue(texts.toString(), texts.containsAll(List.of("欢迎来到星光直播，文明直播，健康互动", "颜值", "唱歌", "舞蹈", "聊天", "排行榜", "每日签到")));
        assertEquals(View.VISIBLE, root.findViewById(R.id.advbanner).getVisibility());
        // The headline strip holds the recommended rooms, most viewers first.
        assertTrue(AppRunner.texts(root.findViewById(R.id.hotrecview)).containsAll(List.of("舞蹈小鹿", "峡谷战神阿杰", "月亮姐姐")));

        RecyclerView list = root.findViewById(R.id.rv_list);
        List<String> row = AppRunner.texts(list.getChildAt(0));
        assertTrue(row.toString(), row.contains("月亮姐姐的晚安电台"));
        // tv_num on the child at index 0 reads 1, which ties that child to the first rank.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_num)).getText().toString());
        // Under Robolectric the click only records the start intent, so the target class and the
        // ROOMNUMBER extra are read from that intent. 10002 is the room that moon's relay user
        // joined.
        list.getChildAt(0).performClick();
        Intent room = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals("com.bratetix.commonapp.module.room.WatchLiveActivity", room.getComponent().getClassName());
        assertEquals("10002", room.getStringExtra("ROOMNUMBER"));

        root.findViewById(R.id.iv_hot_mode).performClick();
        // settle lets the adapter swap run before the instanceof check.
        runner.settle(300);
        assertTrue(list.getAdapter() instanceof LiveGridAdapter);

        JsonObject offline = null;
        // Scans the whole lives array for the title 英雄联盟排位陪练, and the last match wins. With no
        // match, offline stays null and the next line throws.
        for (JsonElement e : server.seed.getAsJsonArray("lives")) {
            if ("英雄联盟排位陪练".equals(ApiServer.str(e.getAsJsonObject(), "showtitle"))) {
                offline = e.getAsJsonObject();
            }
        }
        String ended = ApiServer.str(offline, "endtime");
        try {
            // Clearing endtime in the seed lets the next list request return this live as running,
            // so the reload should add exactly one item.
            offline.addProperty("endtime", "");
            // The count is taken after the switch to grid mode, so both counts come from the same
            // adapter.
            int before = list.getAdapter().getItemCount();
            View pull = root.findViewById(R.id.pullView);
            long t = SystemClock.uptimeMillis();
            // A drag built by hand: down at y 10, a move every 60 px up to y 900 with event times
            // t plus y, then up at y 900 at t plus 1000. The 890 px pull is what the refresh has
            // to respond to.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
            for (int y = 60; y <= 900; y += 60) {
                pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
            // Waits for the count to grow instead of using a fixed delay, then requires exactly
            // one more item.
            runner.until(() -> list.getAdapter().getItemCount() > before, 20000, "the server's answers");
            assertEquals(before + 1, list.getAdapter().getItemCount());
        } finally {
            // Puts back the saved endtime even when the refresh fails, so the seed keeps its
            // original state.
            offline.addProperty("endtime", ended);
        }
        // Closes the three relay users that joined at the start.
        for (RelayUser u : List.of(dance1, dance2, moon)) {
            u.closeBlocking();
        }
    }
}
