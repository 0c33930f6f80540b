/*
 * Sets a fixed location through the amap.location property and grants location permissions, then
 * signs in and waits until the home screen's second fragment shows that city. Tapping the city
 * button there opens CityLiveActivity, whose title and room list are checked. A pinyin search in
 * CityChooseActivity then picks another city, and control returns to the same CityLiveActivity,
 * which must show that city's rooms instead. The property is cleared in finally, so it does not
 * leak into later tests even when an assertion fails.
 */
package com.bratetix.commonapp.module.citylive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.city.activity.CityChooseActivity;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * From the "new" tab's city button: the located city's live rooms; choosing another city in the
 * city screen reloads the list with that city's rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class CityLiveTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void cityRoomsAndChangeCity() {
        // The value has four comma-separated parts; it is set before the runner is created and
        // signs in.
        System.setProperty("amap.location", "028,成都,30.6570,104.0660");
        // With both permissions granted on the application's shadow, permission checks in the app
        // report them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        try {
            AppRunner runner = new AppRunner();
            HomeActivity home = runner.signIn();
            // Takes the fragment at index 1 of the home screen's fragment manager; this depends on
            // the order in which home adds its fragments.
            View near = home.getSupportFragmentManager().getFragments().get(1).getView();
            // contentEquals compares the label's CharSequence directly, so a TextView whose text
            // is not a String still matches.
            runner.until(() -> "成都".contentEquals(((TextView) near.findViewById(R.id.tv_city)).getText()), 30000, "the server's answers");
            near.findViewById(R.id.cityLL).performClick();
            CityLiveActivity city = runner.follow(CityLiveActivity.class, 10000);
            runner.until(() -> AppRunner.texts(city.findViewById(R.id.rv_list)).contains("甜心糖糖陪你聊"), 20000, "the server's answers");
            List<String> texts = AppRunner.texts(city.findViewById(R.id.rv_list));
            assertEquals("成都", ((TextView) city.findViewById(R.id.tv_title)).getText().toString());
            assertTrue(texts.toString(), texts.containsAll(List.of("月亮姐姐的晚安电台", "甜心糖糖陪你聊")));
            // Rooms of another city must not appear in the located city's list.
            assertFalse(texts.contains("周末舞蹈派对"));

            city.findViewById(R.id.tv_changecity).performClick();
            CityChooseActivity choose = runner.follow(CityChooseActivity.class, 10000);
            // Waiting until 北京 shows ensures the full city list has loaded before the search text
            // is typed.
            runner.until(() -> AppRunner.texts(choose.findViewById(R.id.rv_citys)).contains("北京"), 20000, "the server's answers");
            ((EditText) choose.findViewById(R.id.et_search)).setText("shanghai");
            // The search results fill from the typed pinyin; the wait reads the child count again
            // on every poll.
            ViewGroup found = choose.findViewById(R.id.rv_search);
            runner.until(() -> found.getChildCount() > 0, 5000, "the server's answers");
            // The search must give exactly one match.
            assertEquals(List.of("上海"), AppRunner.texts(found));
            found.getChildAt(0).performClick();
            // The chooser must return to the very same CityLiveActivity instance rather than start
            // a new one.
            assertEquals(city, runner.follow(CityLiveActivity.class, 10000));
            // Waits on a room of the new city, because the title may change before the list
            // reloads.
            runner.until(() -> AppRunner.texts(city.findViewById(R.id.rv_list)).contains("周末舞蹈派对"), 20000, "the server's answers");
            assertEquals("上海", ((TextView) city.findViewById(R.id.tv_title)).getText().toString());
            texts = AppRunner.texts(city.findViewById(R.id.rv_list));
            assertTrue(texts.toString(), texts.contains("周末舞蹈派对"));
            assertFalse(texts.contains("月亮姐姐的晚安电台"));
        } finally {
            System.clearProperty("amap.location");
        }
    }
}
