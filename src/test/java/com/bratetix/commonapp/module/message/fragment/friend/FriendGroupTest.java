/*
 * Makes 10002, 10004 and 10006 follow 10001 back, signs in as 10001 and opens the message page. On
 * the friends tab it reads each row's name, its section letter and whether a header sits above it,
 * and checks the pinyin grouping. It then checks that the follows tab lists all three users. A
 * long press and confirm on the second friend must remove that follow on the server. Finally, a
 * raw press and hold on a row must open only the dialog and leave the current screen in place. The
 * follows table is snapshotted first and put back whether check passes or fails.
 */
package com.bratetix.commonapp.module.message.fragment.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.message.activity.MessageSingleActivity;
import com.bratetix.commonapp.module.user.friend.adapter.FriendGroupAdapter;
import com.bratetix.commonapp.module.user.friend.adapter.UserListAdapter;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/**
 * The friends tab of the message page lists the mutual follows grouped by the first letter of the
 * nickname's pinyin (a header above the first row of each letter); a long press and "unfollow"
 * removes the follow on the server, and a long press opens no chat. The follows tab lists everyone followed.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendGroupTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    /** The first RecyclerView under v whose adapter is of the given class. */
    private static RecyclerView list(View v, Class<?> adapter) {
        // Matching uses isInstance, so adapters of a subclass also match, and a RecyclerView with
        // no adapter never does. The search is depth-first and returns null when no list matches.
        if (v instanceof RecyclerView && adapter.isInstance(((RecyclerView) v).getAdapter())) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView f = list(((ViewGroup) v).getChildAt(i), adapter);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The tab of the message page's top bar named name. */
    private static View tab(MessageSingleActivity page, String name) {
        // The tabs are the children of the top bar's first child, so that view must already be a
        // ViewGroup, which check waits for.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.messageTopView)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (AppRunner.texts(tabs.getChildAt(i)).contains(name)) {
                return tabs.getChildAt(i);
            }
        }
        // Fails the test at once instead of returning null.
        throw new AssertionError("no tab " + name);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void friendsGroupedByPinyinAndUnfollowedByLongPress() {
        // 月亮姐姐、峡谷战神阿杰、夜猫子阿飞都回关了 10001：三人都是好友（测试后复原服务端状态）
        JsonObject before = server.seed.getAsJsonObject("follows").deepCopy();
        for (String id : new String[]{"10002", "10004", "10006"}) {
            JsonArray follows = server.seed.getAsJsonObject("follows").getAsJsonArray(id);
            // Some users may have no follow list yet; one is created so that add has a target.
            if (follows == null) {
                follows = new JsonArray();
                server.seed.getAsJsonObject("follows").add(id, follows);
            }
            follows.add("10001");
        }
        try {
            check();
        } finally {
            // Replaces the whole follows object, so changes the app made on the server during the
            // test are also undone.
            server.seed.add("follows", before);
        }
    }

    private void check() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        runner.settle(1000);
        home.findViewById(R.id.rightRL).performClick();
        MessageSingleActivity messages = runner.follow(MessageSingleActivity.class, 5000);
        // The tab bar is filled in from server answers; the test waits until the tab container
        // exists and holds three tabs.
        runner.until(() -> ((ViewGroup) messages.findViewById(R.id.messageTopView)).getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) ((ViewGroup) messages.findViewById(R.id.messageTopView)).getChildAt(0)).getChildCount() == 3, 30000, "the server's answers");
        tab(messages, "好友").performClick();
        View decor = messages.getWindow().getDecorView();
        // Three friend rows must be laid out, one for each user who follows back.
        runner.until(() -> list(decor, FriendGroupAdapter.class) != null && list(decor, FriendGroupAdapter.class).getChildCount() == 3, 30000, "the server's answers");

        RecyclerView friends = list(decor, FriendGroupAdapter.class);
        FriendGroupAdapter adapter = (FriendGroupAdapter) friends.getAdapter();
        List<String> names = new ArrayList<>();
        List<String> heads = new ArrayList<>();
        List<Boolean> headerSpace = new ArrayList<>();
        for (int i = 0; i < friends.getChildCount(); i++) {
            View row = friends.getChildAt(i);
            names.add(name(row));
            // The header letter is taken from the adapter for the row's adapter position and
            // upper-cased, so "x" and "X" compare the same.
            heads.add(adapter.getHeaderString(friends.getChildAdapterPosition(row)).toUpperCase());
            Rect offsets = new Rect();
            friends.getDecoratedBoundsWithMargins(row, offsets);
            // A decoration that draws a header above a row makes the row's decorated bounds taller
            // than the row itself. For the rows X, Y, Y, only the first row of each letter is
            // taller, which gives true, true, false.
            headerSpace.add(offsets.height() > row.getHeight());
        }
        // xia（峡）在前，yue（月）、ye（夜）同属 Y 组：只有每组第一行上方有组头
        assertEquals(List.of("峡谷战神阿杰", "夜猫子阿飞", "月亮姐姐"), names);
        assertEquals(List.of("X", "Y", "Y"), heads);
        assertEquals(List.of(true, true, false), headerSpace);

        // 关注页：关注的三人都在
        tab(messages, "关注").performClick();
        // At least three rows, because 10001 may follow more users than the three friends.
        runner.until(() -> list(decor, UserListAdapter.class) != null && list(decor, UserListAdapter.class).getChildCount() >= 3, 30000, "the server's answers");
        RecyclerView focus = list(decor, UserListAdapter.class);
        List<String> followed = new ArrayList<>();
        for (int i = 0; i < focus.getChildCount(); i++) {
            followed.add(name(focus.getChildAt(i)));
        }
        assertTrue(followed.toString(), followed.containsAll(List.of("月亮姐姐", "峡谷战神阿杰", "夜猫子阿飞")));
        // The friends RecyclerView found earlier is reused after switching back, so the test
        // assumes the same view is shown again.
        tab(messages, "好友").performClick();
        runner.settle(500);

        // 长按夜猫子阿飞 → 确认取消关注
        friends.getChildAt(1).performLongClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(tip.getWindow().getDecorView()).contains("取消关注后将不再是好友"));
        tip.findViewById(R.id.tv_yes).performClick();
        // The unfollow reaches the server asynchronously, so the follow list is polled until 10006
        // is gone.
        runner.until(() -> !server.seed.getAsJsonObject("follows").getAsJsonArray("10001").contains(new JsonPrimitive("10006")), 30000, "the server's answers");
        assertFalse(server.seed.getAsJsonObject("follows").getAsJsonArray("10001").contains(new JsonPrimitive("10006")));

        // 手指按在行上长按（这一页没滑进窗口，touch 够不到）：只弹出确认，不会同时打开聊天
        View row = friends.getChildAt(0);
        // Down and up are sent by hand with the same down time, so together they form one gesture
        // on the row.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Waiting twice the system long-press timeout lets the long press fire before the finger
        // is lifted.
        runner.settle(2 * ViewConfiguration.getLongPressTimeout());
        // The up event comes after the long press has already fired, so it must not also count as
        // a click that opens a chat.
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        runner.settle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertSame(messages, runner.current);
    }
}
