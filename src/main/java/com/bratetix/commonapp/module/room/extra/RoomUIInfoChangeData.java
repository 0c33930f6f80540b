package com.bratetix.commonapp.module.room.extra;

import org.greenrobot.eventbus.EventBus;

/**
 * 房间界面数据变化：观看人数、贵宾人数、主播积分；空值表示该项没有新数据。
 */
public class RoomUIInfoChangeData {
    public String viewnum;
    public String guizunum;
    public String roompoint;

    public void post() {
        EventBus.getDefault().post(this);
    }
}
