/*
 * Checks the mobile-data warning and network-callback cleanup of AppService under Robolectric.
 * After sign-in, networks are announced by adding them to the shadow ConnectivityManager and
 * calling onAvailable on every registered callback. A Wi-Fi network must bring no toast and a
 * mobile one the Net_tip_4g text. Destroying each AppService must then leave the manager with no
 * callbacks.
 */
package com.bratetix.commonapp.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** AppService warns when the network it is told about is a mobile one, and not for Wi-Fi; destroyed, it gives its network request back. */
@RunWith(RobolectricTestRunner.class)
public class MobileNetTipTest {

    @BeforeClass
    public static void server() {
        // The test server must be in place before any AppRunner is created.
        AppRunner.useServer();
    }

    @Test
    public void mobileNetworkShowsTheTip() {
        AppRunner runner = new AppRunner();
        runner.signIn();
        ConnectivityManager manager = (ConnectivityManager) runner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears toasts from sign-in so only the announced networks can produce one.
        ShadowToast.reset();
        announce(manager, 11, ConnectivityManager.TYPE_WIFI);
        assertNull(ShadowToast.getLatestToast());
        announce(manager, 12, ConnectivityManager.TYPE_MOBILE);
        assertEquals(runner.app().getString(R.string.Net_tip_4g), ShadowToast.getTextOfLatestToast());

        // a destroyed service leaves no network request behind
        runner.services.stream().filter(s -> s instanceof AppService).forEach(Service::onDestroy);
        assertTrue(shadowOf(manager).getNetworkCallbacks().isEmpty());
    }

    private static void announce(ConnectivityManager manager, int id, int type) {
        // Distinct ids (11 and 12) make the Wi-Fi and mobile announcements two separate networks.
        Network network = ShadowNetwork.newInstance(id);
        shadowOf(manager).addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        // Only callbacks registered at this moment are told, so the service must have registered
        // during sign-in.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
    }
}
