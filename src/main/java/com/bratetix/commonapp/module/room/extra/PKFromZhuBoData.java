package com.bratetix.commonapp.module.room.extra;

import com.bratetix.live.entity.PKApplyInfo;

/**
 * 其他主播发来的PK邀请，主线程收到后弹出确认框。
 */
public class PKFromZhuBoData {
    public PKApplyInfo info;
}
