/*
 * Goes from the personal centre's start-show cell, through the dialog for the kind of show, to the
 * start screen. It then checks that the screen is still open and showing its title field and start
 * button once things have settled.
 */
package com.bratetix.commonapp.module.room.anchor.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.personal.PersonalSteps;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The personal centre's "start a show" function (tag kaibo, route PERSONALMYROOMACTIVITY) opens
 * the start-show screen, which stays open for the first seed user (verification not required by
 * the config) with its title field and start button.
 */
@RunWith(RobolectricTestRunner.class)
public class KaiboFunctionTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void kaiboOpensStartShow() {
        AppRunner runner = new AppRunner();
        PersonalActivity personal = PersonalSteps.openPersonal(runner);
        PersonalSteps.cell(runner, personal, "我要开播").performClick();
        // the kind of show is chosen first: 普通直播, 游戏直播, 语音直播
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        StartShowActivity start = runner.follow(StartShowActivity.class, 10000);
        runner.settle(1000);
        // isFinishing would be true had the screen refused the user and closed itself.
        assertFalse(start.isFinishing());
        assertTrue(start.findViewById(R.id.et_title).isShown());
        assertTrue(start.findViewById(R.id.tv_start).isShown());
    }
}
