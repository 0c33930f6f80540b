/*
 * Both flags start false, and NetWorkChangeReceiver sets at most one of them per broadcast.
 */
package com.bratetix.commonapp.module.network;

import java.io.Serializable;

/**
 * Which networks are connected and usable right now: Wi-Fi and/or mobile data.
 */
public class NetWorkStatus implements Serializable {
    public boolean isWifiValied;
    public boolean is4GValied;
}
