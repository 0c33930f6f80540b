/*
 * The whole list is posted at once, so receivers can rebuild all tabs in one pass.
 */
package com.bratetix.commonapp.module.user.activity.userbottomtag;

import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bottom tabs of the user page, posted as one event.
 */
public class UserBottomData implements Serializable {
    public ArrayList<UserBottomItem> items;
}
