/*
 * Signs in once, then starts the app again with a fresh runner in the same process. The cached
 * user must take the second start straight to home, never through guide or login.
 */
package com.bratetix.commonapp.start;

import static org.junit.Assert.assertFalse;

import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.launcher.guide.GuideActivity;
import com.bratetix.commonapp.module.login.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user signed in earlier: the next start skips guide and login and opens the home tab. */
@RunWith(RobolectricTestRunner.class)
public class CachedUserStartTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void nextStartOpensHomeTab() {
        // Leaves the signed-in user cached in the shared application for the second start.
        new AppRunner().signIn();
        AppRunner next = new AppRunner();
        next.start(HomeActivity.class, 15000);
        // Checks only the second runner's screens, so the first runner's guide and login do not
        // count.
        for (Object screen : next.screens) {
            assertFalse(screen instanceof GuideActivity || screen instanceof LoginActivity);
        }
    }
}
