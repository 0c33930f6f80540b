/*
 * Checks the game-show page by adding GameShowFragment over the home screen's content. The test
 * then waits up to 30 s for a room name in its list and a game name in its tag bar. The rows must
 * begin with a game header followed by its two rooms, and the ended room must be missing. Tapping
 * the first header must open TagLiveActvity for tag 11, whose own list must hold both of that
 * game's rooms and leave out a room of another kind.
 */
package com.bratetix.commonapp.module.gameshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.taglive.TagLiveActvity;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The game-show page (a home tab of type "gameshow", which this flavor's tab list leaves out, so
 * the test places it in the home screen as HomeActivity does for that type): the game tags and the
 * live rooms grouped under their game; a group's header opens that game's tag screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GameShowTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void gameGroupsAndHeaderOpensTag() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        GameShowFragment games = new GameShowFragment();
        // commitNow attaches the fragment at once, so its view exists on the next line; the
        // fragment sits in android.R.id.content on top of the home layout.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, games).commitNow();
        RecyclerView list = games.getView().findViewById(R.id.rv_list);
        // Waits on a name in each of the room list and the tag bar, so that both have loaded.
        runner.until(() -> AppRunner.texts(list).contains("海岛图四排吃鸡") && AppRunner.texts(games.getView().findViewById(R.id.tagView)).contains("英雄联盟"), 30000, "the server's answers");
        List<String> rows = AppRunner.texts(list);
        // 王者荣耀 comes first with its two rooms (海岛图 carries both game tags); the ended room is left out.
        assertTrue(rows.toString(), rows.indexOf("王者荣耀") == 0 && rows.contains("王者巅峰赛冲分") && rows.contains("海岛图四排吃鸡"));
        assertFalse(rows.contains("英雄联盟排位陪练"));

        // The first row is the first game's header, and gameshowHeadLL is the part that takes the
        // click.
        View header = list.getChildAt(0).findViewById(R.id.gameshowHeadLL);
        header.performClick();
        TagLiveActvity tag = runner.follow(TagLiveActvity.class, 10000);
        // The tag screen receives the game as a TagItem under the TAG extra, and the first group
        // is expected to carry id "11".
        assertEquals("11", ((TagItem) tag.getIntent().getSerializableExtra("TAG")).id);
        // The tag screen loads its own list, so the test waits again.
        runner.until(() -> AppRunner.texts(tag.findViewById(R.id.rv_list)).contains("海岛图四排吃鸡"), 20000, "the server's answers");
        List<String> tagged = AppRunner.texts(tag.findViewById(R.id.rv_list));
        assertTrue(tagged.toString(), tagged.contains("王者巅峰赛冲分"));
        assertFalse(tagged.contains("周末舞蹈派对"));
    }
}
