package com.bratetix.commonapp.module.personalfunc.mytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.editinfo.EditInfoActivity;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.personalfunc.WalletSteps;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * My tasks: the list with each task's state; claiming a finished one adds its experience and marks
 * it claimed (a second claim is not offered); the unfinished profile task (101) opens profile editing.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTaskTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    private static TextView status(MyTaskActivity tasks, String name) {
        ViewGroup list = tasks.findViewById(R.id.rv_tasks);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppRunner.texts(row).contains(name)) {
                return row.findViewById(R.id.tv_status);
            }
        }
        throw new AssertionError(name + " not in " + AppRunner.texts(list));
    }

    @Test
    public void claimAndProfileTask() {
        AppRunner runner = new AppRunner();
        PersonalActivity personal = WalletSteps.personal(runner);
        WalletSteps.open(runner, personal, "我的任务");
        MyTaskActivity tasks = runner.follow(MyTaskActivity.class, 5000);
        runner.settle(2000);
        assertEquals("去完成", status(tasks, "完善个人资料").getText().toString());
        assertEquals("去完成", status(tasks, "分享直播间").getText().toString());
        assertEquals("领取", status(tasks, "每日签到").getText().toString());

        status(tasks, "每日签到").performClick();
        runner.settle(2000);
        assertEquals("领取成功，经验+5", ShadowToast.getTextOfLatestToast());
        assertEquals("1205", server.userBy("id", "10001").get("exp").getAsString());
        TextView claimed = status(tasks, "每日签到");
        assertTrue(claimed.getText().toString().equals("已领取") && !claimed.isEnabled());

        status(tasks, "完善个人资料").performClick();
        runner.follow(EditInfoActivity.class, 5000);
        assertEquals("1205", server.userBy("id", "10001").get("exp").getAsString());
    }
}
