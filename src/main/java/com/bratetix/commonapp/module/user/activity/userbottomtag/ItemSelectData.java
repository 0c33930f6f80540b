/*
 * Event with public fields; position indexes the tab row and item holds that tab's data, and the
 * poster sets both together.
 */
package com.bratetix.commonapp.module.user.activity.userbottomtag;

import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomItem;

import java.io.Serializable;

/**
 * Event posted when a bottom tab of the user page is tapped, carrying its index and its item.
 */
public class ItemSelectData implements Serializable {
    public int position;
    public UserBottomItem item;
}
