package com.bratetix.commonapp.module.hot;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.search.activity.SearchUserActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search bar on the hot tab opens the user search screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchEntryTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void searchBarOpensUserSearch() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        View hot = home.getSupportFragmentManager().getFragments().get(0).getView();
        until(runner, () -> ((RecyclerView) hot.findViewById(R.id.rv_list)).getChildCount() > 0, 30000);
        hot.findViewById(R.id.searchLL).performClick();
        runner.follow(SearchUserActivity.class, 15000);
    }

    /** Lets the app run until the condition holds (the server's answers arrive), at most ms. */
    private static void until(AppRunner runner, java.util.function.BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            runner.settle(100);
        }
    }
}
