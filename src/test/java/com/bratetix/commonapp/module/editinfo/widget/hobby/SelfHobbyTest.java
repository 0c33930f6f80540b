/*
 * Checks the hobby screen against the server's list of eight hobbies. Tapping four in turn must
 * leave only the last three picked, because a fourth pick drops the oldest. Picked tags are told
 * apart by white text, read back through tag. Submitting must finish the screen, store the three
 * joined by commas on the server and show them on the editor's row; the old hobby is restored in
 * finally.
 */
package com.bratetix.commonapp.module.editinfo.widget.hobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.editinfo.EditInfoActivity;
import com.bratetix.commonapp.module.editinfo.EditInfoTest;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ApiServer;

/** The hobby screen (route SELFHOBBYACTIVITY, from the profile editor) shows the server's hobbies; a fourth pick drops the first, and the three are saved. */
@RunWith(RobolectricTestRunner.class)
public class SelfHobbyTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void keepsThreeAndSaves() {
        JsonObject user = server.userBy("id", "10001");
        String hobbyWas = user.get("hobby").getAsString();
        try {
            AppRunner runner = new AppRunner();
            EditInfoActivity edit = EditInfoTest.openEditInfo(runner);
            edit.findViewById(R.id.hobbyLL).performClick();
            SelfHobbyActivity hobby = runner.follow(SelfHobbyActivity.class, 5000);
            // Gives the hobbies a second to arrive and be laid out as tags.
            runner.settle(1000);
            ViewGroup tags = hobby.findViewById(R.id.tagsLL);
            // The tags must show the eight seeded hobbies in exactly this order.
            assertEquals(Arrays.asList("唱歌", "跳舞", "旅行", "美食", "电影", "游戏", "健身", "摄影"), AppRunner.texts(tags));

            // Taps the four labels in turn; the fourth tap is expected to drop the first one
            // picked.
            for (String name : Arrays.asList("唱歌", "跳舞", "旅行", "美食")) {
                tag(tags, name).performClick();
            }
            List<String> picked = new ArrayList<>();
            // Walks the labels in screen order, so picked comes out in that order.
            for (String name : AppRunner.texts(tags)) {
                // White text marks a picked tag, and any other colour counts as not picked.
                if (tag(tags, name).getCurrentTextColor() == Color.WHITE) {
                    picked.add(name);
                }
            }
            assertEquals(Arrays.asList("跳舞", "旅行", "美食"), picked);

            hobby.findViewById(R.id.tv_submit).performClick();
            runner.settle(1000);
            assertTrue(hobby.isFinishing());
            // The server holds the picks joined by commas with no spaces.
            assertEquals("跳舞,旅行,美食", user.get("hobby").getAsString());
            // back on the profile editor, the saved hobbies show
            runner.follow(EditInfoActivity.class, 5000);
            runner.await(edit.findViewById(R.id.tv_hobby), "跳舞,旅行,美食");
            assertEquals("跳舞,旅行,美食", ((TextView) edit.findViewById(R.id.tv_hobby)).getText().toString());
        } finally {
            user.addProperty("hobby", hobbyWas);
        }
    }

    /**
     * Searches each row inside tagsLL for the first TextView whose label equals name exactly; the
     * tags sit in rows of views.
     */
    private static TextView tag(ViewGroup tags, String name) {
        for (int r = 0; r < tags.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) tags.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                View v = row.getChildAt(i);
                if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) {
                    return (TextView) v;
                }
            }
        }
        // A missing label fails the test with its name instead of returning null.
        throw new AssertionError("no tag " + name);
    }
}
