/*
 * Uses the same fake location and permissions as the list test, then adds a NearStaggerFragment
 * over the home screen's content. The test waits for one known room to appear. It then checks that
 * another room appears along with a distance of 0.0km, and that a room outside the located city is
 * absent. The property is cleared in finally whether the checks pass or not.
 */
package com.bratetix.commonapp.module.near;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The nearby page (a home tab of type "live_video", which this flavor's tab list leaves out, so the
 * test places it in the home screen as HomeActivity does for that type): once located, the rooms
 * of the located city with their distance.
 */
@RunWith(RobolectricTestRunner.class)
public class NearStaggerTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void locatedCityRoomsWithDistance() {
        System.setProperty("amap.location", "028,成都,30.6570,104.0660");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        try {
            AppRunner runner = new AppRunner();
            HomeActivity home = runner.signIn();
            NearStaggerFragment page = new NearStaggerFragment();
            // commitNow attaches the fragment at once, so getView on the next line is not null.
            home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            RecyclerView list = page.getView().findViewById(R.id.rv_list);
            runner.until(() -> AppRunner.texts(list).contains("甜心糖糖陪你聊"), 30000, "the server's answers");
            List<String> texts = AppRunner.texts(list);
            // A distance of 0.0km must appear somewhere in the list, but the test does not tie it
            // to a particular row.
            assertTrue(texts.toString(), texts.contains("月亮姐姐的晚安电台") && texts.contains("0.0km"));
            // This room's absence is what shows the list is limited to the located city.
            assertFalse(texts.contains("周末舞蹈派对"));
        } finally {
            System.clearProperty("amap.location");
        }
    }
}
