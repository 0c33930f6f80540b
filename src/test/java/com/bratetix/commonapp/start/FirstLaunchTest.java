/*
 * Runs the first-launch path from the launcher to the login screen. toLogin throws if any screen
 * is missing or out of order.
 */
package com.bratetix.commonapp.start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** First launch: welcome, then the guide, then login when no user is cached. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @BeforeClass
    public static void server() {
        // Points the app at the server replacement before the test starts it.
        AppRunner.useServer();
    }

    @Test
    public void welcomeGuideThenLogin() {
        new AppRunner().toLogin();
    }
}
