/*
 * Walks from settings to help to feedback and notes the size of the server's feedback array. It
 * submits once with the field empty to check the refusal toast, then types a text and submits
 * again. It expects to land back on help, with the feedback screen finishing and exactly one new
 * entry holding the text and user 10001's id.
 */
package com.bratetix.commonapp.module.setting.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.setting.SettingActivity;
import com.bratetix.commonapp.module.setting.SettingSteps;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Feedback (from help): empty text is refused on the screen; written text is saved by the server and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void feedbackSaved() {
        AppRunner runner = new AppRunner();
        SettingActivity setting = SettingSteps.openSetting(runner);
        setting.findViewById(R.id.helpLL).performClick();
        HelpActivity help = runner.follow(HelpActivity.class, 5000);
        help.findViewById(R.id.tv_feedback).performClick();
        FeedBackActivity feedback = runner.follow(FeedBackActivity.class, 5000);
        JsonArray saved = server.seed.getAsJsonArray("feedback");
        // saved is read again after the submit, so the count grows only if the server appends to
        // this same array; before also indexes the new entry.
        int before = saved.size();

        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_what)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.tv_submit).performClick();
        runner.follow(HelpActivity.class, 5000);
        assertTrue(feedback.isFinishing());
        assertEquals(before + 1, saved.size());
        // With before at 3, for example, the new item is expected at index 3, the slot just past
        // the old entries.
        JsonObject item = saved.get(before).getAsJsonObject();
        assertEquals("希望增加夜间模式", item.get("textarea").getAsString());
        assertEquals("10001", item.get("userid").getAsString());
    }
}
