/*
 * After sign-in, taps each bottom-bar item in turn and waits for that tab's screen. Coming back to
 * home must bring forward the same instance, not a new one.
 */
package com.bratetix.commonapp.start;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.shop.activity.ShopMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bottom bar switches between the four main tabs; going back to home brings the same screen forward. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void fourTabsSwitch() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        Class<?>[] tabs = {ShopMainActivity.class, DynamicMainActivity.class, PersonalActivity.class, HomeActivity.class};
        // The bottom-bar child position for each tab above, paired by index: shop 1, dynamic 2,
        // personal 3, home 0.
        int[] index = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            // Read from whichever tab is on top, because each tab screen has its own bottom bar.
            ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
            ((ViewGroup) bottom.getChildAt(index[i])).getChildAt(0).performClick();
            // Fails if that tab's screen does not come to the front within 10 s.
            runner.follow(tabs[i].asSubclass(Activity.class), 10000);
        }
        // The same object as after sign-in, so home was brought forward from the stack rather than
        // built again.
        assertSame(home, runner.current);
    }
}
