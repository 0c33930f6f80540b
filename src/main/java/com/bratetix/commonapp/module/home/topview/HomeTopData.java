/*
 * Event object that carries the ready home tab list to the view that shows it.
 */
package com.bratetix.commonapp.module.home.topview;

import com.bratetix.commonapp.pojo.home.top.HomeTopItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Home tab items posted as one event. The selected flags are set from isDefaultOn.
 */
public class HomeTopData implements Serializable {

    /**
     * Items already carry their initial selected state when posted.
     */
    public ArrayList<HomeTopItem> items;
}
