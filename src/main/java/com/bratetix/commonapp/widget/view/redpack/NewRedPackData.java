/*
 * Plain event wrapping one HBFInfo so that it can be posted as a single EventBus message.
 */
package com.bratetix.commonapp.widget.view.redpack;

import com.bratetix.live.entity.HBFInfo;

/**
 * A new red packet; RedPackFramLayout hands it over EventBus to the main thread, which adds it.
 */
public class NewRedPackData {
    public HBFInfo hbfInfo;
}
