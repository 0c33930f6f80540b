/*
 * Walks from the personal screen to the liked-videos list, where a paid video shows the lock and a
 * free one does not. A long press on another user's video must show no dialog. The signed-in
 * user's balance is then edited directly on the test server. At 100, buying the 300-price video is
 * refused, and both the balance and the lock are unchanged. With the seed balance restored, the
 * purchase removes the lock, takes 300 off the balance, and a tap on the video starts
 * WatchLiveActivity for post 104.
 */
package com.bratetix.commonapp.module.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.activity.FavVideoListActivity;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * A paid video among the liked videos shows the lock; buying it is refused while the balance is short, then paid
 * from the balance on the server, after which the lock is gone and the video opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidVideoTest {
    /**
     * Kept so the test can edit user records on the server in place.
     */
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void lockedVideoIsBoughtFromBalance() {
        AppRunner runner = new AppRunner();
        runner.signIn();
        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        PersonalActivity personal = runner.follow(PersonalActivity.class, 10000);
        runner.await(personal.getWindow().getDecorView(), "我的账户");
        DynamicSteps.scrollToRow(runner, DynamicSteps.listShowing(personal.getWindow().getDecorView(), "我的账户"), "赞过的视频").performClick();
        FavVideoListActivity fav = runner.follow(FavVideoListActivity.class, 5000);
        runner.await(fav.getWindow().getDecorView(), "晚安电台完整版（付费）");
        View paid = DynamicSteps.row(fav.getWindow().getDecorView(), "晚安电台完整版（付费）");
        assertEquals(View.VISIBLE, paid.findViewById(R.id.iv_lock).getVisibility());
        // The free video's lock is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, DynamicSteps.row(fav.getWindow().getDecorView(), "峡谷五杀集锦").findViewById(R.id.iv_lock).getVisibility());
        // a liked video of another user is not mine to delete: a long press offers no 删除
        runner.touch(AppRunner.find(fav.getWindow().getDecorView(), "峡谷五杀集锦"), true);
        // Passes if no dialog was ever shown, or if the last one shown is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        JsonObject me = server.userBy("id", "10001");
        String balance = me.get("balance").getAsString();
        // 100 is below the price of 300, which the confirm tip must mention.
        me.addProperty("balance", "100");
        paid.performClick();
        runner.settle(300);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) tip.findViewById(R.id.tv_tip)).getText().toString().contains("300"));
        tip.findViewById(R.id.tv_yes).performClick();
        // Polls for up to 50 × 200 ms, about 10 s, for the refusal toast.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            runner.settle(200);
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), String.valueOf(ShadowToast.getTextOfLatestToast()).contains("余额不足"));
        // A refused purchase must leave the balance at 100 and the lock visible.
        assertEquals("100", me.get("balance").getAsString());
        assertEquals(View.VISIBLE, DynamicSteps.row(fav.getWindow().getDecorView(), "晚安电台完整版（付费）").findViewById(R.id.iv_lock).getVisibility());

        me.addProperty("balance", balance);
        // The row is looked up again because the list may have rebound its views since the first
        // lookup.
        DynamicSteps.row(fav.getWindow().getDecorView(), "晚安电台完整版（付费）").performClick();
        runner.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // Waits up to about 10 s for the lock to disappear after the paid purchase.
        for (int i = 0; i < 50 && DynamicSteps.row(fav.getWindow().getDecorView(), "晚安电台完整版（付费）").findViewById(R.id.iv_lock).getVisibility() == View.VISIBLE; i++) {
            runner.settle(200);
        }
        paid = DynamicSteps.row(fav.getWindow().getDecorView(), "晚安电台完整版（付费）");
        assertEquals(View.INVISIBLE, paid.findViewById(R.id.iv_lock).getVisibility());
        // The balance drops by exactly the price; for example, a seed balance of 1000 would become
        // 700.
        assertEquals(String.valueOf(Long.parseLong(balance) - 300), me.get("balance").getAsString());

        paid.performClick();
        // Reads the Intent the tap started instead of following the activity.
        Intent video = shadowOf(runner.app()).getNextStartedActivity();
        assertEquals(WatchLiveActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("104", video.getStringExtra("DYNAMICID"));
        me.addProperty("balance", balance); // other tests of this JVM start from the seed balance
    }
}
