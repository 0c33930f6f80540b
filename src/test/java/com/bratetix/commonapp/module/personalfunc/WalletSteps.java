/*
 * Navigation for the wallet tests: sign in, switch to the personal tab via the fourth bottom-bar
 * entry, and open a grid function by tapping the cell PersonalSteps.cell finds. tab assumes
 * runner.current is the main screen, so it can follow a sign-in or a return from another screen.
 */
package com.bratetix.commonapp.module.personalfunc;

import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.personal.PersonalSteps;
import com.bratetix.commonapp.start.AppRunner;

/** Steps the wallet tests share: sign in, open the personal tab, open one of its functions. */
public class WalletSteps {

    /** Signs in and opens the personal tab from the bottom bar. */
    public static PersonalActivity personal(AppRunner runner) {
        runner.signIn();
        return tab(runner);
    }

    /** Opens the personal tab from the bottom bar of the main screen showing. */
    public static PersonalActivity tab(AppRunner runner) {
        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        PersonalActivity personal = runner.follow(PersonalActivity.class, 10000);
        // Waits 1.5 s after the personal screen appears so its grid can start loading before open
        // searches it.
        runner.settle(1500);
        return personal;
    }

    /** Opens the personal function name by tapping its cell in the function grid. */
    public static void open(AppRunner runner, PersonalActivity personal, String name) {
        PersonalSteps.cell(runner, personal, name).performClick();
    }
}
