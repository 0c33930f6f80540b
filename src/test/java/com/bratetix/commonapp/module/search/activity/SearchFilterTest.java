/*
 * Runs the search filters as a noble user and checks the result screens. The test sets the seeded
 * user's guizhu to 1 before signing in and sets it back to 0 in finally, so later tests on the
 * shared server see the plain value again. Two searches follow: gender alone, then the added age
 * range and a star picked in StarMatchActivity. Each result screen's texts are compared with the
 * seeded users.
 */
package com.bratetix.commonapp.module.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.search.activity.star.StarMatchActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.ApiServer;

/**
 * A noble (VIP) filters users by gender, online time, age and star: the age dialog and the star
 * picker fill the filters, and the result screen shows the server's matching users only.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void filtersShowMatchingUsers() {
        // userBy returns the server's own object for the user, so addProperty changes the data the
        // app will load; it must happen before signIn.
        JsonObject me = server.userBy("id", "10001");
        me.addProperty("guizhu", "1");
        try {
            AppRunner runner = new AppRunner();
            HomeActivity home = runner.signIn();
            runner.settle(1000);
            home.findViewById(R.id.searchLL).performClick();
            SearchUserActivity search = runner.follow(SearchUserActivity.class, 5000);

            // 女、在线：正在直播的三位女主播
            search.findViewById(R.id.tv_gender_girl).performClick();
            search.findViewById(R.id.tv_submit).performClick();
            SearchResultActivity result = runner.follow(SearchResultActivity.class, 5000);
            // The fixed 1.5 s wait lets the result list load before its texts are read.
            runner.settle(1500);
            List<String> texts = AppRunner.texts(result.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("月亮姐姐") && texts.contains("舞蹈小鹿"));
            assertFalse(texts.toString(), texts.contains("吃鸡小王子"));
            RecyclerView list = result.findViewById(R.id.rv_list);
            // Only rows in the view tree show up in texts, so the third match is checked through
            // the adapter count and then by scrolling to position 2.
            assertEquals(3, list.getAdapter().getItemCount());
            list.scrollToPosition(2);
            runner.settle(300);
            texts = AppRunner.texts(result.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("甜心糖糖"));
            // Finishing the result screen brings back the search screen behind it, which follow
            // picks up again for the second search.
            result.finish();

            // 再加年龄 24-28、处女座：只剩月亮姐姐
            search = runner.follow(SearchUserActivity.class, 5000);
            search.findViewById(R.id.tv_age).performClick();
            Dialog ages = ShadowDialog.getLatestDialog();
            // Choosing the range in the age dialog writes 24-28 into tv_age, which the next line
            // checks.
            ages.findViewById(R.id.tv_24_28).performClick();
            assertEquals("24-28", ((android.widget.TextView) search.findViewById(R.id.tv_age)).getText().toString());
            search.findViewById(R.id.tv_star).performClick();
            StarMatchActivity star = runner.follow(StarMatchActivity.class, 5000);
            // Confirming on the star screen returns to the search screen, so follow waits for it
            // again before submitting.
            star.findViewById(R.id.star_btn_virgo).performClick();
            star.findViewById(R.id.tv_confirm).performClick();
            search = runner.follow(SearchUserActivity.class, 5000);
            search.findViewById(R.id.tv_submit).performClick();
            result = runner.follow(SearchResultActivity.class, 5000);
            runner.settle(1500);
            texts = AppRunner.texts(result.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("月亮姐姐"));
            assertFalse(texts.toString(), texts.contains("舞蹈小鹿") || texts.contains("甜心糖糖"));
        } finally {
            me.addProperty("guizhu", "0");
        }
    }
}
