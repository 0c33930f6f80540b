package com.bratetix.commonapp.module.hot;

import static org.junit.Assert.assertTrue;

import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The home tab opens on the hot list: the server's live rooms show, most viewers first, the offline one not at all. */
@RunWith(RobolectricTestRunner.class)
public class HotListTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void hotRoomsShowMostViewersFirst() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        // The server's answers arrive in their own time: wait (at most 30 s) until both rooms show.
        long end = System.currentTimeMillis() + 30000;
        while (!AppRunner.texts(home.getWindow().getDecorView()).containsAll(List.of("周末舞蹈派对", "海岛图四排吃鸡"))
                && System.currentTimeMillis() < end) {
            runner.settle(100);
        }
        List<String> texts = AppRunner.texts(home.getWindow().getDecorView());
        int dance = texts.indexOf("周末舞蹈派对");
        int chicken = texts.indexOf("海岛图四排吃鸡");
        assertTrue(texts.toString(), dance >= 0 && chicken > dance);
        assertTrue(!texts.contains("英雄联盟排位陪练"));
    }
}
