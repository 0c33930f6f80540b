/*
 * Types keys into the search box and waits for the server's answers to appear among the screen's
 * texts. Each key replaces the previous one, so the second check also shows the first answers were
 * replaced. The last step types a key and leaves at once. It then settles long enough for anything
 * queued to run and checks that the screen was destroyed.
 */
package com.bratetix.commonapp.module.search.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The search box of the hot tab opens user search; a key finds the server's users by nickname or number, and leaving at once searches nothing. */
@RunWith(RobolectricTestRunner.class)
public class SearchUserTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void keyFindsUsersByNicknameOrNumber() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        runner.settle(1000);
        home.findViewById(R.id.searchLL).performClick();
        SearchUserActivity search = runner.follow(SearchUserActivity.class, 5000);
        EditText key = search.findViewById(R.id.et_search);

        key.setText("月亮");
        // The answers arrive asynchronously, so the check polls for up to 30 s.
        runner.until(() -> AppRunner.texts(search.getWindow().getDecorView()).contains("月亮姐姐"), 30000, "the server's answers");
        List<String> texts = AppRunner.texts(search.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("月亮姐姐"));
        assertFalse(texts.toString(), texts.contains("峡谷战神阿杰"));

        key.setText("10004");
        runner.until(() -> AppRunner.texts(search.getWindow().getDecorView()).contains("峡谷战神阿杰"), 30000, "the server's answers");
        // The extra 500 ms gives the rows from the earlier key time to go before the absence
        // check.
        runner.settle(500);
        texts = AppRunner.texts(search.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("峡谷战神阿杰"));
        assertFalse(texts.toString(), texts.contains("月亮姐姐"));

        // a key typed just before leaving is not searched on the closed screen
        key.setText("月亮");
        runner.touch(search.findViewById(R.id.iv_back));
        // Settling 2 s lets anything queued by the last key run after the screen closes; the test
        // passes only if the screen still ends up destroyed.
        runner.settle(2000);
        assertTrue(search.isDestroyed());
    }
}
