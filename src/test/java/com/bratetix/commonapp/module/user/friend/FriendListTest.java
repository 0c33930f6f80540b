/*
 * Signs in as user 10001, opens the personal tab from the bottom bar, and opens the follow list
 * from the follow count. The list must hold the seed's follows and not a user who is not followed.
 * Tapping a row's button unfollows user 10004 on the server, and a freshly opened list no longer
 * shows them. The seed follows array is the live object the server changes, so the finally block
 * re-adds 10004 to it for later tests.
 */
package com.bratetix.commonapp.module.user.friend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.ApiServer;

/**
 * The personal tab's follow count opens the follow list with the server's follows; the button on a
 * row unfollows, and the list opened again no longer has that user.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {
    /**
     * The stub server; its seed holds the follow lists that this test reads and repairs.
     */
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    /**
     * Opens the follow list from the personal screen and lets its rows load; it can be called
     * again after the list is finished.
     */
    private static FriendListActivity openFollows(AppRunner runner) {
        runner.follow(PersonalActivity.class, 5000).findViewById(R.id.focusLL).performClick();
        FriendListActivity list = runner.follow(FriendListActivity.class, 5000);
        runner.settle(1500);
        return list;
    }

    /** The list row whose texts include name. */
    private static View row(FriendListActivity list, String name) {
        // The rows are searched under the view with id cb_banner.
        return findRow(list.findViewById(R.id.cb_banner), name);
    }

    /**
     * A row is the item view whose parent is a RecyclerView and whose texts include name; the
     * search is depth first and returns null when nothing matches.
     */
    private static View findRow(View v, String name) {
        if (v.getParent() instanceof RecyclerView && AppRunner.texts(v).contains(name)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findRow(((ViewGroup) v).getChildAt(i), name);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void followListComesFromServerAndUnfollows() {
        // The server's own follows array for user 10001, so the unfollow is visible in it without
        // a new read.
        JsonArray follows = server.seed.getAsJsonObject("follows").getAsJsonArray("10001");
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        // The fourth bottom-bar entry opens the personal tab; the PersonalActivity wait inside
        // openFollows confirms it.
        ViewGroup bottom = home.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        // The try starts only after the tab switch, so the repair runs for every step that could
        // change the follows.
        try {
            FriendListActivity list = openFollows(runner);
            List<String> texts = AppRunner.texts(list.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("月亮姐姐") && texts.contains("峡谷战神阿杰"));
            // A user the seed does not list as followed must be absent.
            assertFalse(texts.toString(), texts.contains("吃鸡小王子"));

            // The row's status button performs the unfollow.
            row(list, "峡谷战神阿杰").findViewById(R.id.iv_status).performClick();
            runner.settle(1500);
            // The unfollowed row is user 10004, now gone from the server's array.
            assertFalse(follows.contains(new JsonPrimitive("10004")));
            list.finish();
            // Closing and reopening makes the list load again from the server.
            list = openFollows(runner);
            texts = AppRunner.texts(list.getWindow().getDecorView());
            assertFalse(texts.toString(), texts.contains("峡谷战神阿杰"));
            // Another followed user stays, so the list did not simply come back empty.
            assertTrue(texts.toString(), texts.contains("夜猫子阿飞"));
        } finally {
            // Re-adds 10004 only when missing so the array never gets a duplicate; it is appended
            // at the end, so its position may differ from the seed.
            if (!follows.contains(new JsonPrimitive("10004"))) {
                follows.add("10004");
            }
        }
    }
}
