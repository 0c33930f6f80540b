/*
 * Checks that the contacts screen, opened through the router after sign-in, asks for READ_CONTACTS
 * and finishes once that request is answered with a denial. No dialog is shown here, so the test
 * takes the request the shadow recorded and passes the refusal to the activity's own callback.
 */
package com.bratetix.commonapp.module.message.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The contacts screen asks for the phone book permission and closes when the user refuses it. */
@RunWith(RobolectricTestRunner.class)
public class ContactsPermissionTest {

    /**
     * Runs once for the class, so every test here works against the same server.
     */
    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void refusedPermissionClosesScreen() {
        AppRunner runner = new AppRunner();
        runner.signIn();
        runner.settle(1000);
        ActivityRouter.getActivity("CONTACTSACTIVITY").launch(runner.current, null);
        ContactsActivity contacts = runner.follow(ContactsActivity.class, 5000);
        runner.settle(500);

        // 系统的权限对话框：用户点“拒绝”
        ShadowActivity.PermissionsRequest asked = shadowOf(contacts).getLastRequestedPermission();
        // Only the first requested permission is checked; any others in the same request are
        // ignored.
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        // Sending back the recorded request code and permission array makes the reply match the
        // request the screen is waiting for.
        contacts.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        runner.settle(500);
        // Either state is accepted, because the screen may still be finishing or may already be
        // destroyed.
        assertTrue(contacts.isFinishing() || contacts.isDestroyed());
    }
}
