/*
 * Sets a location through the amap.location system property and grants fine and coarse location
 * before signing in. The home screen's second fragment must then show the located city and list
 * rooms with the newest first. The test waits for both the city and at least two rows, then checks
 * the first two rows' titles in order. The property is cleared in finally so later tests in the
 * same process never see it.
 */
package com.bratetix.commonapp.module.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The "new" tab shows the city the location device reports and the live rooms newest first. */
@RunWith(RobolectricTestRunner.class)
public class NearListTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void newestRoomsAndLocatedCity() {
        // Set before sign-in so the location is already available when the home tabs start.
        System.setProperty("amap.location", "028,成都,30.6570,104.0660");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        try {
            AppRunner runner = new AppRunner();
            HomeActivity home = runner.signIn();
            // The "new" tab is taken as fragment index 1; if the tab order changes, this picks a
            // different page.
            View near = home.getSupportFragmentManager().getFragments().get(1).getView();
            RecyclerView list = near.findViewById(R.id.rv_list);
            // The city text and the room list arrive separately, so the wait needs both: the city
            // must match and there must be more than one row.
            runner.until(() -> "成都".contentEquals(((TextView) near.findViewById(R.id.tv_city)).getText()) && list.getChildCount() > 1, 30000, "the server's answers");
            assertEquals("成都", ((TextView) near.findViewById(R.id.tv_city)).getText().toString());
            // Only the first two rows are compared, which is enough to prove newest-first order.
            List<String> first = AppRunner.texts(list.getChildAt(0));
            List<String> second = AppRunner.texts(list.getChildAt(1));
            assertTrue(first.toString(), first.contains("甜心糖糖陪你聊"));
            assertTrue(second.toString(), second.contains("海岛图四排吃鸡"));
        } finally {
            System.clearProperty("amap.location");
        }
    }
}
