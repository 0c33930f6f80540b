/*
 * Reacts only to the connectivity broadcast. On each broadcast it rebuilds a NetWorkStatus from
 * the active network, and when that network is mobile data it shows a long, centred toast,
 * cancelling the toast it showed before so the warnings never stack up.
 */
package com.bratetix.commonapp.module.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.bratetix.commonapp.R;

/**
 * Connectivity receiver for systems before Android 7, where AppService cannot register a network
 * callback: when the active network is mobile data, it warns the user with a toast.
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {
    /**
     * Belongs to this receiver instance and is reset at the start of every broadcast, so it only
     * reflects the latest network.
     */
    private NetWorkStatus netStatus = new NetWorkStatus();
    /**
     * The last toast shown, kept so the next warning can cancel it before showing a new one.
     */
    private Toast toast;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        netStatus.isWifiValied = false;
        netStatus.is4GValied = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null result means there is no active network; both flags then stay false and no toast
        // appears.
        if (info != null && info.isConnected() && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netStatus.isWifiValied = true;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                netStatus.is4GValied = true;
            }
        }
        // Wi-Fi, or any other network type, shows nothing; only mobile data triggers the warning.
        if (netStatus.is4GValied) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.Net_tip_4g), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
