package com.bratetix.commonapp.module.room.extra.wan.anchor;

import com.bratetix.live.entity.WanApplyInfo;

/**
 * 观众发来的服务（wan）申请，主线程收到后弹出确认框。
 */
public class WanApplyStatus {
    public WanApplyInfo info;
}
