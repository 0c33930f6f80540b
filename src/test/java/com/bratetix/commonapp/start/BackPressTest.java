/*
 * Signs in through the full start path, then presses back twice on the home tab. The first press
 * must not move the task to the back, and the second must.
 */
package com.bratetix.commonapp.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bratetix.commonapp.module.home.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On a main tab the first back only warns; a second within two seconds sends the app to the background. */
@RunWith(RobolectricTestRunner.class)
public class BackPressTest {

    @BeforeClass
    public static void server() {
        // Starts the server replacement before any test, so the app's hosts point at it.
        AppRunner.useServer();
    }

    @Test
    public void backTwiceSendsAppToBackground() {
        HomeActivity home = new AppRunner().signIn();
        // The two presses are called with no settle between them, well inside the two-second
        // window.
        home.onBackPressed();
        assertFalse(shadowOf(home).isTaskMovedToBack());
        home.onBackPressed();
        assertTrue(shadowOf(home).isTaskMovedToBack());
    }
}
