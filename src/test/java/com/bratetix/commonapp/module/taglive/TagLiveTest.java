/*
 * Signs in, waits until the hot tab's tag view holds a tag with the exact text "聊天", and taps the
 * nearest clickable view that holds it. The tag screen then has to show one room carrying that tag
 * and must not show a room that lacks it. The recursive helper searches a view tree depth first
 * for a TextView by its exact text.
 */
package com.bratetix.commonapp.module.taglive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Tapping an anchor tag on the hot tab opens the tag's screen with the rooms carrying that tag. */
@RunWith(RobolectricTestRunner.class)
public class TagLiveTest {

    @BeforeClass
    public static void server() {
        // Starts the shared stub server; this test never reads it directly, so the returned server
        // is not kept.
        AppRunner.useServer();
    }

    @Test
    public void tagShowsItsRooms() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        // The hot tab is taken to be the first fragment of the home; its view must already exist
        // when this runs.
        ViewGroup tags = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tagView);
        // until polls the condition for up to 30000, with the message naming what was waited for
        // if the time runs out.
        runner.until(() -> tagNamed(tags, "聊天") != null, 30000, "the server's answers");
        View chat = tagNamed(tags, "聊天");
        // The TextView itself may not take clicks, so the walk climbs parents until it reaches the
        // one that handles the tap.
        while (!chat.isClickable()) {
            chat = (View) chat.getParent();
        }
        chat.performClick();
        TagLiveActvity tag = runner.follow(TagLiveActvity.class, 10000);
        // Waits for the expected room to load before the list is read once for the assertions.
        runner.until(() -> AppRunner.texts(tag.findViewById(R.id.rv_list)).contains("月亮姐姐的晚安电台"), 20000, "the server's answers");
        List<String> texts = AppRunner.texts(tag.findViewById(R.id.rv_list));
        // The tag's own name must appear somewhere on the tag screen, such as in its title.
        assertTrue(AppRunner.texts(tag.getWindow().getDecorView()).contains("聊天"));
        assertTrue(texts.toString(), texts.containsAll(List.of("月亮姐姐的晚安电台")));
        // A room outside this tag must be absent, so the list is filtered and not just every room.
        assertFalse(texts.contains("周末舞蹈派对"));
    }

    /**
     * Returns the first TextView found depth first whose whole text equals name; contentEquals
     * compares any CharSequence, including styled text, by its characters. Returns null when no
     * view matches.
     */
    private static View tagNamed(View v, String name) {
        if (v instanceof TextView && name.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup skips
        // the loop and yields null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tagNamed(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
