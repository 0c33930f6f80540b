/*
 * Plain event wrapping one HBFInfo for the site-wide packet so that it can be posted as a single
 * EventBus message.
 */
package com.bratetix.commonapp.widget.view.redpack;

import com.bratetix.live.entity.HBFInfo;

/**
 * A new site-wide red packet; ServiceRedPackFramLayout hands it over EventBus to the main thread, which adds it.
 */
public class NewServiceRedPackData {
    public HBFInfo hbfInfo;
}
