/*
 * Signs in with AppRunner, turns the home banner to its fourth page, and waits until the
 * AttentionFragment's list holds exactly three rows from the server. It then checks the text of
 * the last row and checks where tapping that row leads. The attention helper looks the fragment up
 * again on every call, so the wait can begin before the fragment has been added.
 */
package com.bratetix.commonapp.module.attention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.attention.fragment.AttentionFragment;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.start.AppRunner;

import lib.viewpager.banner.ConvenientBanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The following tab lists the followed anchors, live ones first; the anchor who is off air opens
 * the user page instead of a room.
 */
@RunWith(RobolectricTestRunner.class)
public class AttentionListTest {

    /**
     * Runs once before any test in the class, so every AppRunner made here talks to the same
     * server.
     */
    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void followedAnchorsLiveFirst() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        ((ConvenientBanner) home.findViewById(R.id.cb_home)).setCurrentItem(3);
        // Each poll looks up the fragment, its view, the list and the adapter again, because any
        // of them may still be null. The wait ends only when the adapter counts exactly 3 items,
        // and it gives up after 30000 ms with the given label.
        runner.until(() -> attention(home) != null && attention(home).getView() != null
                && ((RecyclerView) attention(home).getView().findViewById(R.id.rv_list)).getAdapter() != null
                && ((RecyclerView) attention(home).getView().findViewById(R.id.rv_list)).getAdapter().getItemCount() == 3, 30000, "the server's answers");
        RecyclerView list = attention(home).getView().findViewById(R.id.rv_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // The row at position 2 may be off screen, and findViewHolderForAdapterPosition returns
        // null for a row that is not laid out, so the list is scrolled and given 300 ms first.
        list.scrollToPosition(2);
        runner.settle(300);
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(2);
        List<String> texts = AppRunner.texts(last.itemView);
        assertTrue(texts.toString(), texts.contains("英雄联盟排位陪练"));
        // The click does not start a real activity: Robolectric records the intent on the
        // application's shadow, and getNextStartedActivity hands it back for checking.
        last.itemView.performClick();
        Intent user = shadowOf(home.getApplication()).getNextStartedActivity();
        // The class is compared by its full name as a string, and the user id must arrive as the
        // string extra "10006".
        assertEquals("com.bratetix.commonapp.module.user.activity.UserInfoActivity", user.getComponent().getClassName());
        assertEquals("10006", user.getStringExtra("USERID"));
    }

    /**
     * Returns the first AttentionFragment the home screen's fragment manager holds, or null while
     * none has been added yet.
     */
    private static Fragment attention(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AttentionFragment) {
                return f;
            }
        }
        return null;
    }
}
