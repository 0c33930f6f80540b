/*
 * openSetting signs in, taps the fourth bottom-bar item, waits for PersonalActivity and a 1 s
 * settle, then taps the settings icon and returns the SettingActivity that follows.
 */
package com.bratetix.commonapp.module.setting;

import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.start.AppRunner;

/** Steps shared by the settings tests: sign in, open the personal tab, then its settings button. */
public class SettingSteps {

    public static SettingActivity openSetting(AppRunner runner) {
        runner.signIn();
        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        PersonalActivity personal = runner.follow(PersonalActivity.class, 10000);
        // The 1 s settle gives the personal screen time before its settings icon is clicked.
        runner.settle(1000);
        personal.findViewById(R.id.iv_setting).performClick();
        return runner.follow(SettingActivity.class, 5000);
    }
}
