/*
 * Opens the posts screen through DynamicSteps, taps a post, and from its detail opens the author's
 * page. The page's posts tab must list the author's posts, including a paid one, and no post by
 * another user. The paid post's lock is then tapped: a purchase prompt showing the price of 300
 * appears, confirming it takes 300 from the server balance of user 10001, and the lock turns
 * invisible. The list is re-read in polling loops because the tab and its rows are built after the
 * page appears.
 */
package com.bratetix.commonapp.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.DynamicSteps;
import com.bratetix.commonapp.module.dynamic.activity.DynamicDetailActivity;
import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** Another user's page, opened from their post, lists that user's posts in its posts tab, and nobody else's; a locked paid video there is bought from the balance. */
@RunWith(RobolectricTestRunner.class)
public class UserPostsTabTest {

    @BeforeClass
    public static void server() {
        // Starts the shared stub server; the user record is later reached through ApiServer.shared
        // instead of a field.
        AppRunner.useServer();
    }

    @Test
    public void userPageShowsTheirPosts() {
        AppRunner runner = new AppRunner();
        // openPosts returns the posts screen once the named post is shown.
        DynamicMainActivity main = DynamicSteps.openPosts(runner, "今晚的星空特别美");
        DynamicSteps.row(main.getWindow().getDecorView(), "今晚的星空特别美").performClick();
        DynamicDetailActivity detail = runner.follow(DynamicDetailActivity.class, 5000);
        // await blocks until the author's name appears in the detail, so the author row has the
        // author's data before it is tapped.
        runner.await(detail.getWindow().getDecorView(), "月亮姐姐");
        detail.findViewById(R.id.userRL).performClick();
        UserInfoActivity page = runner.follow(UserInfoActivity.class, 5000);
        // Starts empty so the loop below runs at least once.
        List<String> all = new ArrayList<>();
        // Polls at most 100 times, 300 each, and finds the list again every time because the tab's
        // RecyclerView and adapter may not exist yet; it stops once the target post appears.
        for (int i = 0; i < 100 && !all.contains("今晚的星空特别美"); i++) {
            runner.settle(300);
            RecyclerView list = page.findViewById(R.id.rv_list);
            if (list != null && list.getAdapter() != null) {
                // listTexts collects the texts of the whole list, not only the rows on screen.
                all = DynamicSteps.listTexts(runner, list);
            }
        }
        assertTrue(all.toString(), all.contains("今晚的星空特别美") && all.contains("晚安电台完整版（付费）"));
        // A post by a different user must be absent, so the tab is filtered by author.
        assertFalse(all.contains("第一次发动态，请多关照"));

        // 收费视频：点开先问是否购买，确认后从余额付款，锁随之去掉
        RecyclerView list = page.findViewById(R.id.rv_list);
        // The paid row may be off screen, so the list is scrolled until it is present.
        View paid = DynamicSteps.scrollToRow(runner, list, "晚安电台完整版（付费）");
        assertEquals(View.VISIBLE, paid.findViewById(R.id.iv_lock).getVisibility());
        // The server's live record for the signed-in buyer, read before the purchase.
        JsonObject me = ApiServer.shared().userBy("id", "10001");
        long balance = Long.parseLong(me.get("balance").getAsString());
        paid.performClick();
        runner.settle(300);
        Dialog tip = ShadowDialog.getLatestDialog();
        // The prompt must name the price, 300, which is the amount taken below.
        assertTrue(((TextView) tip.findViewById(R.id.tv_tip)).getText().toString().contains("300"));
        tip.findViewById(R.id.tv_yes).performClick();
        // Polls at most 50 times, 200 each, and finds the row again each time since the list may
        // rebind it after the purchase.
        for (int i = 0; i < 50 && DynamicSteps.row(list, "晚安电台完整版（付费）").findViewById(R.id.iv_lock).getVisibility() == View.VISIBLE; i++) {
            runner.settle(200);
        }
        // The unlocked lock is INVISIBLE, not GONE, so the test checks that exact state.
        assertEquals(View.INVISIBLE, DynamicSteps.row(list, "晚安电台完整版（付费）").findViewById(R.id.iv_lock).getVisibility());
        // For example, a balance of 1000 must read "700" after the purchase.
        assertEquals(String.valueOf(balance - 300), me.get("balance").getAsString());
    }
}
