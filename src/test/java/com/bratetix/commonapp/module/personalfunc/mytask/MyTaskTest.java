/*
 * Checks in through the daily sign screen, then opens my tasks and checks each task's status text
 * against what the user has done. status finds a task row by name among the attached rows and
 * returns its status view, which is both read and tapped.
 */
package com.bratetix.commonapp.module.personalfunc.mytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.personalfunc.WalletSteps;
import com.bratetix.commonapp.module.sign.oldsign.MySignActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.share.ShareChooseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * My tasks: each task's state follows what the user did (a full profile, today's check-in, no share
 * yet); claiming a finished one adds its experience and marks it claimed (a second claim is not
 * offered); the open share task (103) opens the share chooser.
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
        WalletSteps.open(runner, personal, "每日签到");
        MySignActivity sign = runner.follow(MySignActivity.class, 5000);
        runner.settle(1000);
        // Doing today's check-in first is what makes the check-in task claimable below.
        sign.findViewById(R.id.tv_status).performClick();
        runner.settle(1000);
        sign.finish();
        runner.follow(PersonalActivity.class, 5000);
        WalletSteps.open(runner, personal, "我的任务");
        MyTaskActivity tasks = runner.follow(MyTaskActivity.class, 5000);
        runner.settle(2000);
        assertEquals("领取", status(tasks, "完善个人资料").getText().toString());
        assertEquals("去完成", status(tasks, "分享直播间").getText().toString());
        assertEquals("领取", status(tasks, "每日签到").getText().toString());

        // Claiming adds 5 experience: the server record goes to 1205, which means it held 1200
        // before.
        status(tasks, "每日签到").performClick();
        runner.settle(2000);
        assertEquals("领取成功，经验+5", ShadowToast.getTextOfLatestToast());
        assertEquals("1205", server.userBy("id", "10001").get("exp").getAsString());
        // status is called again so the row is read as it stands after the claim; it must read
        // claimed and be disabled, so a second claim cannot be made.
        TextView claimed = status(tasks, "每日签到");
        assertTrue(claimed.getText().toString().equals("已领取") && !claimed.isEnabled());

        status(tasks, "分享直播间").performClick();
        ShareChooseActivity share = runner.follow(ShareChooseActivity.class, 5000);
        // The share task passes its id 103 as the TASKID extra, and opening the chooser alone
        // gives no experience.
        assertEquals("103", share.getIntent().getStringExtra("TASKID"));
        assertEquals("1205", server.userBy("id", "10001").get("exp").getAsString());
    }
}
