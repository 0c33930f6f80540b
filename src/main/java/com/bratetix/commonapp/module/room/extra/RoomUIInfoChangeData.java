/*
 * post() sends this very object on the default EventBus. Fields should therefore be set before
 * calling it.
 */
package com.bratetix.commonapp.module.room.extra;

import org.greenrobot.eventbus.EventBus;

/**
 * Room screen data changed: viewers, VIP guests, the anchor's points; a null value means no news for that item.
 */
public class RoomUIInfoChangeData {
    public String viewnum;
    public String guizunum;
    public String roompoint;

    public void post() {
        EventBus.getDefault().post(this);
    }
}
