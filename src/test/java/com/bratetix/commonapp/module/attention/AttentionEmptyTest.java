/*
 * Robolectric test that signs in through the login form as an account that follows nobody and
 * switches the home pager to the following page. It waits until that page's list shows the
 * empty-data adapter with a bound row. Tapping that row must bring the pager back to page 0.
 */
package com.bratetix.commonapp.module.attention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.attention.fragment.AttentionFragment;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.start.AppRunner;

import lib.viewpager.banner.ConvenientBanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user who follows nobody sees the empty following tab; tapping it goes to the hot tab. */
@RunWith(RobolectricTestRunner.class)
public class AttentionEmptyTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void emptyFollowingGoesToHot() {
        AppRunner runner = new AppRunner();
        // Starts from the login screen rather than runner.signIn(), so this test can use its own
        // account.
        LoginActivity login = runner.toLogin();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("654321");
        login.findViewById(R.id.tv_login).performClick();
        // Waits up to 15 seconds for the login to reach the home screen.
        HomeActivity home = runner.follow(HomeActivity.class, 15000);
        ConvenientBanner pages = home.findViewById(R.id.cb_home);
        // Page 3 of the home pager holds the following list.
        pages.setCurrentItem(3);
        // Each access goes through attention(home) again, because the fragment and its view may
        // not exist until the page is created.
        runner.until(() -> attention(home) != null && attention(home).getView() != null
                && ((RecyclerView) attention(home).getView().findViewById(R.id.rv_list)).getAdapter() instanceof EmptyDataAdapter
                && ((RecyclerView) attention(home).getView().findViewById(R.id.rv_list)).getChildCount() > 0, 30000, "the server's answers");
        RecyclerView list = attention(home).getView().findViewById(R.id.rv_list);
        // The failure message dumps the adapter, child count, list size and current page for
        // diagnosis.
        assertTrue(list.getAdapter() + " " + list.getChildCount() + " " + list.getWidth() + "x" + list.getHeight() + " " + pages.getViewPager().getCurrentItem(),
                list.getAdapter() instanceof EmptyDataAdapter && list.getChildCount() > 0);
        // Taps the empty-state row, the list's only content when nothing is followed.
        list.getChildAt(0).performClick();
        // Gives the page switch time to run before the pager is read.
        runner.settle(300);
        assertEquals(0, pages.getViewPager().getCurrentItem());
    }

    /**
     * Scans the attached fragments for the following page. It returns null until that fragment has
     * been added.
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
