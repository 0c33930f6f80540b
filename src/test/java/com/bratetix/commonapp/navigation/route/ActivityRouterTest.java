/*
 * Checks how ActivityRouter picks a launcher or fragment for a key: a registered launcher comes
 * first, then the built-in choices, then AboutRoute as the default. The router keeps its
 * registrations in static maps, so every test resets them afterwards.
 */
package com.bratetix.commonapp.navigation.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.launch.ActivityLauncher;
import com.bratetix.commonapp.navigation.DynamicMainRoute;
import com.bratetix.commonapp.navigation.RankSingleRoute;
import com.bratetix.commonapp.navigation.RouteRegistry;
import com.bratetix.commonapp.navigation.routes.AboutRoute;
import com.bratetix.commonapp.navigation.routes.HotFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The router's rules that every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRouterTest {

    @After
    public void clear() {
        // Both maps are static, so without this reset a launcher registered in one test would
        // still answer in the next one.
        ActivityRouter.activityLaunchers = null;
        ActivityRouter.fragmentProviders = null;
    }

    @Test
    public void registeredLauncherWinsOverTheSwitch() {
        // This launcher does nothing. The test compares only identity, so the returned object must
        // be the same instance, not a copy.
        ActivityLauncher mine = (activity, intent) -> { };
        ActivityRouter.registerActivity(ActivityRouter.LOGIN_ACTIVITY, mine);
        assertSame(mine, ActivityRouter.getActivity(ActivityRouter.LOGIN_ACTIVITY));
    }

    @Test
    public void registryOverridesHomeTopLeftAndMainC() {
        // Registers the whole route table. After this, these two keys must resolve to the
        // registry's own routes, not to the built-in ones.
        RouteRegistry.registerAll();
        assertTrue(ActivityRouter.getActivity(ActivityRouter.HOMETOPLEFT_ACTIVITY) instanceof RankSingleRoute);
        assertTrue(ActivityRouter.getActivity(ActivityRouter.MAINC_ACTIVITY) instanceof DynamicMainRoute);
    }

    @Test
    public void unknownKeyFallsToTheDefaultLauncher() {
        // A key that no case handles, and any other string such as this one, gets AboutRoute
        // rather than null.
        assertTrue(ActivityRouter.getActivity(ActivityRouter.MGIRLEDIT_ACTIVITY) instanceof AboutRoute);
        assertTrue(ActivityRouter.getActivity("loginactivity") instanceof AboutRoute);
    }

    @Test
    public void hotFragmentIsTheOnlyBuiltInFragment() {
        assertTrue(ActivityRouter.getFragment(ActivityRouter.HOT_FRAGMENT) instanceof HotFragment);
        // An activity key asked for as a fragment returns null, not a default.
        assertNull(ActivityRouter.getFragment(ActivityRouter.MAINA_ACTIVITY));
    }

    @Test
    public void launcherOpensItsScreenKeepingExtras() {
        // Built and taken through setup so that it is resumed, which lets the launcher start a
        // screen from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityRouter.getActivity(ActivityRouter.LOGIN_ACTIVITY).launch(activity, new Intent().putExtra("k", "v"));
        // The launch only records the intent. The shadow hands it back so its component and extras
        // can be checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bratetix.commonapp.module.login.login.LoginActivity", started.getComponent().getClassName());
        assertEquals("v", started.getStringExtra("k"));
    }
}
