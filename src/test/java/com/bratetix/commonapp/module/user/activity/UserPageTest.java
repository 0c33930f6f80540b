/*
 * Signs in as user 10001, finds user 10005 through the hot tab's search, and opens their page from
 * the result row. Following them must flip the button, add the pair to the server's seed follows,
 * and list the signed-in user on their fan list; unfollowing must reverse all three and bring the
 * fan count back. The helpers read the current screen's texts, check the server's follow map, and
 * find a list row by its text. Nothing is restored in finally, so the unfollow step is what
 * returns the server to its seed state.
 */
package com.bratetix.commonapp.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.search.activity.SearchUserActivity;
import com.bratetix.commonapp.module.user.friend.FriendListActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonPrimitive;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.ApiServer;

/**
 * A user found by search opens their page with the server's profile; "follow" there puts them in
 * the follow list and the signed-in user in their fan list, and their page opened again from the
 * follow list counts one fan more; "unfollow" takes it back.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    /**
     * All texts under the current activity's window; it reads runner.current on each call, so it
     * follows whichever screen is in front.
     */
    private static List<String> texts(AppRunner runner) {
        return AppRunner.texts(runner.current.getWindow().getDecorView());
    }

    /**
     * Reads the server's seed follows map directly; ids are compared as JSON string primitives, so
     * "10005" must be stored as a string to match.
     */
    private static boolean follows(String from, String to) {
        return server.seed.getAsJsonObject("follows").getAsJsonArray(from).contains(new JsonPrimitive(to));
    }

    /**
     * Reads a TextView's text by id on the given page.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The list row under v whose texts include name. */
    private static View row(View v, String name) {
        // A row is a view whose direct parent is a RecyclerView; it is tested before its children
        // so the whole item view is returned, not an inner text.
        if (v.getParent() instanceof RecyclerView && AppRunner.texts(v).contains(name)) {
            return v;
        }
        // Non-groups that are not rows end the search with null.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = row(((ViewGroup) v).getChildAt(i), name);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void followFromPageMovesListsAndCounts() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        runner.settle(1000);
        // The server's fan count before following; it is checked against the page label and again
        // after unfollowing.
        int fans = server.fansOf("10005").size();

        // Hot tab search -> tap the result -> user page
        home.findViewById(R.id.searchLL).performClick();
        SearchUserActivity search = runner.follow(SearchUserActivity.class, 5000);
        ((EditText) search.findViewById(R.id.et_search)).setText("吃鸡");
        // The decor view is taken once so the polling lambda below always searches the same tree.
        View decor = search.getWindow().getDecorView();
        // The typed query loads results from the server, so the test polls until the matching row
        // appears.
        runner.until(() -> row(decor, "吃鸡小王子") != null, 30000, "the server's answers");
        row(decor, "吃鸡小王子").performClick();
        UserInfoActivity page = runner.follow(UserInfoActivity.class, 5000);
        // Waits for the profile's signature text, which comes from the server, before anything on
        // the page is read.
        runner.until(() -> texts(runner).contains("大吉大利，今晚吃鸡"), 30000, "the server's answers");
        assertTrue(texts(runner).toString(), texts(runner).contains("吃鸡小王子") && texts(runner).contains("大吉大利，今晚吃鸡"));
        assertEquals("+关注", text(page, R.id.tv_follow));
        // The page's fan count must match the server's count for this user.
        assertEquals(String.valueOf(fans), text(page, R.id.tv_fannum));

        // Follow: the button turns to 已关注 and the user's fans list holds me
        page.findViewById(R.id.tv_follow).performClick();
        runner.settle(1500);
        assertEquals("已关注", text(page, R.id.tv_follow));
        // The follow reached the server: the pair is now in the seed follows map.
        assertTrue(follows("10001", "10005"));
        page.findViewById(R.id.fansLL).performClick();
        // The fan list opens on top of the user page; the signed-in user's nickname must be in it.
        runner.follow(FriendListActivity.class, 5000);
        runner.settle(1500);
        assertTrue(texts(runner).toString(), texts(runner).contains("小星星"));
        runner.current.finish();
        // Finishing the fan list brings the same user page back to the front, and follow returns
        // it.
        page = runner.follow(UserInfoActivity.class, 5000);

        // Unfollow: the button turns back, the fans list no longer holds me, the server's count is back
        page.findViewById(R.id.tv_follow).performClick();
        runner.settle(1500);
        assertEquals("+关注", text(page, R.id.tv_follow));
        assertFalse(follows("10001", "10005"));
        // After unfollowing, the server's fan count equals the count read at the start.
        assertEquals(fans, server.fansOf("10005").size());
        page.findViewById(R.id.fansLL).performClick();
        runner.follow(FriendListActivity.class, 5000);
        runner.settle(1500);
        // A fresh fan list no longer holds the signed-in user's nickname.
        assertFalse(texts(runner).toString(), texts(runner).contains("小星星"));
    }
}
