/*
 * Wraps one WanApplyInfo so it can be posted as a single event object.
 */
package com.bratetix.commonapp.module.room.extra.wan.anchor;

import com.bratetix.live.entity.WanApplyInfo;

/**
 * A viewer's application for a paid service (wan); the main thread shows the confirm dialog.
 */
public class WanApplyStatus {
    public WanApplyInfo info;
}
