/*
 * Opens the city chooser through ActivityRouter from the signed-in screen. It turns each adapter
 * row into its upper-cased header letter followed by the city name, and compares the whole
 * sequence with the expected grouping and order.
 */
package com.bratetix.commonapp.module.city;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.city.activity.CityChooseActivity;
import com.bratetix.commonapp.module.city.activity.adapter.CityAdapter;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The city list that the start loads from the server is grouped under the first letter of each city's pinyin. */
@RunWith(RobolectricTestRunner.class)
public class CityChooseTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void citiesGroupedByPinyinLetter() {
        AppRunner runner = new AppRunner();
        runner.signIn();
        // Routes by the "CITYCHOOSEACTIVITY" key from whatever activity the runner holds as
        // current after sign-in.
        ActivityRouter.getActivity("CITYCHOOSEACTIVITY").launch(runner.current, null);
        CityChooseActivity choose = runner.follow(CityChooseActivity.class, 5000);
        // Gives the list 1500 ms to fill before its adapter is read; there is no explicit wait on
        // a row.
        runner.settle(1500);
        CityAdapter adapter = (CityAdapter) ((RecyclerView) choose.findViewById(R.id.rv_citys)).getAdapter();
        List<String> groups = new ArrayList<>();
        // Starts at 1, so row 0 is not compared. Each entry joins the upper-cased header with the
        // row's name: a header "c" and the name 成都 give "C成都".
        for (int i = 1; i < adapter.getItemCount(); i++) {
            groups.add(adapter.getHeaderString(i).toUpperCase() + adapter.getItem(i).name);
        }
        // Cities that share a letter keep the adapter's order, so C成都 must come before C重庆.
        assertEquals(Arrays.asList("B北京", "C成都", "C重庆", "G广州", "H杭州", "S上海", "S深圳"), groups);
    }
}
